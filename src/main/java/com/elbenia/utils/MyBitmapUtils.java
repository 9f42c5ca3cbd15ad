package com.elbenia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.LruCache;

import com.elbenia.manager.BaseApplication;
import com.lidroid.xutils.BitmapUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared xUtils BitmapUtils for image views, and the player's blocking cover loads.
 */
public class MyBitmapUtils {
    public static BitmapUtils bitmapUtils = new BitmapUtils(BaseApplication.getApplication(),
            FileUtils.getCacheDir());

    private static final ExecutorService pool = Executors.newSingleThreadExecutor();
    private static final LruCache<String, Bitmap> covers = new LruCache<String, Bitmap>(8);

    /**
     * The picture at the URL, loaded on a pool thread while the caller waits (so a call from
     * the main thread is allowed); null when it can't be had. Recent pictures are kept.
     */
    public static Bitmap getBitMap(final String url) {
        Bitmap cached = covers.get(url);
        if (cached != null) {
            return cached;
        }
        try {
            Bitmap bitmap = pool.submit(new Callable<Bitmap>() {
                @Override
                public Bitmap call() throws Exception {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    try (InputStream in = conn.getInputStream()) {
                        return BitmapFactory.decodeStream(in);
                    } finally {
                        conn.disconnect();
                    }
                }
            }).get();
            if (bitmap != null) {
                covers.put(url, bitmap);
            }
            return bitmap;
        } catch (Exception e) {
            LogUtils.e("getBitMap " + url + ": " + e);
            return null;
        }
    }

    /** The bitmap with corners rounded by the radius in pixels; null for null. */
    public static Bitmap getRoundImage(Bitmap bitmap, int radius) {
        if (bitmap == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
