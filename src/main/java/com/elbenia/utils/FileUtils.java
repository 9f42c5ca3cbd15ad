package com.elbenia.utils;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /**
     * The image cache folder, &lt;external storage&gt;/elbenia/cache (the folder whose size the
     * settings page shows); made when missing.
     */
    public static String getCacheDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), "elbenia" + File.separator
                + "cache");
        dir.mkdirs();
        return dir.getPath();
    }
}
