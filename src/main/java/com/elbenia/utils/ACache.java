package com.elbenia.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * A disk cache of strings in the app's cache folder. Each key is one file whose first line is the
 * time (ms) it expires at, 0 for never; an expired entry reads as null and is deleted.
 */
public class ACache {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Map<String, ACache> instances = new HashMap<String, ACache>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static synchronized ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        ACache cache = instances.get(dir.getPath());
        if (cache == null) {
            cache = new ACache(dir);
            instances.put(dir.getPath(), cache);
        }
        return cache;
    }

    /** Keeps the value with no expiry. */
    public void put(String key, String value) {
        write(key, 0, value);
    }

    /** Keeps the value for saveTime seconds. */
    public void put(String key, String value, int saveTime) {
        write(key, System.currentTimeMillis() + saveTime * 1000L, value);
    }

    /** The value, or null when it is missing or expired. */
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        } catch (IOException e) {
            return null;
        }
        String text = new String(data, UTF_8);
        int newline = text.indexOf('\n');
        long expiry = Long.parseLong(text.substring(0, newline));
        if (expiry != 0 && System.currentTimeMillis() > expiry) {
            file.delete();
            return null;
        }
        return text.substring(newline + 1);
    }

    /** Deletes the value; true when there was one. */
    public synchronized boolean remove(String key) {
        return fileOf(key).delete();
    }

    private synchronized void write(String key, long expiry, String value) {
        cacheDir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(fileOf(key))) {
            out.write((expiry + "\n" + value).getBytes(UTF_8));
        } catch (IOException e) {
            LogUtils.e("ACache: " + e);
        }
    }

    private File fileOf(String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
            return new File(cacheDir, new BigInteger(1, digest).toString(16));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
