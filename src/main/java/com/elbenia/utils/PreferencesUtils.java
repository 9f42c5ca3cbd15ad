package com.elbenia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elbenia.R;

import org.json.JSONObject;

/**
 * Settings and JSON helpers of versions Y and M. The preferences file is named by R.string.app_dir,
 * the file FourthFragment reads directly.
 */
public class PreferencesUtils {

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(context.getString(R.string.app_dir), Context.MODE_PRIVATE);
    }

    public static void showMsg(Context context, String msg) {
        ToastShow.toastShow(context, msg);
    }

    /**
     * The key's value as text, or "" when the key is missing or null.
     */
    public static String isNull(JSONObject json, String key) {
        return json.isNull(key) ? "" : json.optString(key);
    }

    public static String getSharePreStr(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    public static int getSharePreInt(Context context, String key) {
        return getSp(context).getInt(key, 0);
    }

    public static boolean getSharePreBoolean(Context context, String key) {
        return getSp(context).getBoolean(key, false);
    }

    public static void putSharePre(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    public static void putSharePre(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    public static void putSharePre(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).commit();
    }

    public static int dip2px(Context context, float dpValue) {
        return CommonUtil.dip2px(context, dpValue);
    }

    /**
     * Milliseconds as "mm:ss".
     */
    public static String formatLongTime(long time) {
        return FormatUtil.formatTime2((int) (time / 1000));
    }
}
