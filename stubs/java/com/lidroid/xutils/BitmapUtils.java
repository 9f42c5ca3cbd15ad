// Stand-in for xUtils 2's BitmapUtils: display() loads an image off the main thread (http(s) URLs
// through java.net.HttpURLConnection into a disk cache, "assets/..." from the app's assets, other
// strings as file paths), decodes it with BitmapFactory and shows it on the main thread. Decoded
// images are kept in a memory cache.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

    private static final String TAG = "BitmapUtils";
    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3);
    private final Context context;
    private final File diskCacheDir;
    private final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The last uri asked for each view, so that a late image never replaces a newer one. */
    private final Map<View, String> wanted = Collections.synchronizedMap(new WeakHashMap<View, String>());
    private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;

    public BitmapUtils(Context context) {
        this(context, null);
    }

    public BitmapUtils(Context context, String diskCachePath) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.diskCacheDir = diskCachePath != null ? new File(diskCachePath)
                : new File(this.context.getCacheDir(), "xBitmapCache");
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        bitmapConfig = config;
        return this;
    }

    /** Shows the image on an ImageView, or as the background of another view; null shows nothing. */
    public <T extends View> void display(final T container, final String uri) {
        if (uri == null || uri.length() == 0) {
            wanted.remove(container);
            return;
        }
        wanted.put(container, uri);
        Bitmap cached = memoryCache.get(uri);
        if (cached != null) {
            show(container, cached);
            return;
        }
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(uri);
                // On failure nothing is shown; the library shows the display config's load-failed
                // image when one is set.
                if (bitmap == null) {
                    return;
                }
                memoryCache.put(uri, bitmap);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri.equals(wanted.get(container))) {
                            show(container, bitmap);
                        }
                    }
                });
            }
        });
    }

    public void clearCache() {
        clearMemoryCache();
        clearDiskCache();
    }

    public void clearMemoryCache() {
        memoryCache.evictAll();
    }

    public void clearDiskCache() {
        File[] files = diskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /** Every cached file is complete once written, so there is nothing to flush. */
    public void flushCache() {
    }

    private void show(View container, Bitmap bitmap) {
        if (container instanceof ImageView) {
            ((ImageView) container).setImageBitmap(bitmap);
        } else {
            container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
        }
    }

    private Bitmap load(String uri) {
        try {
            InputStream in;
            if (uri.startsWith("assets/")) {
                in = context.getAssets().open(uri.substring("assets/".length()));
            } else if (uri.startsWith("http://") || uri.startsWith("https://")) {
                in = new FileInputStream(download(uri));
            } else {
                in = new FileInputStream(uri);
            }
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = bitmapConfig;
                // Decodes at full size; the library's BitmapUtils samples an image down to a
                // maximum size, by default about the screen's, before decoding.
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.w(TAG, "cannot load " + uri + ": " + e);
            return null;
        }
    }

    /** The disk cache file of the URL, fetched first when it is not there. */
    private File download(String url) throws Exception {
        String name = new BigInteger(1, MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))).toString(16);
        File file = new File(diskCacheDir, name);
        if (file.exists()) {
            return file;
        }
        diskCacheDir.mkdirs();
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (conn.getResponseCode() >= 300) {
            throw new IOException("HTTP " + conn.getResponseCode());
        }
        File part = new File(diskCacheDir, name + ".part");
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(part);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        if (!part.renameTo(file)) {
            throw new IOException("cannot store " + file);
        }
        return file;
    }
}
