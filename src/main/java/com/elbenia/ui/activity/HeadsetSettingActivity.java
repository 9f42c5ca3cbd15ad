/*
 * Settings screen with three switches for headset handling. The first sets a listener on the
 * HeadSetHelper singleton and opens or closes it. The other two each register a
 * HeadsetPlugReceiver for headset plug broadcasts when checked and unregister it when cleared.
 * onDestroy unregisters any receiver whose switch is still checked.
 */
package com.elbenia.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;

import com.elbenia.R;
import com.elbenia.service.HeadSetHelper;
import com.elbenia.service.HeadsetPlugReceiver;
import com.elbenia.utils.ToastShow;

public class HeadsetSettingActivity extends BaseActivity {
	private ImageView headset_title_left;
	private CheckBox switch_headset;
	private CheckBox switch_insert;
	private CheckBox switch_unplug;
	/**
	 * Registered by the unplug switch, while insertReceiver belongs to the insert switch; each is
	 * replaced by a new instance on every check.
	 */
	private HeadsetPlugReceiver headsetPlugReceiver;
	private HeadsetPlugReceiver insertReceiver;

	@Override
	public void refreshView() {
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.headset_setting_view);

		headset_title_left = (ImageView) findViewById(R.id.headset_title_left);
		switch_headset = (CheckBox) findViewById(R.id.switch_headset);
		switch_insert = (CheckBox) findViewById(R.id.switch_insert);
		switch_unplug = (CheckBox) findViewById(R.id.switch_unplug);

		headset_title_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		switch_headset
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// headSetListener is a field set at construction, so it is already
							// assigned by the time a switch can change.
							HeadSetHelper.getInstance().setOnHeadSetListener(
									headSetListener);
							HeadSetHelper.getInstance().open(
									HeadsetSettingActivity.this);
							ToastShow.toastShow(HeadsetSettingActivity.this,
									"已开启耳机线控功能");
						} else {
							HeadSetHelper.getInstance().close(
									HeadsetSettingActivity.this);
							ToastShow.toastShow(HeadsetSettingActivity.this,
									"已关闭耳机线控功能");
						}
					}
				});

		switch_unplug
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							registerHeadsetPlugReceiver();

						} else {
							// Relies on the receiver registered when the box was checked, so
							// registering and unregistering must alternate.
							unregisterReceiver(headsetPlugReceiver);
						}
					}
				});

		switch_insert
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							insertReceiver = new HeadsetPlugReceiver();
							registerReceiver(insertReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
						} else {
							unregisterReceiver(insertReceiver);
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Unregisters only the receivers whose switch is still checked, matching the last register
		// call made for that switch.
		if (switch_unplug != null && switch_unplug.isChecked() && headsetPlugReceiver != null) {
			unregisterReceiver(headsetPlugReceiver);
		}
		if (switch_insert != null && switch_insert.isChecked() && insertReceiver != null) {
			unregisterReceiver(insertReceiver);
		}
		super.onDestroy();
	}

	/**
     * 初始化耳机插拔监听器
     */
    private void registerHeadsetPlugReceiver() {
        // Stores the new receiver in headsetPlugReceiver so the unplug switch and onDestroy can
        // unregister it.
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, intentFilter);
    }
	
	/**
	 * Both callbacks send the same play-button action, so a single and a double click have the
	 * same effect apart from the toast text.
	 */
	HeadSetHelper.OnHeadSetListener headSetListener = new HeadSetHelper.OnHeadSetListener() {

		@Override
		public void onDoubleClick() {
			ToastShow.toastShow(HeadsetSettingActivity.this, "双击");

			Intent intent = new Intent();
			intent.setAction("com.elbenia.service.ACTION_PLAY_BUTTON");
			sendBroadcast(intent);

		}

		@Override
		public void onClick() {
			ToastShow.toastShow(HeadsetSettingActivity.this, "单击");

			Intent intent = new Intent();
			intent.setAction("com.elbenia.service.ACTION_PLAY_BUTTON");
			sendBroadcast(intent);

		}
	};
}
