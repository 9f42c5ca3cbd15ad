/*
 * onLayout places child i at x = i × width, so the pages form one wide strip that the view moves
 * over by its own scroll offset. onInterceptTouchEvent takes a gesture from the children once it
 * turns sideways; onTouchEvent then drags the strip and, on release, snapToPage starts a Scroller
 * animation whose steps computeScroll applies frame by frame.
 */
package com.elbenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Lays its children side by side, each as large as the view, and pages between them with a
 * horizontal swipe. The listener is told the index of each page it settles on.
 */
public class MyScrollView extends ViewGroup {
	private Scroller scroller;
	private int touchSlop;
	private float downX;
	private float downY;
	private float lastX;
	private boolean dragging;
	/**
	 * Starts at -1, so the first page settled on is always reported, page 0 included.
	 */
	private int currIndex = -1;
	private PageChangeListener pageChangeListener;

	public interface PageChangeListener {
		void moveTo(int currIndex);
	}

	public MyScrollView(Context context) {
		this(context, null);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Every child is measured at exactly this view's size.
		int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(width, height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = ev.getX();
			downY = ev.getY();
			// A touch during a running snap animation is taken at once, so the user can catch the
			// moving strip.
			dragging = !scroller.isFinished();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			// Only a move wider than the touch slop and more sideways than vertical counts as a
			// swipe; vertical moves stay with the children.
			if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
				dragging = true;
				lastX = ev.getX();
			}
			break;
		default:
			dragging = false;
			break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = event.getX();
			return true;
		case MotionEvent.ACTION_MOVE:
			// Clamped to 0..(count − 1) × width, so the strip cannot be dragged past the first or
			// last page.
			int maxX = Math.max(0, (getChildCount() - 1) * getWidth());
			int x = getScrollX() + (int) (lastX - event.getX());
			scrollTo(Math.max(0, Math.min(maxX, x)), 0);
			lastX = event.getX();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			// Picks the nearest page: with width 1080, a scroll of 1700 gives (1700 + 540) / 1080
			// = 2, and a scroll of 1500 gives 1. Math.max(1, …) keeps a zero width from dividing
			// by zero.
			snapToPage((getScrollX() + getWidth() / 2) / Math.max(1, getWidth()));
			return true;
		}
		return super.onTouchEvent(event);
	}

	private void snapToPage(int index) {
		index = Math.max(0, Math.min(getChildCount() - 1, index));
		int dx = index * getWidth() - getScrollX();
		// Takes 2 ms per pixel, capped at 600 ms: a 200 px snap takes 400 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, Math.abs(dx) * 2));
		invalidate();
		// The listener is told as the swipe ends, before the animation finishes.
		if (index != currIndex) {
			currIndex = index;
			if (pageChangeListener != null) {
				pageChangeListener.moveTo(index);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Runs on each frame until the Scroller finishes; postInvalidate asks for the next frame.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
	}
}
