package com.elbenia.utils;

import java.util.Locale;

/**
 * Times as "mm:ss"; minutes go past 59 instead of showing hours.
 */
public class FormatUtil {

    /** Milliseconds as "mm:ss". */
    public static String formatTime(int time) {
        return formatTime2(time / 1000);
    }

    /** Seconds as "mm:ss". */
    public static String formatTime2(int time) {
        return String.format(Locale.US, "%02d:%02d", time / 60, time % 60);
    }
}
