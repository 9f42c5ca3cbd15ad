/*
 * Adds nothing to ImageView; its two constructors let it be made in code or inflated from a
 * layout.
 */
package com.elbenia.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The splash screen's picture.
 */
public class MyImageView extends ImageView {

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
