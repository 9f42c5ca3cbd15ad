/*
 * A TextWatcher refreshes the right-hand compound drawable after each edit, and onTouchEvent
 * clears the field when a finger lifts over that drawable. All three constructors end in init(),
 * which also runs setDrawable once, so text given in XML shows the icon from the start.
 */
package com.elbenia.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a delete icon at its right end while it holds text; a tap on the icon clears
 * the text.
 */
public class EditTextWithDel extends EditText {
	private Drawable imgDel;

	public EditTextWithDel(Context context) {
		super(context);
		init();
	}

	public EditTextWithDel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextWithDel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The platform's close/clear icon.
		imgDel = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				setDrawable();
			}
		});
		setDrawable();
	}

	private void setDrawable() {
		// The array is ordered left, top, right, bottom; only the right one is replaced, the
		// others are kept.
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],
				length() > 0 ? imgDel : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit area is the icon's width measured in from the right padding: with width 400,
		// padding 10 and a 48 px icon, a lift at x above 342 clears.
		if (imgDel != null && length() > 0 && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() > getWidth() - getPaddingRight() - imgDel.getIntrinsicWidth()) {
			setText("");
		}
		// Still passed on, so the tap also focuses the field and places the cursor as usual.
		return super.onTouchEvent(event);
	}

	/**
	 * Shows or hides the cursor and tells whether it is now shown.
	 */
	public boolean isCursorVisible(boolean visible) {
		setCursorVisible(visible);
		return isCursorVisible();
	}
}
