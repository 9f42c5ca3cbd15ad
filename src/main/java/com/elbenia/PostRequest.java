package com.elbenia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.elbenia.entry.BeanServerReturn;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * A form POST of version Y through the Volley queue of MyApplication. The reply is read as a
 * BeanServerReturn and handed to the PostListener on the main thread.
 */
public class PostRequest {
    private String mTag;
    private Context mContext;
    private boolean bShowDialog;
    private ProgressDialog mDialog;

    public PostRequest(String tag, Context context, boolean showDialog) {
        mTag = tag;
        mContext = context;
        bShowDialog = showDialog;
    }

    public void go(final PostListener listener, String url, final Map<String, String> params) {
        listener.onStart();
        if (bShowDialog && mContext instanceof Activity) {
            mDialog = ProgressDialog.show(mContext, null, "加载中...");
        }
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismiss();
                BeanServerReturn value;
                try {
                    value = JSON.parseObject(response, BeanServerReturn.class);
                } catch (Exception e) {
                    listener.onError("数据解析失败");
                    return;
                }
                listener.onSuccessful(value);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss();
                listener.onError("网络连接失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                // JSON is UTF-8 whatever the reply's headers say.
                return Response.success(new String(response.data, Charset.forName("UTF-8")),
                        HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        MyApplication.instance().addToRequestQueue(request, mTag);
    }

    private void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * The callbacks of one request: onStart before it is sent, then onSuccessful with the reply
     * (whatever its status) or onError with a message.
     */
    public static abstract class PostListener {
        public void onStart() {
        }

        public abstract void onError(String error);

        public abstract void onSuccessful(BeanServerReturn value);
    }
}
