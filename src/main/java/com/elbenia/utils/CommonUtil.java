package com.elbenia.utils;

import android.content.Context;

public class CommonUtil {

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 0 without a connection, 1 on Wi-Fi, 2 on another network (as Utils.getNetworkType).
     */
    public static int isNetworkAvailable(Context context) {
        return Utils.getNetworkType(context);
    }
}
