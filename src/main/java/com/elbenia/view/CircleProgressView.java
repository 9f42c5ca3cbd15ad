/*
 * Draws a light grey full ring with an arc over it in the selected-tab colour, starting at the top
 * and sweeping clockwise by mProgress/mMaxProgress of 360 degrees. Each setter stores its value
 * and calls invalidate, so the next onDraw uses it. Until a positive maximum is set, only the grey
 * ring shows.
 */
package com.elbenia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elbenia.R;

/**
 * A ring whose arc shows progress out of the maximum, from the top clockwise.
 */
public class CircleProgressView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;
    private int mMaxProgress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        mMaxProgress = maxProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is centred on the oval's edge, so each side is inset by half a stroke to keep
        // it inside the view: at density 2 the stroke is 6 px, and a 100 px view draws its ring on
        // 3..97.
        float inset = mPaint.getStrokeWidth() / 2;
        mRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawOval(mRect, mPaint);
        // A maximum of zero would divide by zero, so the arc is skipped then. For example, 30 of
        // 120 sweeps 90 degrees, from -90 (the top) to the right side.
        if (mMaxProgress > 0) {
            mPaint.setColor(getResources().getColor(R.color.colorTabTextSelected));
            canvas.drawArc(mRect, -90, 360f * mProgress / mMaxProgress, false, mPaint);
        }
    }
}
