/*
 * Runs the settings page: it inflates the settings layout, shows each switch from the states kept
 * by SwitchDao and the application's timer flag, saves changes back, and opens other activities
 * from the setting rows. initView must run before initData, because initData uses the inflated
 * view and widgets; inside initData, swdao is created before initSwitchstate reads it. Turning on
 * the timer opens a duration dialog; a choice starts TimeService and registers SetTimerReceiver,
 * which updates the countdown label and, when the value reaches 1, pauses playback and turns the
 * timer off. Cache clearing runs on a worker thread and reports back through handler message 1.
 */
package com.elbenia.pager;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.localmusic.SwitchDao;
import com.elbenia.manager.BaseApplication;
import com.elbenia.manager.DataCleanManager;
import com.elbenia.service.PlayerService;
import com.elbenia.service.ShakeService;
import com.elbenia.service.TimeService;
import com.elbenia.ui.activity.AboutElbeniaMusicActivity;
import com.elbenia.ui.activity.ListenSelectqualityActivity;
import com.elbenia.ui.activity.MusicMenuDownloadSetActivity;
import com.elbenia.ui.activity.StorePlaceSetActivity;
import com.elbenia.utils.FormatUtil;
import com.elbenia.utils.MyBitmapUtils;
import com.elbenia.utils.SharedPreferencesUtils;
import com.elbenia.utils.ToastShow;
import com.lidroid.xutils.ViewUtils;

import java.io.File;

public class SettingsPager extends BasePager {
	private CheckBox switch_wifi;
	private CheckBox listen_download;
	private CheckBox ib_timer;
	private CheckBox ib_shake;
	private View view;
	private View view2;
	private CheckBox ib_self_synchronizing;
	private TextView setting_timer;
	private Button bt_log_out;
	private View last_view;
	private String rid;
	private String name;
	private String imageUrl;
	private RelativeLayout store_place;
	private TextView cache_size_show;
	private RelativeLayout clear_cache_layout;
	private long cachesize;
	private RelativeLayout about_elbenia_music;
	private boolean isClick;
	private RelativeLayout music_menu_download;
	/**
	 * Holds the receiver registered by the latest duration choice; null until one is chosen.
	 * Turning the timer off unregisters it, but the field is not set back to null.
	 */
	private SetTimerReceiver setTimerReceiver = null;
	private FrameLayout content_loading_view;
	/**
	 * Stays null until initData runs, so initSwitchstate and every switch listener need initData
	 * to have run first.
	 */
	private SwitchDao swdao = null;
	LayoutInflater infater = null;
	/**
	 * One TimeService intent built in iniDialogWedget and shared by all duration buttons; each
	 * click writes its own "time" extra onto it before starting the service.
	 */
	private Intent intent;
	private long totalsize;
	private long datasize;
	private long codesize;
	private RelativeLayout listen_select_quality;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the pager. The
	 * cache-clearing worker thread uses it to get the label and overlay updates back onto that
	 * thread.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				try {
					// The worker thread has already deleted the cache, so the label is set to zero
					// directly instead of measuring the folder again.
					cache_size_show.setText("0MB");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Hides the loading overlay that the clear-cache click showed before it started
				// the worker thread.
				content_loading_view.setVisibility(View.GONE);
				ToastShow.toastShow(context, "清理完成!");
				break;
			default:
				break;
			}
		};
	};
	private RelativeLayout setting_headset;
	private RelativeLayout rl_desklrc_setting;
	/**
	 * The same action string is used in the IntentFilter registered for each duration and in the
	 * check in SetTimerReceiver.onReceive.
	 */
	private static final String SETTINGS_UPDATE_UI = "com.settings.timer";

	public SettingsPager(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.settings_main_view, null);
		// xUtils injection is run, but initWidget below still finds every widget by id.
		ViewUtils.inject(this, view);
		// 初始化控件
		initWidget();
		return view;

	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		switch_wifi = (CheckBox) view.findViewById(R.id.switch_wifi);
		listen_download = (CheckBox) view.findViewById(R.id.listen_download);
		ib_timer = (CheckBox) view.findViewById(R.id.ib_timer);
		ib_shake = (CheckBox) view.findViewById(R.id.ib_shake);
		ib_self_synchronizing = (CheckBox) view
				.findViewById(R.id.ib_self_synchronizing);
		// 设置控件
		// 定时
		setting_timer = (TextView) view.findViewById(R.id.setting_timer);
		// 存储位置设置
		store_place = (RelativeLayout) view.findViewById(R.id.relativeLayout5);
		// 清理设置
		clear_cache_layout = (RelativeLayout) view
				.findViewById(R.id.clear_cache_layout);
		cache_size_show = (TextView) view.findViewById(R.id.cache_size);
		// 关于久酷音乐
		about_elbenia_music = (RelativeLayout) view
				.findViewById(R.id.relativeLayout8);
		// 下载设置
		music_menu_download = (RelativeLayout) view
				.findViewById(R.id.relativeLayout3);
		// 听歌选择音质
		listen_select_quality = (RelativeLayout) view
				.findViewById(R.id.relativeLayout2);

		// The loading overlay comes from the application's shared view rather than from this
		// pager's layout, so showing it covers more than the settings page.
		view2 = BaseApplication.getApplication().getView();
		content_loading_view = (FrameLayout) view2
				.findViewById(R.id.content_loading_view);
	}

	// 初始化各复选框状态
	private void initSwitchstate() {

		// A null state would throw here. Any value other than "on" leaves WiFi-only unchecked,
		// while sync further down is checked for any value other than "off", so its default is on.
		if ((swdao.getSwitchStateByname("wifi")).equals("on")) {
			switch_wifi.setChecked(true);
		} else {
			switch_wifi.setChecked(false);
		}
		// The timer state comes from the application object, not from SwitchDao.
		boolean state3 = BaseApplication.getApplication().isTimerSwitch();
		// 定时器状态
		if (state3 == false) {
			ib_timer.setChecked(false);
			setting_timer.setVisibility(View.INVISIBLE);
		} else {
			ib_timer.setChecked(true);
			setting_timer.setVisibility(View.VISIBLE);
		}
		// 摇一摇切歌
		String state4 = swdao.getSwitchStateByname("shake");
		System.out.println("状态：：："+state4);
		// In initData these setChecked calls run before the listeners are attached, so on first
		// load they don't fire the listeners. That is why ShakeService has to be started here
		// directly when the saved state is "on".
		if (state4.equals("on")) {
			ib_shake.setChecked(true);
			Intent intent = new Intent(context,ShakeService.class);
			context.startService(intent);
		} else {
			ib_shake.setChecked(false);
		}
		// 自我同步本地歌单
		if (((swdao.getSwitchStateByname("synchronization")).equals("off"))) {
			ib_self_synchronizing.setChecked(false);
		} else {
			ib_self_synchronizing.setChecked(true);
		}

	}

	@Override
	public void initData() {
		// 初始化设置菜单的缓存大小
		try {
			// Shows the size of the "elbenia/cache" folder on external storage. If measuring it
			// throws, the label keeps its layout text.
			cache_size_show.setText(DataCleanManager
					.getCacheSize(new File(Environment
							.getExternalStorageDirectory()
							+ File.separator
							+ "elbenia"
							+ File.separator + "cache")));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 显示注销分割线和注销按钮
		rid = (String) SharedPreferencesUtils.getParam(context, "rid", "");
		name = (String) SharedPreferencesUtils.getParam(context, "name", "");
		imageUrl = (String) SharedPreferencesUtils
				.getParam(context, "imageUrl", "");
		bt_log_out = (Button) view.findViewById(R.id.bt_log_out);
		last_view = view.findViewById(R.id.last_view);
		// The logout button and its divider appear only when rid, name and imageUrl are all
		// non-empty.
		if (!"".equals(rid) && !"".equals(name) && !"".equals(imageUrl)) {
			bt_log_out.setVisibility(View.VISIBLE);
			last_view.setVisibility(View.VISIBLE);
			// 账号注销
			bt_log_out.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					// 清空登录数据
					SharedPreferencesUtils.setParam(context, "imageUrl", "");
					SharedPreferencesUtils.setParam(context, "name", "");
					SharedPreferencesUtils.setParam(context, "rid", "");
					// Clearing the fields as well as the preferences matters: the clear-cache
					// thread writes these fields back after wiping preferences, and it would
					// otherwise bring back the login.
					rid = "";
					name = "";
					imageUrl = "";
					ToastShow.toastShow(context, "注销帐户成功");
					bt_log_out.setVisibility(View.GONE);
					last_view.setVisibility(View.GONE);
					// 注销成功之后重新加载首页数据
					NavigatePager.mLists.get(0).initData();

				}
			});
		} else {
			bt_log_out.setVisibility(View.GONE);
			last_view.setVisibility(View.GONE);
		}

		// 初始化数据库
		swdao = new SwitchDao(context);

		// 初始化各设置开关
		initSwitchstate();

		// 仅wifi联网开关
		switch_wifi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					swdao.updateSwitchStae("on", "wifi");
					ToastShow.toastShow(context, "已开启仅WiFi联网,不耗流量放心听");

				} else {
					ToastShow.toastShow(context, "已关闭仅WiFi联网,请注意您的流量消耗");
					swdao.updateSwitchStae("off", "wifi");
				}

			}
		});

		// 摇一摇切歌
		ib_shake.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The same component intent starts ShakeService and stops it, so turning the
				// switch off stops the service started when it was turned on.
				Intent intent = new Intent(context,ShakeService.class);
                if(isChecked){
                	swdao.updateSwitchStae("on", "shake");
                	ToastShow.toastShow(context, "已开启摇一摇切歌功能");
                	context.startService(intent);
                }else{
                	swdao.updateSwitchStae("off", "shake");
                	ToastShow.toastShow(context, "关闭摇一摇切歌功能");
                	context.stopService(intent);
                }

			}
		});

		// 定时器设置
		ib_timer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@SuppressWarnings("deprecation")
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// The application flag is set to true as soon as the dialog opens, before any
				// duration is picked. Cancelling the dialog unchecks the box, which runs the else
				// branch below.
				if (isChecked == true) {
					// 弹出一个dialog框
					LayoutInflater inflater = (LayoutInflater) context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// 创建diaog
					final Dialog dialog = new Dialog(context, R.style.mystyle);// 创建自定义样式dialog
					Window window = dialog.getWindow();
					window.setGravity(Gravity.BOTTOM); // 此处可以设置dialog显示的位置
					window.setWindowAnimations(R.style.mystyle); // 添加动画

					View dialog_view = inflater.inflate(
							R.layout.dialog_timer_layout, null);
					dialog.setContentView(dialog_view); // 设置布局
					dialog.setCanceledOnTouchOutside(true); // 设置点击Dialog外部任意区域关闭Dialog

					// 取消对话框时关闭定时器开关
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

						public void onCancel(DialogInterface dialog) {
							// setChecked(false) fires this same listener with isChecked false,
							// which unregisters any receiver, hides the label and clears the flag.
							ib_timer.setChecked(false);
						}
					});

					// Zero padding together with MATCH_PARENT width below makes the dialog fill
					// the full width at the bottom of the screen.
					window.getDecorView().setPadding(0, 0, 0, 0); // 设置边距的为0
					WindowManager.LayoutParams lp = window.getAttributes(); // 获取lp
																			// 属性
					lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
					lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
					window.setAttributes(lp);

					// Binds the duration buttons before show(), so they are active from the first
					// frame.
					iniDialogWedget(dialog_view, dialog);
					dialog.show();
					BaseApplication.getApplication().setTimerSwitch(true);
				} else {
					// 注销定时广播接收器
					if (setTimerReceiver != null) {
						try {

							context.unregisterReceiver(setTimerReceiver);

							setting_timer.setVisibility(View.INVISIBLE);
						} catch (Exception e) {
							setting_timer.setVisibility(View.INVISIBLE);
						}

					}
					// Switched off by hand, the countdown is cancelled; at its own end the flag is off
					// already and TimeService still sends its pause.
					if (BaseApplication.getApplication().isTimerSwitch()) {
						context.stopService(new Intent(context, TimeService.class));
					}
					// Cleared last so that the check above still sees the flag from before this
					// change.
					BaseApplication.getApplication().setTimerSwitch(false);
				}

			}
		});
		// 自我同步的设置
		ib_self_synchronizing
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Only saves the choice; nothing here starts or stops any sync work.
						if (isChecked) {
							swdao.updateSwitchStae("on", "synchronization");
						} else {
							swdao.updateSwitchStae("off", "synchronization");
						}

					}
				});

		// 存储位置操作
		store_place.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent it = new Intent(context, StorePlaceSetActivity.class);
				context.startActivity(it);
			}
		});

		// 清理按钮的操作
		clear_cache_layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The overlay is shown on the UI thread before the work moves to a background
				// thread. It stays visible until handler message 1 arrives.
				content_loading_view.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					public void run() {
						// 清理图片缓存
						MyBitmapUtils.bitmapUtils.clearCache();
						MyBitmapUtils.bitmapUtils.clearDiskCache();
						MyBitmapUtils.bitmapUtils.clearMemoryCache();
						MyBitmapUtils.bitmapUtils.flushCache();
						// 清除sharedpreference里面的数据
						SharedPreferencesUtils.removeAll(context, "", "");
						// 清除之后保存一份登陆数据，防止数据丢失
						SharedPreferencesUtils.setParam(context, "name", name);
						SharedPreferencesUtils.setParam(context, "rid", rid);
						SharedPreferencesUtils.setParam(context, "imageUrl",
								imageUrl);
						// 清理缓存
						DataCleanManager.cleanInternalCache(context);
						DataCleanManager.cleanExternalCache(context);
						// Sets "is_first" back to true after the wipe.
						SharedPreferencesUtils.saveBoolean(
								BaseApplication.getApplication(), "is_first",
								true);
						// listFiles returns null when the directory is missing or can't be read,
						// hence the null check.
						File[] files = context.getCacheDir().listFiles();
						if (files != null) {
							for (File f : files) {
								f.delete();
							}
						}
						// The worker thread can't touch views, so the UI update after all
						// deletions is sent as message 1 to the handler.
						DataCleanManager.cleanFiles(context);

						// 传递消息到主线程
						handler.sendEmptyMessage(1);

					}
				}).start();

			}

		});

		// 关于久酷音乐
		about_elbenia_music.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent it = new Intent(context, AboutElbeniaMusicActivity.class);
				context.startActivity(it);

			}
		});

		// 下载设置按钮
		music_menu_download.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent it = new Intent(context,
						MusicMenuDownloadSetActivity.class);
				context.startActivity(it);

			}
		});

		// 听歌选择音质
		listen_select_quality.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent it = new Intent(context,
						ListenSelectqualityActivity.class);
				context.startActivity(it);
			}
		});

	}

	// 获取dialog文件里所有控件对象
	protected void iniDialogWedget(View v, final Dialog dialog) {

		// Builds a new shared intent each time the dialog opens. Bundle extras merge into it, so
		// "time" is overwritten by whichever button is clicked.
		intent = new Intent(context, TimeService.class);
		Button dialog_button_10 = (Button) v
				.findViewById(R.id.dialog_button_10);
		Button dialog_button_20 = (Button) v
				.findViewById(R.id.dialog_button_20);
		Button dialog_button_30 = (Button) v
				.findViewById(R.id.dialog_button_30);
		Button dialog_button_60 = (Button) v
				.findViewById(R.id.dialog_button_60);
		Button dialog_button_90 = (Button) v
				.findViewById(R.id.dialog_button_90);

		// The five buttons, by id 10, 20, 30, 60 and 90, send codes 1 to 5 under "time". Each
		// click starts TimeService, registers a fresh receiver and dismisses the dialog.
		dialog_button_10.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// 准备要设置的时间
				bundle.putInt("time", 1);

				intent.putExtras(bundle);
				context.startService(intent);
				// The box is already checked, so this call changes nothing and fires no listener.
				ib_timer.setChecked(true);
				IntentFilter filter = new IntentFilter();
				filter.addAction(SETTINGS_UPDATE_UI);
				setTimerReceiver = new SetTimerReceiver();
				context.registerReceiver(setTimerReceiver, filter);
				// dismiss() does not call the OnCancelListener, so the timer stays on after a
				// duration is picked.
				dialog.dismiss();

			}
		});
		// Same steps as the first button, with time code 2.
		dialog_button_20.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// 准备要设置的时间
				bundle.putInt("time", 2);

				intent.putExtras(bundle);
				context.startService(intent);
				ib_timer.setChecked(true);
				IntentFilter filter = new IntentFilter();
				filter.addAction(SETTINGS_UPDATE_UI);
				setTimerReceiver = new SetTimerReceiver();
				context.registerReceiver(setTimerReceiver, filter);
				dialog.dismiss();
			}
		});

		// Same steps with time code 3.
		dialog_button_30.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// 准备要设置的时间
				bundle.putInt("time", 3);

				intent.putExtras(bundle);
				context.startService(intent);
				ib_timer.setChecked(true);
				IntentFilter filter = new IntentFilter();
				filter.addAction(SETTINGS_UPDATE_UI);
				setTimerReceiver = new SetTimerReceiver();
				context.registerReceiver(setTimerReceiver, filter);
				dialog.dismiss();
			}
		});

		// Same steps with time code 4.
		dialog_button_60.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// 准备要设置的时间
				bundle.putInt("time", 4);

				intent.putExtras(bundle);
				context.startService(intent);
				ib_timer.setChecked(true);
				IntentFilter filter = new IntentFilter();
				filter.addAction(SETTINGS_UPDATE_UI);
				setTimerReceiver = new SetTimerReceiver();
				context.registerReceiver(setTimerReceiver, filter);
				dialog.dismiss();
			}
		});

		// Same steps with time code 5.
		dialog_button_90.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// 准备要设置的时间
				bundle.putInt("time", 5);

				intent.putExtras(bundle);
				context.startService(intent);
				ib_timer.setChecked(true);
				IntentFilter filter = new IntentFilter();
				filter.addAction(SETTINGS_UPDATE_UI);
				setTimerReceiver = new SetTimerReceiver();
				context.registerReceiver(setTimerReceiver, filter);
				dialog.dismiss();
			}
		});

	}

	/**
	 * Does nothing; this pager refreshes its state only through initData.
	 */
	@Override
	public void refreshView() {

	}

	/**
	 * 接收定时器时间更新的广播
	 * 
	 */
	private class SetTimerReceiver extends BroadcastReceiver {
		/**
		 * Keeps the last value shown, taken from preferences or from the broadcast.
		 */
		int time = 0;


		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent != null) {
				String action = intent.getAction();
				if (action != null && SETTINGS_UPDATE_UI.equals(action)) {

					// A non-zero "setting_time" preference takes priority over the broadcast's
					// "times" extra. For example, a stored 5 is shown even when the extra carries
					// 3.
					int settingTime = (Integer) SharedPreferencesUtils.getParam(
							context, "setting_time", 0);
					if (settingTime != 0) {
						time = settingTime;
					} else {
						time = intent.getIntExtra("times", 0);
					}
					setting_timer.setVisibility(View.VISIBLE);
					setting_timer.setText(FormatUtil.formatTime2(time));
					// A value of 1 marks the end of the countdown. The flag is cleared first so
					// that unchecking below does not stop TimeService, the player is paused if it
					// is playing, and unchecking then unregisters this receiver and hides the
					// label.
					if (time == 1) {
						BaseApplication.getApplication().setTimerSwitch(false);
						if (PlayerService.player.isPlaying())
							PlayerService.player.pause();
						ib_timer.setChecked(false);

					}

				}
			}
			// For an ordered broadcast, this stops any receivers after this one from getting the
			// countdown update.
			abortBroadcast();
		}
	}

}
