/*
 * Entry screen that starts PlayerService, waits one second, then either opens GuideActivity or
 * fetches update information and opens MainActivity with it. The "is_first" preference, set to
 * true by the guide's last page, decides the branch: true goes to the update check, and false, the
 * default, goes to the guide. The update request and mHandler share the four update fields, and
 * message 0 on mHandler is the timed fallback that opens MainActivity without a parsed response.
 */
package com.elbenia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.elbenia.manager.BaseApplication;
import com.elbenia.service.PlayerService;
import com.elbenia.ui.view.MyImageView;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends Activity {
	private JSONObject js = null;
	private String version;
	private String size;
	private String updatelog;
	private String downlink;
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				LogUtils.i("执行了");
				Intent intent = new Intent();
				intent.setClass(BaseApplication.getApplication(),
						MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("version", version);
				bundle.putString("size", size);
				bundle.putString("updatelog", updatelog);
				bundle.putString("downlink", downlink);
				intent.putExtras(bundle);
				startActivity(intent);
				SplashActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		Intent sevice = new Intent(SplashActivity.this, PlayerService.class);
		startService(sevice);
		final MyImageView launcher_img = (MyImageView) findViewById(R.id.launcher_img);
		
		// Posts a one-off message after 1000 ms, so the preference is read at that moment, not at
		// creation.
		new Handler() {
			public void handleMessage(Message msg) {
				if (SharedPreferencesUtils.getBoolean(
						SplashActivity.this, "is_first", false)) {
					launcher_img.setVisibility(View.VISIBLE);
					checkNewVersion();
				} else {
					Intent intent = new Intent(SplashActivity.this,
							GuideActivity.class);
					startActivity(intent);
					SplashActivity.this.finish();
				}

			}
		}.sendEmptyMessageDelayed(0, 1000);

	}

	private void checkNewVersion() {
		// Same request and 3000 ms timing as the guide's check: onStart schedules the fallback,
		// and onLoading cancels it once data arrives.
		HttpUtils http = new HttpUtils(3000);
		http.configSoTimeout(3000);
		http.configTimeout(3000);
		http.send(HttpRequest.HttpMethod.GET,
				"https://api.music.example/Android/ApiHandler.ashx?action=update",
				new RequestCallBack<String>() {
					@SuppressLint("HandlerLeak")
					@Override
					public void onStart() {
						LogUtils.i("连接中...");
						Message msg1 = new Message();
						msg1.what = 0;
						mHandler.sendMessageDelayed(msg1, 3000);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						LogUtils.i("移除...");
						mHandler.removeMessages(0);
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						
						try {
							JSONObject jsall = new JSONObject(response.result);
							JSONArray jsarr = new JSONArray(
									jsall.getString("data"));
							js = jsarr.getJSONObject(0);
							version = js.getString("newversion");
							size = js.getString("size");
							updatelog = js.getString("updatelog");
							downlink = js.getString("downlink");
							Intent intent = new Intent();
							intent.setClass(BaseApplication.getApplication(),
									MainActivity.class);
							Bundle bundle = new Bundle();
							bundle.putString("version", version);
							bundle.putString("size", size);
							bundle.putString("updatelog", updatelog);
							bundle.putString("downlink", downlink);
							intent.putExtras(bundle);
							startActivity(intent);
							SplashActivity.this.finish();
						} catch (JSONException e) {
							e.printStackTrace();
							// Nulled fields make MainActivity skip its version comparison. The
							// pending fallback is removed before the immediate message, so this
							// path opens MainActivity only once.
							version = size = updatelog = downlink = null;
							mHandler.removeMessages(0);
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String arg1) {
					}

				});
	}

	/**
	 * Returns false for every key, including back, without calling super while the splash is
	 * showing.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;

	}
}
