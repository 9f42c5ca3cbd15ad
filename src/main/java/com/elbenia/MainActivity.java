/*
 * Hosts the home fragment and, at startup, compares a version name supplied by the server with the
 * installed one, showing an update dialog when the server's is newer. initView runs the whole
 * setup in order: fragment, update check from the launching intent's extras, push notification
 * registration, then headset button and plug handling. The back key goes through exitBy2Click.
 * finish is overridden so the activity moves to the background with PlayerService running instead
 * of closing. onDestroy releases the headset hooks and cancels notifications.
 */
package com.elbenia;

import android.app.Notification;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.elbenia.fragment.HomeFragment;
import com.elbenia.localmusic.SwitchDao;
import com.elbenia.service.HeadSetHelper;
import com.elbenia.service.HeadsetPlugReceiver;
import com.elbenia.service.PlayerService;
import com.elbenia.ui.activity.BaseActivity;
import com.elbenia.ui.activity.UpdateUpDialog;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.ToastShow;
import com.elbenia.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity {
	private HomeFragment homeFragment;
	private HeadsetPlugReceiver headsetPlugReceiver;
	/**
	 * Static, so the two-press window is shared across instances; the timer task resets it from
	 * the timer's own thread.
	 */
	private static Boolean isExit = false;
	private SwitchDao swdao;
	private Intent service;

	@Override
	protected void initView() {
		super.initView();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.content_frame);
		initFragment();

		Intent intents = getIntent();
		Bundle bundleExtra = intents.getExtras();
		if (intents != null && bundleExtra != null) {
			String version = null;
			String size = null;
			String updatelog = null;
			String downlink = null;
			String version_local = null;
			try {
				version = bundleExtra.getString("version");
				size = bundleExtra.getString("size");
				updatelog = bundleExtra.getString("updatelog");
				downlink = bundleExtra.getString("downlink");
				LogUtils.e("新版本:V." + version + "\n" + "软件大小:" + size + "\n\n"
						+ updatelog);
				// Any exception while reading leaves the remaining values null, which skips the
				// comparison below.
				version_local = this.getVersionName();
			} catch (Exception e) {
			}
			if (version != null && version_local != null) {
				String[] split = version.split("\\.");
				String[] split1 = version_local.split("\\.");
				if (split != null && split1 != null) {
					int jsNum0 = versionPart(split, 0);
					int jsNum1 = versionPart(split, 1);
					int jsNum2 = versionPart(split, 2);
					int num0 = versionPart(split1, 0);
					int num1 = versionPart(split1, 1);
					int num2 = versionPart(split1, 2);
					// Compares major, then minor, then patch. For example, server 2.1.0 against
					// installed 2.0.9 gives 2 == 2, then 1 > 0, so the dialog shows. Equal or
					// older server versions show nothing.
					if (jsNum0 > num0 || (jsNum0 == num0 && (jsNum1 > num1 || (jsNum1 == num1 && jsNum2 > num2)))) {
						// Returning here also skips the push and headset setup further down in
						// initView, not just the dialog.
						if (this.isFinishing()) {
							return;
						}
						new UpdateUpDialog(MainActivity.this,
								R.style.mystyle, "新版本:V." + version + "\n"
										+ "软件大小:" + size + "\n\n" + updatelog,
								downlink).show();
					}
				}
			}
		}

		Resources resource = this.getResources();
		final String pkgName = getPackageName();

		// Push: 初始化push推送服务
		PushManager.startWork(getApplicationContext(), 0,
				Utils.getMetaValue(this, "api_key"));
		// Resource ids are looked up by name at runtime, and getIdentifier returns 0 for a name
		// that does not exist.
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				getApplicationContext(), resource.getIdentifier(
						"notification_custom_builder", "layout", pkgName),
				resource.getIdentifier("notification_icon", "id", pkgName),
				resource.getIdentifier("notification_title", "id", pkgName),
				resource.getIdentifier("notification_text", "id", pkgName));
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		cBuilder.setNotificationDefaults(Notification.DEFAULT_SOUND
				| Notification.DEFAULT_VIBRATE);
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		cBuilder.setLayoutDrawable(resource.getIdentifier(
				"simple_notification_icon", "drawable", pkgName));
		// Registers the custom layout under builder id 1.
		PushManager.setNotificationBuilder(this, 1, cBuilder);

		HeadSetHelper.getInstance().setOnHeadSetListener(headSetListener);
		HeadSetHelper.getInstance().open(this);
		registerHeadsetPlugReceiver();

	}

	/**
	 * Single and double clicks send the same play-button broadcast and differ only in the toast
	 * text.
	 */
	HeadSetHelper.OnHeadSetListener headSetListener = new HeadSetHelper.OnHeadSetListener() {

		@Override
		public void onDoubleClick() {
			ToastShow.toastShow(MainActivity.this, "双击");
			Intent intent = new Intent();
			intent.setAction("com.elbenia.service.ACTION_PLAY_BUTTON");
			sendBroadcast(intent);
		}

		@Override
		public void onClick() {

			ToastShow.toastShow(MainActivity.this, "单击");
			Intent intent = new Intent();
			intent.setAction("com.elbenia.service.ACTION_PLAY_BUTTON");
			sendBroadcast(intent);
		}
	};

	/**
	 * Looks the fragment up again by the "HOME" tag given in initFragment, so it returns whatever
	 * fragment the manager currently holds under that tag, or null if none.
	 */
	public HomeFragment getHomeFragment() {
		homeFragment = (HomeFragment) getSupportFragmentManager()
				.findFragmentByTag("HOME");
		return homeFragment;
	}

	private void initFragment() {
		homeFragment = new HomeFragment();

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content, homeFragment, "HOME").commit();
	}

	/**
	 * 注册广播接收器
	 */
	private void registerHeadsetPlugReceiver() {
		headsetPlugReceiver = new HeadsetPlugReceiver();
		// 耳机插拔广播（系统发送的）
		IntentFilter intentFilter = new IntentFilter();// 创建过滤器
		intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);// 添加要接收的广播事件

		// 注册广播接收器
		this.registerReceiver(headsetPlugReceiver, intentFilter);
	}

	@Override
	public void refreshView() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key returns false and super is never called; only back is routed anywhere, to
		// exitBy2Click.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	/**
	 * 双击退出函数
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		// The first press arms a 2000 ms window. A second press inside it sends the user to the
		// home screen rather than finishing this activity.
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(this, "再按一次返回桌面", Toast.LENGTH_SHORT).show();
			tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

		} else {
			Intent home = new Intent(Intent.ACTION_MAIN);
			home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			home.addCategory(Intent.CATEGORY_HOME);
			startActivity(home);

		}
	}

	@Override
	public void finish() {
		// Overriding finish without calling super keeps the activity alive: it makes sure
		// PlayerService is started and moves the whole task to the background.
		Intent sevice = new Intent(MainActivity.this, PlayerService.class);
		startService(sevice);
		moveTaskToBack(true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both notification managers are static fields of other classes, so each is checked for
		// null before its notification is cancelled.
		if (PlayerService.notiManager != null) {
			PlayerService.notiManager.cancel(0);
		}
		if (UpdateUpDialog.mNotificationManager != null) {
			UpdateUpDialog.mNotificationManager
					.cancel(UpdateUpDialog.NOTIFICATION_ID);
		}
		HeadSetHelper.getInstance().close(this);
		if (headsetPlugReceiver != null) {
			this.unregisterReceiver(headsetPlugReceiver); // 注销广播接收器
		}
	}

	/**
	 * 获取版本名称
	 */
	private String getVersionName() {
		String version = null;
		try {
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * Returns the numeric component at index, or 0 when the index is past the end or the text is
	 * not an integer. For example, "2.1" at index 2 gives 0 and "3b" gives 0, so "2.1" compares
	 * equal to "2.1.0".
	 */
	public static int versionPart(String[] parts, int index) {
		try {
			return index < parts.length ? Integer.parseInt(parts[index].trim()) : 0;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
