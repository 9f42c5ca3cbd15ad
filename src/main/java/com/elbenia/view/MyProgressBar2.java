/*
 * Animates three bars by having onDraw repost itself every 100 ms while bRun holds, and each frame
 * advances mStep. start resets the step and chooses looping or one round. stop makes the next
 * frame draw every bar at half level and post nothing more.
 */
package com.elbenia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.elbenia.R;

/**
 * Three bars that rise and fall while something loads or plays.
 */
public class MyProgressBar2 extends View {
    private static final int BARS = 3;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean bRun;
    private boolean bLoop;
    private int mStep;

    public MyProgressBar2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(getResources().getColor(R.color.colorTabTextSelected));
    }

    /**
     * Sets the bars moving; without loop they stop after one round.
     */
    public void start(boolean loop) {
        bLoop = loop;
        bRun = true;
        mStep = 0;
        invalidate();
    }

    public void stop() {
        bRun = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bars and gaps are equally wide, so 3 bars take 2*3-1 = 5 slots: a 50 px view gets 10 px
        // bars at x 0, 20 and 40.
        float width = getWidth() / (BARS * 2f - 1);
        for (int i = 0; i < BARS; i++) {
            // The level falls from 1 to 0 and rises back over 10 steps, with each bar 3 steps
            // further on. At step 0 the bars get 1, 0.4 and 0.2, and a bar fills 30% of the height
            // plus 70% of its level.
            float level = bRun ? Math.abs((mStep + i * 3) % 10 - 5) / 5f : 0.5f;
            float top = getHeight() * (1 - (0.3f + 0.7f * level));
            canvas.drawRect(i * 2 * width, top, i * 2 * width + width, getHeight(), mPaint);
        }
        if (bRun) {
            mStep++;
            // Without loop this turns false once step 9 is drawn, but the frame posted below still
            // comes and draws the bars at rest.
            bRun = bLoop || mStep < 10;
            postInvalidateDelayed(100);
        }
    }
}
