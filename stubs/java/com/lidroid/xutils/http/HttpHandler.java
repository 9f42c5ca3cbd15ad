// Stand-in for xUtils 2's HttpHandler: one HttpUtils request, run on a worker thread with
// java.net.HttpURLConnection, its RequestCallBack called on the main thread. A paused download
// stops; resume() starts it again, from where it stopped when autoResume is set.
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.task.Priority;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class HttpHandler<T> {

    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 0L,
            TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
    private static final AtomicLong ORDER = new AtomicLong();
    private static final long LOADING_INTERVAL = 500;

    private final HttpMethod method;
    private final String url;
    private final Priority priority;
    private final String body;
    private final File target;
    private final boolean autoResume;
    private final boolean autoRename;
    private final int connTimeout;
    private final int soTimeout;
    private final int retryCount;
    private final long cacheExpiry;
    private final Map<String, Object[]> textCache;
    private final RequestCallBack<T> callBack;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Raised by each pause, so that a stopped run neither writes nor calls back any more. */
    private int generation;
    private boolean paused;
    private boolean cancelled;
    private volatile HttpURLConnection connection;

    /**
     * Made and queued by HttpUtils. target is null for a request whose answer is text; textCache
     * holds GET answers by URL as {expiry time, text}.
     */
    public HttpHandler(HttpMethod method, String url, RequestParams params, File target, boolean autoResume,
            boolean autoRename, int connTimeout, int soTimeout, int retryCount, long cacheExpiry,
            Map<String, Object[]> textCache, RequestCallBack<T> callBack) {
        this.method = method;
        this.url = url;
        this.priority = params == null ? Priority.DEFAULT : params.getPriority();
        this.body = params == null ? null : params.getBody();
        this.target = target;
        this.autoResume = autoResume;
        this.autoRename = autoRename;
        this.connTimeout = connTimeout;
        this.soTimeout = soTimeout;
        this.retryCount = retryCount;
        this.cacheExpiry = cacheExpiry;
        this.textCache = textCache;
        this.callBack = callBack;
        queue();
    }

    public boolean supportPause() {
        return true;
    }

    public boolean supportResume() {
        return true;
    }

    public void pause() {
        synchronized (this) {
            if (paused || cancelled) {
                return;
            }
            paused = true;
            generation++;
        }
        disconnect();
    }

    public void resume() {
        synchronized (this) {
            if (!paused || cancelled) {
                return;
            }
            paused = false;
        }
        queue();
    }

    public void cancel() {
        cancel(true);
    }

    /** No callback follows a cancel. */
    public boolean cancel(boolean mayInterruptIfRunning) {
        // mayInterruptIfRunning is ignored in this stub, which only marks the handler cancelled
        // and disconnects its open connection; in xUtils the flag is passed on to the cancel of
        // the task running the request, where true may interrupt the worker thread.
        synchronized (this) {
            if (cancelled) {
                return false;
            }
            cancelled = true;
        }
        disconnect();
        return true;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }

    private synchronized boolean wanted(int runGeneration) {
        return !cancelled && !paused && generation == runGeneration;
    }

    private void disconnect() {
        HttpURLConnection current = connection;
        if (current != null) {
            current.disconnect();
        }
    }

    private void queue() {
        int runGeneration;
        synchronized (this) {
            runGeneration = generation;
        }
        EXECUTOR.execute(new Task(this, runGeneration, ORDER.getAndIncrement()));
    }

    private void run(final int runGeneration) {
        if (!wanted(runGeneration)) {
            return;
        }
        post(runGeneration, new Runnable() {
            @Override
            public void run() {
                callBack.onStart();
            }
        });
        for (int attempt = 0;; attempt++) {
            try {
                Object result = target == null ? fetchText(runGeneration) : fetchFile(runGeneration);
                if (result != null) {
                    @SuppressWarnings("unchecked")
                    final ResponseInfo<T> info = new ResponseInfo<T>((T) result);
                    post(runGeneration, new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(info);
                        }
                    });
                }
                return;
            } catch (HttpException e) {
                fail(runGeneration, e);
                return;
            } catch (IOException e) {
                if (!wanted(runGeneration)) {
                    return;
                }
                if (attempt >= retryCount) {
                    fail(runGeneration, new HttpException(e));
                    return;
                }
            }
        }
    }

    private void fail(int runGeneration, final HttpException error) {
        post(runGeneration, new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        });
    }

    /** Runs r on the main thread unless the run has been paused or cancelled by then. */
    private void post(final int runGeneration, final Runnable r) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (wanted(runGeneration)) {
                    r.run();
                }
            }
        });
    }

    private HttpURLConnection open() throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connTimeout);
        conn.setReadTimeout(soTimeout);
        conn.setRequestMethod(method.name());
        connection = conn;
        if (body != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
        }
        return conn;
    }

    private String fetchText(int runGeneration) throws IOException, HttpException {
        boolean cacheable = method == HttpMethod.GET && cacheExpiry > 0;
        if (cacheable) {
            synchronized (textCache) {
                Object[] cached = textCache.get(url);
                if (cached != null && (Long) cached[0] > System.currentTimeMillis()) {
                    return (String) cached[1];
                }
            }
        }
        HttpURLConnection conn = open();
        int code = conn.getResponseCode();
        if (code >= 300) {
            throw new HttpException(code, conn.getResponseMessage());
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (!copy(runGeneration, conn.getInputStream(), body, 0, conn.getContentLengthLong())) {
            return null;
        }
        String text = new String(body.toByteArray(), charset(conn.getContentType()));
        if (cacheable) {
            synchronized (textCache) {
                textCache.put(url, new Object[] {System.currentTimeMillis() + cacheExpiry, text});
            }
        }
        return text;
    }

    private File fetchFile(int runGeneration) throws IOException, HttpException {
        long offset;
        synchronized (this) {
            if (!wanted(runGeneration)) {
                return null;
            }
            offset = autoResume && target.exists() ? target.length() : 0;
        }
        HttpURLConnection conn = open();
        if (offset > 0) {
            conn.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        int code = conn.getResponseCode();
        if (code == 416 && offset > 0) {
            // Nothing is left past the end of the file: it is whole already.
            conn.disconnect();
            return target;
        }
        if (code >= 300) {
            throw new HttpException(code, conn.getResponseMessage());
        }
        if (code != HttpURLConnection.HTTP_PARTIAL) {
            offset = 0;
        }
        long length = conn.getContentLengthLong();
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        OutputStream out = new FileOutputStream(target, offset > 0);
        try {
            if (!copy(runGeneration, conn.getInputStream(), out, offset, length < 0 ? -1 : offset + length)) {
                return null;
            }
        } finally {
            out.close();
        }
        return autoRename ? rename(conn.getHeaderField("Content-Disposition")) : target;
    }

    /** Copies in to out, reporting progress; false when the run was paused or cancelled. */
    private boolean copy(final int runGeneration, InputStream in, OutputStream out, long current, final long total)
            throws IOException {
        byte[] buffer = new byte[8192];
        long lastReport = 0;
        long reported = -1;
        try {
            int n;
            while ((n = in.read(buffer)) != -1) {
                synchronized (this) {
                    if (!wanted(runGeneration)) {
                        return false;
                    }
                    out.write(buffer, 0, n);
                }
                current += n;
                long now = System.currentTimeMillis();
                if (now - lastReport >= LOADING_INTERVAL) {
                    lastReport = now;
                    reported = current;
                    reportLoading(runGeneration, total, current);
                }
            }
        } finally {
            in.close();
        }
        if (reported != current) {
            reportLoading(runGeneration, total, current);
        }
        return wanted(runGeneration);
    }

    private void reportLoading(int runGeneration, final long total, final long current) {
        post(runGeneration, new Runnable() {
            @Override
            public void run() {
                callBack.onLoading(total, current, false);
            }
        });
    }

    private File rename(String disposition) {
        int at = disposition == null ? -1 : disposition.indexOf("filename=");
        if (at < 0) {
            return target;
        }
        String name = disposition.substring(at + "filename=".length()).split(";")[0].replace("\"", "").trim();
        File renamed = new File(target.getParentFile(), new File(name).getName());
        return name.length() > 0 && target.renameTo(renamed) ? renamed : target;
    }

    private static String charset(String contentType) {
        int at = contentType == null ? -1 : contentType.toLowerCase().indexOf("charset=");
        return at < 0 ? "UTF-8" : contentType.substring(at + "charset=".length()).split(";")[0].trim();
    }

    /** Queued first by priority, then in the order of queueing. */
    private static final class Task implements Runnable, Comparable<Task> {
        private final HttpHandler<?> handler;
        private final int generation;
        private final long order;

        Task(HttpHandler<?> handler, int generation, long order) {
            this.handler = handler;
            this.generation = generation;
            this.order = order;
        }

        @Override
        public void run() {
            handler.run(generation);
        }

        @Override
        public int compareTo(Task other) {
            int byPriority = handler.priority.compareTo(other.handler.priority);
            return byPriority != 0 ? byPriority : Long.compare(order, other.order);
        }
    }
}
