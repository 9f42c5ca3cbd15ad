/*
 * Builder keeps the title and each button's text and listener, and create() inflates
 * dialog_edit_text, fills it and sets it as the content of a dialog in the mystyle theme. The
 * inflated view goes into the static layout, so a button listener can find the typed text by
 * looking up R.id.message there. Each create() replaces it.
 */
package com.elbenia.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elbenia.R;

/**
 * A dialog that asks for one line of text (EditText R.id.message) under a title, with a confirm
 * and a cancel button. Callers read the text through the static Builder.layout.
 */
public class DialogEditText extends Dialog {

	public DialogEditText(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;
		/**
		 * The layout of the dialog made last.
		 */
		public static View layout;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public DialogEditText create() {
			final DialogEditText dialog = new DialogEditText(context, R.style.mystyle);
			// Inflated with no parent, so the root's layout parameters from the XML are not
			// applied.
			layout = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text, null);
			((TextView) layout.findViewById(R.id.title)).setText(title);
			setButton(dialog, (Button) layout.findViewById(R.id.positiveButton),
					positiveButtonText, positiveButtonClickListener,
					DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.negativeButton),
					negativeButtonText, negativeButtonClickListener,
					DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(layout);
			return dialog;
		}

		private void setButton(final Dialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A button whose text was never set is hidden, so a dialog given only
			// setPositiveButton shows one button.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			// Nothing here dismisses the dialog: with no listener a tap does nothing, and a
			// listener that should close it must call dismiss itself.
			if (listener != null) {
				button.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The listener gets the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE, as
						// an AlertDialog listener would.
						listener.onClick(dialog, which);
					}
				});
			}
		}
	}
}
