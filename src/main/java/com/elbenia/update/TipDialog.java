/*
 * A Dialog created with a caller-supplied theme that also keeps a layout inflater obtained from
 * the same context.
 */
package com.elbenia.update;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

public class TipDialog extends Dialog {
	private final String TAG = "TipDialog";
	private LayoutInflater mInflater;

	public TipDialog(Context context, int theme) {
		super(context, theme);
		mInflater = LayoutInflater.from(context);
	}

}
