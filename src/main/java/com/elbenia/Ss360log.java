/*
 * Keeps one lazily made instance whose addLog writes each message to the Android debug log under
 * the tag Ss360log.
 */
package com.elbenia;

import android.util.Log;

/**
 * The debug log of version Y.
 */
public class Ss360log {
    private static final String TAG = "Ss360log";
    private static Ss360log instance;

    public static synchronized Ss360log instance() {
        if (instance == null) {
            instance = new Ss360log();
        }
        return instance;
    }

    public void addLog(String log) {
        Log.d(TAG, log);
    }
}
