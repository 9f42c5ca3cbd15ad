// Stand-in for xUtils 2's HttpUtils: real HTTP through java.net.HttpURLConnection (so the JVM's
// http.proxyHost/https.proxyHost settings apply) on worker threads; the callbacks run on the main
// thread. See HttpHandler for the work itself. GET answers are reused for the same URL within the
// cache expiry, by the same HttpUtils.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class HttpUtils {

    private int connTimeout = 15000;
    private int soTimeout = 15000;
    private int retryCount = 3;
    /** How long a GET answer is reused for the same URL, in ms; 0 turns the cache off. */
    private long currentCacheExpiry = 60000;
    private final Map<String, Object[]> textCache = new LinkedHashMap<String, Object[]>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Object[]> eldest) {
            return size() > 100;
        }
    };

    public HttpUtils() {
    }

    /** Sets both the connect and the read timeout; 0 waits for ever. */
    public HttpUtils(int connTimeout) {
        this.connTimeout = connTimeout;
        this.soTimeout = connTimeout;
    }

    public HttpUtils configTimeout(int timeout) {
        connTimeout = timeout;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        soTimeout = timeout;
        return this;
    }

    public HttpUtils configRequestRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        currentCacheExpiry = expiry;
        return this;
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    /** The answer reaches onSuccess as a String. */
    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        return new HttpHandler<T>(method, url, params, null, false, false,
                connTimeout, soTimeout, retryCount, currentCacheExpiry, textCache, callBack);
    }

    public HttpHandler<File> download(String url, String target, boolean autoResume, RequestCallBack<File> callBack) {
        return download(url, target, autoResume, false, callBack);
    }

    /**
     * autoResume continues a partial target file with a Range request; autoRename gives the file
     * the name of the answer's Content-Disposition, when it has one.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
            RequestCallBack<File> callBack) {
        return new HttpHandler<File>(HttpMethod.GET, url, null, new File(target), autoResume, autoRename,
                connTimeout, soTimeout, retryCount, 0, textCache, callBack);
    }
}
