package com.elbenia.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ImageUtil {

    /** The bitmap scaled by the two factors (1, 1 gives a copy). */
    public static Bitmap zoomBitmap(Bitmap bitmap, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
                true);
    }
}
