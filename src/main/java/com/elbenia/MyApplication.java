/*
 * An Application subclass that publishes itself as a static singleton in onCreate, then
 * initialises the ad SDK and the crash handler. It lazily owns one Volley RequestQueue that the
 * screens share through instance(). Each request is tagged, so a screen can cancel its own earlier
 * requests before it sends new ones. instance() returns null until onCreate has run.
 */
package com.elbenia;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mobads.BaiduManager;

/**
 * application
 * 
 */
public class MyApplication extends Application {
    private final String TAG = "MyApplication";

    public static final String HOST = "http://api.music-app.example/ApiHandler.php?action=app";
    public static final String HOST_USER = "http://api.music-app.example/ApiHandler.php?action=box";

    private RequestQueue mRequestQueue;
    private static MyApplication instance;
    public static int mVersion = 1;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
        instance = this;
        BaiduManager.init(this);
        CrashHandler.getInstance().init(this);
    }

    public static MyApplication instance() {
        return instance;
    }


    /**
     * 添加请求到请求队列，队列不存在时新建
     *
     * @param req
     * @param tag
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // set the default tag if tag is empty
        // 设置超时时间和重连次数
        req.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1f));
        // The retry policy set just above gives a 10000 ms timeout and one retry; with multiplier
        // 1 Volley raises the retry timeout to 20000 ms. An empty or null tag falls back to TAG,
        // so cancelling with "MyApplication" also cancels every request that was added without a
        // tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        // The queue is created on the first request, so cancelPendingRequests before any request
        // has been added does nothing.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(this);
        }
        mRequestQueue.add(req);
    }

    /**
     * 取消指定标签的请求
     *
     * @param tag
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
