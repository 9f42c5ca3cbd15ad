package com.elbenia.ui.view;

import android.app.Dialog;
import android.content.Context;

import com.elbenia.localmusic.DialogThreeButton;

/**
 * The bottom sheet of song actions: a title, up to four image buttons and a cancel button. Its
 * Builder is the one of DialogThreeButton, whose create() makes this dialog.
 */
public class DialogButton extends Dialog {

	public DialogButton(Context context) {
		super(context);
	}

	public DialogButton(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends DialogThreeButton.Builder {

		public Builder(Context context) {
			super(context);
		}
	}
}
