/*
 * Lets the user show a floating lyrics view over other apps and lock it. Turning show on adds a
 * new DesklrcView to the system WindowManager, with the window type and flags chosen by the lock
 * switch. While show is on, the lock switch re-adds that same view with the other type and flags.
 * Both paths write the shared static DesklrcView.params and TOOL_BAR_HIGH before adding. The view
 * is removed when show is turned off and when the activity is destroyed.
 */
package com.elbenia.ui.activity;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;

import com.elbenia.R;
import com.elbenia.lyric.DesklrcView;

@SuppressWarnings("deprecation")
public class DesklrcSettingActivity extends BaseActivity {
	private ImageView desklrc_title_left;
	private CheckBox switch_show_desklrc;
	private CheckBox switch_lock_desklrc;
	/**
	 * The only floating view this screen adds; null until show is first turned on.
	 */
	private DesklrcView desklrcView = null;

	@Override
	public void refreshView() {
	}

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.desklrc_setting_view);

		desklrc_title_left = (ImageView) findViewById(R.id.desklrc_title_left);
		switch_show_desklrc = (CheckBox) findViewById(R.id.switch_show_desklrc);
		switch_lock_desklrc = (CheckBox) findViewById(R.id.switch_lock_desklrc);
		desklrc_title_left.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		switch_show_desklrc
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							// 显示桌面歌词
							if (desklrcView != null && desklrcView.isShown()) {
								WindowManager wm = (WindowManager) getApplicationContext()
										.getSystemService(
												Context.WINDOW_SERVICE);
								wm.removeView(desklrcView);
							}
							Rect frame = new Rect();
							getWindow().getDecorView()
									.getWindowVisibleDisplayFrame(frame);
							// frame.top is the height above this window's visible area, stored for
							// the lyrics view to use.
							DesklrcView.TOOL_BAR_HIGH = frame.top;
							// 获取WindowManager
							WindowManager wm = (WindowManager) getApplicationContext()
									.getSystemService(Context.WINDOW_SERVICE);
							LayoutParams params = DesklrcView.params;
							// Locked gives a system overlay with only FLAG_NOT_TOUCH_MODAL;
							// unlocked gives a priority-phone window that is also not focusable,
							// so it does not take key focus.
							params.type = switch_lock_desklrc.isChecked() ? LayoutParams.TYPE_SYSTEM_OVERLAY
									: LayoutParams.TYPE_PRIORITY_PHONE;
							params.flags = switch_lock_desklrc.isChecked() ? LayoutParams.FLAG_NOT_TOUCH_MODAL
									: LayoutParams.FLAG_NOT_FOCUSABLE
									| LayoutParams.FLAG_NOT_TOUCH_MODAL;
							// params is a static object shared with DesklrcView, so the size and
							// position set here stay in place for the lock switch, which only
							// changes type and flags.
							params.width = LayoutParams.FILL_PARENT;
							params.height = LayoutParams.WRAP_CONTENT;
							params.alpha = 180;
							params.gravity = Gravity.LEFT | Gravity.TOP;
							params.x = 0;
							// Placed at the left edge, 800 pixels down from the top.
							params.y = 800;
							// A new view is built on each show, replacing the reference to any
							// earlier one removed above.
							desklrcView = new DesklrcView(
									DesklrcSettingActivity.this);
							// 添加桌面歌词视图
							wm.addView(desklrcView, params);
						} else {
							// 桌面歌词视图在窗口上若存在则移除
							WindowManager wm = (WindowManager) getApplicationContext()
									.getSystemService(Context.WINDOW_SERVICE);
							// Removes the view only when it exists and is shown.
							if (desklrcView != null && desklrcView.isShown()) {
								wm.removeView(desklrcView);
							}
						}
					}
				});

		switch_lock_desklrc
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
                        if (isChecked) {
                	        // Does nothing unless show is on; locking while hidden takes effect
                	        // the next time show is turned on, through the lock check in that
                	        // branch.
                	        if (switch_show_desklrc.isChecked()) {
                        		// 显示桌面歌词
                                if (desklrcView != null && desklrcView.isShown()) {
                                    WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                                    wm.removeView(desklrcView);
                                }
                                Rect frame = new Rect();
                                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                                DesklrcView.TOOL_BAR_HIGH = frame.top;
                                // 获取WindowManager
                                WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                                // Re-adds the existing desklrcView rather than a new one, so this
                                // relies on the show switch having created it.
                                LayoutParams params = DesklrcView.params;
                                params.type = LayoutParams.TYPE_SYSTEM_OVERLAY;
                                params.flags =LayoutParams.FLAG_NOT_TOUCH_MODAL;
                                // 添加桌面歌词视图
                                wm.addView(desklrcView, params);
                        	}
						} else {
                        	if (switch_show_desklrc.isChecked()) {
                        		if (desklrcView != null && desklrcView.isShown()) {
                                    WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                                    wm.removeView(desklrcView);
                                }
                        		Rect frame = new Rect();
                                getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                                DesklrcView.TOOL_BAR_HIGH = frame.top;
                                // 获取WindowManager
                                WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                                LayoutParams params = DesklrcView.params;
                                // Same type and flags as the unlocked case in the show switch.
                                params.type = LayoutParams.TYPE_PRIORITY_PHONE;
                                params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                                        | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                                // 添加桌面歌词视图
                                wm.addView(desklrcView, params);
                        	}
                        }
					}
				});
		
	}

	@Override
	protected void onDestroy() {
		WindowManager wm = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Removing the view here keeps the floating window from outliving the activity that added
		// it.
		if (desklrcView != null && desklrcView.isShown()) {
			wm.removeView(desklrcView);
		}
		super.onDestroy();
	}
}
