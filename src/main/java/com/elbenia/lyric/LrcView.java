package com.elbenia.lyric;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.elbenia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the rows of a lyric, one under another, with the row being sung highlighted in the
 * middle. As the time moves on to a later row, the rows scroll up to it.
 */
public class LrcView extends View {
	private List<LrcRow> mRows = new ArrayList<LrcRow>();
	/** The row being sung, or -1 before the first row. */
	int mCurrentRow = -1;
	private int mCurrentTime;
	/** The row shown in the middle; between two rows while scrolling. */
	private float mOffset;
	private ValueAnimator mAnimator;
	private final Paint mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCurrentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float mRowHeight;

	public LrcView(Context context) {
		this(context, null);
	}

	public LrcView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
				getResources().getDisplayMetrics());
		mRowHeight = textSize * 2;
		mNormalPaint.setTextSize(textSize);
		mNormalPaint.setTextAlign(Paint.Align.CENTER);
		mNormalPaint.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
		mCurrentPaint.set(mNormalPaint);
		mCurrentPaint.setColor(Color.rgb(0x4C, 0xC3, 0xFF));
		mCurrentPaint.setFakeBoldText(true);
	}

	/**
	 * Shows rows, keeping the time last sought.
	 */
	public void setLrc(List<LrcRow> rows) {
		mRows = rows == null ? new ArrayList<LrcRow>() : rows;
		int row = findRow(mCurrentTime);
		if (row != mCurrentRow) {
			if (mAnimator != null) {
				mAnimator.cancel();
			}
			mCurrentRow = row;
			mOffset = Math.max(row, 0);
		}
		invalidate();
	}

	/**
	 * Highlights the row sung at time (ms) and scrolls to it.
	 */
	public void seekLrcToTime(int time) {
		mCurrentTime = time;
		int row = findRow(time);
		if (row == mCurrentRow) {
			return;
		}
		mCurrentRow = row;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		mAnimator = ValueAnimator.ofFloat(mOffset, Math.max(row, 0));
		mAnimator.setDuration(300);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			public void onAnimationUpdate(ValueAnimator animation) {
				mOffset = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		mAnimator.start();
	}

	/**
	 * The last row that starts at or before time, or -1.
	 */
	private int findRow(int time) {
		int row = -1;
		for (int i = 0; i < mRows.size() && mRows.get(i).time <= time; i++) {
			row = i;
		}
		return row;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float x = getWidth() / 2f;
		float centerY = getHeight() / 2f - (mNormalPaint.ascent() + mNormalPaint.descent()) / 2;
		if (mRows.isEmpty()) {
			canvas.drawText(getContext().getString(R.string.lrc_view_empty), x, centerY, mNormalPaint);
			return;
		}
		for (int i = 0; i < mRows.size(); i++) {
			float y = centerY + (i - mOffset) * mRowHeight;
			if (y > -mRowHeight && y < getHeight() + mRowHeight) {
				canvas.drawText(mRows.get(i).content, x, y, i == mCurrentRow ? mCurrentPaint : mNormalPaint);
			}
		}
	}
}
