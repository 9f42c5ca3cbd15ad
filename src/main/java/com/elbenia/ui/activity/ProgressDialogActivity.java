package com.elbenia.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.elbenia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProgressDialogActivity extends Activity {

	private String msg;

	/**
	 * Every created instance is added here so other code can reach it. dimiss() clears the whole
	 * list, not just this entry. Synchronized, as delete threads wait on its size.
	 */
	public static List<ProgressDialogActivity> dmissmap = Collections.synchronizedList(new ArrayList<ProgressDialogActivity>());

	/**
	 * Static, so it points at the text view of the most recently created instance.
	 */
	public static TextView message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setFinishOnTouchOutside(false);
		setContentView(R.layout.activity_progress_dialog);
		dmissmap.add(this);
		msg = getIntent().getStringExtra("msg");
		message = (TextView) findViewById(R.id.message);
		message.setText(msg);
	}

	/** 关闭Dialog */
	public void dimiss() {
		finish();
		dmissmap.clear();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is swallowed and outside touches don't finish, so only dimiss() closes this screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

}
