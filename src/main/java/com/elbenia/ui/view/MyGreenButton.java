/*
 * Colors set in code after the super constructor override any background or text color given in
 * XML.
 */
package com.elbenia.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A green button with white text.
 */
public class MyGreenButton extends Button {

	public MyGreenButton(Context context) {
		this(context, null);
	}

	public MyGreenButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Replaces the default button drawable with one opaque color, so there is no pressed look.
		setBackgroundColor(0xFF4CAF50);
		setTextColor(Color.WHITE);
	}
}
