package com.elbenia.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.elbenia.manager.BaseApplication;

/**
 * View helpers over the application context.
 */
public class UIUtils {

    public static int getColor(int colorId) {
        return BaseApplication.getApplication().getResources().getColor(colorId);
    }

    public static View inflate(int layoutId) {
        return View.inflate(BaseApplication.getApplication(), layoutId, null);
    }

    public static int px2dip(int px) {
        float scale = BaseApplication.getApplication().getResources().getDisplayMetrics().density;
        return (int) (px / scale + 0.5f);
    }

    /** Runs at once on the main thread; from another thread it is posted there. */
    public static void runInMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
