/*
 * Runs the settings page: a Wi-Fi switch, a sleep timer, the cache size with a clear action, an
 * about page and an exit action. initView loads the switch and the timer length from shared
 * preferences and measures the cache folder each time the page is shown. The sleep timer posts a
 * Runnable on handler every second, adding to runTimer until it reaches the chosen minutes, then
 * ends the process. timerSwitch lives only in this instance, so the timer checkbox reflects
 * memory, not preferences.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.ui.activity.AboutElbeniaMusicActivity;
import com.elbenia.service.ElbeniaService;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.utils.Utils;
import com.elbenia.view.TimerPopwindow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class FourthFragment extends BaseFragment {
	
	private View rootView;
	
	private Context mContext;
	
	private FragmentActivity mActivity;
	
	private SharedPreferences sp;
	
	private Handler handler;
	
	private Runnable runnable;
	
	/**
	 * Milliseconds counted since the timer last started or since a new length was picked.
	 */
	private long runTimer;
	
	private TimerPopwindow mTimerPopwindow;

	@ViewInject(R.id.switch_wifi)
	CheckBox mWifiCheckBox;
	
	@ViewInject(R.id.switch_timer)
	CheckBox mTimerCheckBox;
	
	@ViewInject(R.id.cache)
	TextView mSizeTextView;
	
	@ViewInject(R.id.timer_text)
	TextView mTimerTextView;
	
	private boolean timerSwitch;
	
	private TimerPopwindow.TimerSel timerSel = new TimerPopwindow.TimerSel() {
		
		@Override
		public void sel(int left) {
			// Picking a new length restarts the count from zero and shows the full length. For 15
			// minutes, 15 * 1000 * 60 = 900000 ms is formatted.
			runTimer = 0;
			mTimerTextView.setText(PreferencesUtils.formatLongTime(left * 1000 * 60));
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = inflater.getContext();
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.frament_fourth, container,
					false);
			ViewUtils.inject(this, rootView);
		}
		// Unlike inflation, initView runs on every onCreateView while the page is visible, so the
		// switches and cache size are read again whenever the view is rebuilt.
		if (getUserVisibleHint()) {
			initView();
		}
		return rootView;
	}

	public FourthFragment() {
	}

	private void initView() {
		handler = new Handler();
		String FILE = mActivity.getResources().getString(R.string.app_dir);
		// The preferences file name comes from the app_dir string resource. When unset,
		// wifi_switch defaults to on and timer_long to 10 minutes.
		sp =  mActivity.getSharedPreferences(FILE, Context.MODE_PRIVATE);
		boolean isWifi = sp.getBoolean("wifi_switch", true);
		if(isWifi){
			mWifiCheckBox.setChecked(true);
		}else{
			mWifiCheckBox.setChecked(false);
		}
		
		if(timerSwitch){
			mTimerCheckBox.setChecked(true);
		}else{
			mTimerCheckBox.setChecked(false);
		}
		
		// timer_long holds minutes, so 10 is shown as 600000 ms through formatLongTime.
		long time = sp.getInt("timer_long", 10);
		String temp = PreferencesUtils.formatLongTime(time * 1000 * 60);
		mTimerTextView.setText(temp);
		mTimerTextView.setVisibility(View.VISIBLE);
		
		try {
			// A failure while measuring the cache leaves the old size text.
			long total = Utils.getFolderSize(Utils.getCacheDir(mActivity));
			temp = Utils.getFormatSize(total);
			mSizeTextView.setText(temp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	@OnClick(R.id.linear_wifi)
	public void switch_wifi(View v){
		// When the setting is on, the checkbox stays checked until the dialog decides. When it is
		// off, it is turned on with no dialog.
		boolean isWifi = sp.getBoolean("wifi_switch", true);
		if(isWifi){
			mWifiCheckBox.setChecked(true);
			showWifiDialog();
		}else{
			PreferencesUtils.putSharePre(mActivity, "wifi_switch", true);
			mWifiCheckBox.setChecked(true);
		}
	}
	
	@OnClick(R.id.linear_timer_one)
	public void switch_timer(View v){
		// Each tap flips timerSwitch, starting or stopping the countdown, and the checkbox follows
		// the new value.
		if(timerSwitch){
			timerSwitch = false;
			closeTimer();
		}else{
			timerSwitch = true;
			startTimer();
		}
		mTimerCheckBox.setChecked(timerSwitch);
	}
	
	@OnClick(R.id.linear_cache)
	public void clear_cache(View v){
		try {
			long total = Utils.getFolderSize(Utils.getCacheDir(mActivity));
			// An empty cache returns at once with no dialog; if measuring throws, the dialog is
			// still shown.
			if(total==0){
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("提醒");
		builder.setMessage("除缓存后将无法收听离线文件，确定要清除吗?");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming deletes the whole cache folder and shows a zero size without
						// measuring again.
						Utils.deleteDirectory(Utils.getCacheDir(mActivity));
						mSizeTextView.setText("0M");
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).create();
		builder.show();
	}
	@OnClick(R.id.linear_about)
	public void linear_about(View v){
		Intent intent = new Intent(mActivity,AboutElbeniaMusicActivity.class);
		startActivity(intent);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// initView needs both the attached activity and the injected views, so a visibility call
		// that comes before onCreateView is skipped.
		if (isVisibleToUser && mActivity != null && rootView != null) {
			initView();
		}
	}
	
	private void showWifiDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setIcon(R.drawable.ic_launcher);
		builder.setTitle("提醒");
		builder.setMessage("当网络非Wi-Fi,继续播放音乐可能会被运营商收取流量费用。");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Confirming the warning turns the setting off; cancelling keeps it on and
						// writes the value again.
						PreferencesUtils.putSharePre(mActivity, "wifi_switch", false);
						mWifiCheckBox.setChecked(false);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mWifiCheckBox.setChecked(true);
				PreferencesUtils.putSharePre(mActivity, "wifi_switch", true);
			}
		}).create();
		builder.show();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (FragmentActivity)activity;
	}
	
	

	@OnClick(R.id.logout)
	public void logout(View v) {
		// Stops the playback service before finishing the activity.
		Intent intent = new Intent(mActivity,ElbeniaService.class);
		mActivity.stopService(intent);
		mActivity.finish();
	}
	
	
	@OnClick(R.id.linear_timer)
	public void linear_timer(View v){
		// The popup is built once and reused on later taps; it is anchored at the bottom of the
		// activity's main_root view.
		if(mTimerPopwindow==null){
			mTimerPopwindow = new TimerPopwindow(mActivity,timerSel);
		}
		View view = mActivity.findViewById(R.id.main_root);
		mTimerPopwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	
	
	public void startTimer(){
		// Removing any earlier runnable first keeps a single chain of ticks.
		closeTimer();
		runnable = new Runnable() {
			@Override
			public void run() {
				// Rescheduling before doing the work keeps the ticks one second apart; only
				// closeTimer or the exit ends the chain.
				handler.postDelayed(runnable, 1000);
				// timer_long is read again on each tick. With 10 minutes the limit is 600000 ms,
				// reached after 600 ticks, when the remaining time shown is zero.
				int left = sp.getInt("timer_long", 10);
				runTimer = runTimer + 1000;
				String time = PreferencesUtils.formatLongTime((left * 1000 * 60) - runTimer);
				mTimerTextView.setText(time);
				// Exit the app once the sleep timer has run out
				if(runTimer==(left * 1000 * 60)){
					System.exit(0);
				}
			}
		};
		handler.postDelayed(runnable, 1000);
	}
	
	public void closeTimer(){
		// runTimer is not reset here, so stopping and restarting the timer continues from the time
		// already counted.
		if(runnable!=null)
		handler.removeCallbacks(runnable);
	}
}
