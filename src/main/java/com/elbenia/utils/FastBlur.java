/*
 * Shrinks the picture eightfold, then blurs it with two box passes, first along rows, then along
 * columns, and wraps the result in a drawable.
 */
package com.elbenia.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A frosted-glass background: the picture is shrunk and box-blurred.
 */
public class FastBlur {
    private static final int SCALE = 8;
    private static final int RADIUS = 4;

    public static Drawable BlurImages(Bitmap bitmap, Context context) {
        // Each side is at least 1, so a tiny picture still gives a valid bitmap; a 100x60 picture
        // becomes 12x7.
        int w = Math.max(1, bitmap.getWidth() / SCALE);
        int h = Math.max(1, bitmap.getHeight() / SCALE);
        // The copy is mutable ARGB_8888, so setPixels can write back one packed int per pixel.
        Bitmap small = Bitmap.createScaledBitmap(bitmap, w, h, true)
                .copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        blur(pixels, temp, w, h, 1, w);
        // The second pass reads the row-blurred temp and writes the final result back into pixels.
        blur(temp, pixels, h, w, w, 1);
        small.setPixels(pixels, 0, w, 0, 0, w, h);
        return new BitmapDrawable(context.getResources(), small);
    }

    /**
     * Averages each pixel with its neighbours within RADIUS along one direction: a line has
     * length pixels spaced step apart, and lines start lineStep apart.
     */
    private static void blur(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // Near an edge the window is cut short and n counts only the pixels used: at i = 0
                // with RADIUS 4 it averages 5.
                for (int k = Math.max(0, i - RADIUS); k <= Math.min(length - 1, i + RADIUS); k++) {
                    int p = in[base + k * step];
                    // The unsigned shift keeps alpha in 0 to 255 instead of sign-extending it.
                    a += p >>> 24;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
