package com.elbenia.lyric;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.elbenia.R;

/**
 * The lyric line shown over other apps. A drag moves it up and down the screen; params are the
 * window's layout parameters and TOOL_BAR_HIGH the height of the status bar above the window.
 */
public class DesklrcView extends TextView {
	public static int TOOL_BAR_HIGH = 0;
	public static WindowManager.LayoutParams params = new WindowManager.LayoutParams();
	private float startY;

	public DesklrcView(Context context) {
		super(context);
		setText(R.string.desklrc_view_text);
		setTextSize(20);
		setTextColor(Color.rgb(0x4C, 0xC3, 0xFF));
		setShadowLayer(2, 1, 1, Color.BLACK);
		setGravity(Gravity.CENTER);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			params.y = (int) (event.getRawY() - startY - TOOL_BAR_HIGH);
			WindowManager wm = (WindowManager) getContext().getApplicationContext()
					.getSystemService(Context.WINDOW_SERVICE);
			wm.updateViewLayout(this, params);
			break;
		}
		return true;
	}
}
