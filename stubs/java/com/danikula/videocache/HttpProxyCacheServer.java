// Stand-in for danikula videocache's HttpProxyCacheServer. It runs no local proxy: getProxyUrl
// answers the cached file's URL once a URL is wholly cached, and otherwise the original URL while
// it downloads the URL into the cache folder in the background (java.net.HttpURLConnection),
// telling the registered listeners of its progress. The oldest files go when the folder outgrows
// maxCacheSize.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {

    private static final String TAG = "HttpProxyCacheServer";
    private static final String PARTIAL = ".download";
    private static final ExecutorService DOWNLOADER = Executors.newFixedThreadPool(2);

    private final File cacheRoot;
    private final long maxCacheSize;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, List<CacheListener>> listeners = new HashMap<String, List<CacheListener>>();
    private final Set<String> downloading = new HashSet<String>();

    private HttpProxyCacheServer(File cacheRoot, long maxCacheSize) {
        this.cacheRoot = cacheRoot;
        this.maxCacheSize = maxCacheSize;
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        // The library would return a local proxy address here and cache only while a player reads
        // from it; this stub starts the download at once, whether or not anything plays the URL.
        startCaching(url);
        return url;
    }

    public synchronized void registerCacheListener(CacheListener listener, String url) {
        List<CacheListener> forUrl = listeners.get(url);
        if (forUrl == null) {
            forUrl = new ArrayList<CacheListener>();
            listeners.put(url, forUrl);
        }
        if (!forUrl.contains(listener)) {
            forUrl.add(listener);
        }
    }

    public synchronized void unregisterCacheListener(CacheListener listener) {
        for (List<CacheListener> forUrl : listeners.values()) {
            forUrl.remove(listener);
        }
    }

    private File cacheFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
            // Files are named by the MD5 of the URL alone, in hex with leading zeros dropped; the
            // library's default name generator keeps all 32 digits and appends the URL's file
            // extension.
            return new File(cacheRoot, new BigInteger(1, digest).toString(16));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private synchronized void startCaching(final String url) {
        if (!downloading.add(url)) {
            return;
        }
        DOWNLOADER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url);
                } catch (IOException e) {
                    Log.w(TAG, "cannot cache " + url + ": " + e);
                } finally {
                    synchronized (HttpProxyCacheServer.this) {
                        downloading.remove(url);
                    }
                }
            }
        });
    }

    private void download(String url) throws IOException {
        File file = cacheFile(url);
        File part = new File(cacheRoot, file.getName() + PARTIAL);
        cacheRoot.mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (conn.getResponseCode() >= 300) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        long total = conn.getContentLengthLong();
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(part);
        try {
            byte[] buffer = new byte[8192];
            long current = 0;
            int reported = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                current += n;
                int percent = total > 0 ? (int) (current * 100 / total) : 0;
                if (percent != reported && percent < 100) {
                    reported = percent;
                    notifyListeners(part, url, percent);
                }
            }
        } finally {
            out.close();
            in.close();
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot store " + file);
        }
        notifyListeners(file, url, 100);
        trim();
    }

    private void notifyListeners(final File file, final String url, final int percent) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<CacheListener> forUrl;
                synchronized (HttpProxyCacheServer.this) {
                    forUrl = listeners.containsKey(url) ? new ArrayList<CacheListener>(listeners.get(url))
                            : new ArrayList<CacheListener>();
                }
                for (CacheListener listener : forUrl) {
                    listener.onCacheAvailable(file, url, percent);
                }
            }
        });
    }

    /** Deletes the least recently used complete files until the folder fits maxCacheSize. */
    private synchronized void trim() {
        File[] files = cacheRoot.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long size = 0;
        for (File f : files) {
            size += f.length();
        }
        for (File f : files) {
            if (size <= maxCacheSize) {
                break;
            }
            long length = f.length();
            if (!f.getName().endsWith(PARTIAL) && f.delete()) {
                size -= length;
            }
        }
    }

    public static final class Builder {
        private File cacheRoot;
        private long maxCacheSize = 512 * 1024 * 1024;

        public Builder(Context context) {
            cacheRoot = new File(context.getCacheDir(), "video-cache");
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder maxCacheSize(long maxSize) {
            maxCacheSize = maxSize;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot, maxCacheSize);
        }
    }
}
