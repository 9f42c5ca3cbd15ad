/*
 * Shows the installed version on an about screen and checks a remote update endpoint for a newer
 * release. Opening the screen runs a check with no dialog; if a newer release exists, it reveals
 * the badge and the new version number. Tapping the version row either reopens the update dialog
 * from the cached response or, when nothing newer is known, starts a progress activity and runs a
 * check that shows a dialog. That visible check closes the progress activity through
 * versionHandler, which also reports an up-to-date result unless isfailure marks the check as
 * failed.
 */
package com.elbenia.ui.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbenia.MainActivity;
import com.elbenia.R;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.ToastShow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutElbeniaMusicActivity extends BaseActivity implements View.OnClickListener {

	private TextView current_version;

	private ImageView is_new_version_img;

	private TextView new_version_number;

	private RelativeLayout new_version;

	private RelativeLayout question_to_us;

	private RelativeLayout grade_elbenia;

	private RelativeLayout protocol;

	private HttpUtils http = new HttpUtils();

	/**
	 * Entry 0 of the last update response's data array; onClick reads size, updatelog and downlink
	 * from it whenever the badge is visible.
	 */
	private JSONObject js = null;

	private String version = null;
	
	/**
	 * Set by a network failure, and by a non-200 status or JSON error on visible checks; cleared
	 * at the start of every success.
	 */
	private boolean isfailure = false;
	
	Handler versionHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the main thread only after closeProgressOnceShown has seen an entry, so
			// get(0) exists; the toast fires only when the badge is still GONE and the check did
			// not fail.
			ProgressDialogActivity.dmissmap.get(0).dimiss();
			if (is_new_version_img.getVisibility() == View.GONE&&!isfailure) {
				Toast.makeText(AboutElbeniaMusicActivity.this, "已经是最新版本！", Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.about_elbenia_music_set_view);
		current_version = (TextView) findViewById(R.id.current_version);
		current_version.setText("V." + getVersionName());
		new_version = (RelativeLayout) findViewById(R.id.new_version);
		question_to_us = (RelativeLayout) findViewById(R.id.question_to_us);
		grade_elbenia = (RelativeLayout) findViewById(R.id.grade_elbenia);
		protocol = (RelativeLayout) findViewById(R.id.protocol);
		is_new_version_img = (ImageView) findViewById(R.id.is_new_version_img);
		is_new_version_img.setVisibility(View.GONE);
		new_version_number = (TextView) findViewById(R.id.new_version_number);
		new_version_number.setVisibility(View.GONE);

		new_version.setOnClickListener(this);
		question_to_us.setOnClickListener(this);
		grade_elbenia.setOnClickListener(this);
		protocol.setOnClickListener(this);
		checkNewVersion(false);
	}

	private void checkNewVersion(final boolean showdialoag) {
		http.send(HttpRequest.HttpMethod.GET, "https://api.musicsite.example/Android/ApiHandler.ashx?action=update", new RequestCallBack<String>() {

			private String localVersion = null;
			private String[] version1 = null;
			private String[] version2 = null;

			/** Sends message 0, which closes the progress dialog, once that dialog is showing. */
			private void closeProgressOnceShown() {
				new Thread(new Runnable() {
					@Override
					public void run() {
						while(ProgressDialogActivity.dmissmap.size()<=0);
						versionHandler.sendEmptyMessage(0);
					}
				}).start();
			}

			@Override
			public void onFailure(HttpException exception, String message) {
				isfailure = true;
				if(showdialoag){
					closeProgressOnceShown();
				}
				
				Toast.makeText(AboutElbeniaMusicActivity.this, "网络异常，无法检测新版本！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				isfailure = false;
				// A response that arrives while the activity is finishing is dropped before any
				// view is touched.
				if (isFinishing()) {
					return;
				}else{
					try {
						JSONObject jsall = new JSONObject(response.result);
						// status is compared as a string, and data holds the array as a string,
						// hence the second parse; only element 0 is used.
						if(!jsall.getString("status").equals("200")){
							ToastShow.toastShow(AboutElbeniaMusicActivity.this, "服务器异常!");
							if(showdialoag){
								isfailure = true;
								closeProgressOnceShown();
							}
						}else{
							JSONArray jsarr = new JSONArray(jsall.getString("data"));
							js = jsarr.getJSONObject(0);
							version = js.getString("newversion");
							localVersion = getVersionName();
							LogUtils.i("localVersion----->"+localVersion);
							LogUtils.i("version----->"+version);
							if(version!=null&&localVersion!=null){
								version1 = version.split("\\.");
								version2 = localVersion.split("\\.");
							}
							// Stays null when either version string is null, which skips the
							// comparison and leaves the badge hidden.
							if(version1!=null&&version2!=null){
								int jsNum0 = MainActivity.versionPart(version1, 0);
								int jsNum1 = MainActivity.versionPart(version1, 1);
								int jsNum2 = MainActivity.versionPart(version1, 2);
								int num0 = MainActivity.versionPart(version2, 0);
								int num1 = MainActivity.versionPart(version2, 1);
								int num2 = MainActivity.versionPart(version2, 2);
								LogUtils.i(jsNum0+"."+jsNum1+"."+jsNum2);
								LogUtils.i(num0+"."+num1+"."+num2);
								// 按主、次、修订号依次比较服务器版本与本地版本
								boolean isNewer = jsNum0 != num0 ? jsNum0 > num0 : (jsNum1 != num1 ? jsNum1 > num1 : jsNum2 > num2);
								if(!isNewer){
									if(showdialoag){
										closeProgressOnceShown();
									}
								}else{
									is_new_version_img.setVisibility(View.VISIBLE);
									new_version_number.setVisibility(View.VISIBLE);
									new_version_number.setText("V." + version);
									//带有标题更新框
									if(showdialoag){
									    UpdateUpDialog	ud = new UpdateUpDialog(AboutElbeniaMusicActivity.this, R.style.mystyle, "新版本:V." + version + "\n" + "软件大小:" + js.getString("size") + "\n\n" + js.getString("updatelog"),
										        js.getString("downlink"));
								      ud.show();
									  closeProgressOnceShown();
									   
									}
								}
							}
						}
						
					} catch (JSONException e) {
						e.printStackTrace();
						ToastShow.toastShow(AboutElbeniaMusicActivity.this, "服务器异常!");
						if(showdialoag){
							isfailure = true;
							closeProgressOnceShown();
						}
					}
				}
				
			}
		});
	}

	/**
	 * Returns the package's versionName, or null if the lookup throws.
	 */
	private String getVersionName() {
		String version = null;
		PackageInfo packInfo;
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getPackageManager();
			// getPackageName()是当前应用的包名
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	public void back(View v) {
		finish();
	}

	@Override
	public void refreshView() {

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.new_version:
			// The visible badge acts as the flag for a cached newer release; version and js come
			// from the check that set it.
			if (is_new_version_img.getVisibility() == View.VISIBLE) {
				try {
					//带有标题更新框
					UpdateUpDialog	ud = new UpdateUpDialog(this, R.style.mystyle, "新版本:V." + version + "\n" + "软件大小:" + js.getString("size") + "\n\n" + js.getString("updatelog"),
						        js.getString("downlink"));
						    ud.show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				// An existing dmissmap entry means a progress dialog is already shown, so a
				// repeated tap starts no second check.
				if (ProgressDialogActivity.dmissmap.size() == 0) {
					Intent itscan = new Intent(this, ProgressDialogActivity.class);
					itscan.putExtra("msg", "正在检测新版本...");
					startActivity(itscan);
					checkNewVersion(true);
				}
			}

			break;
		case R.id.question_to_us:
			Intent it_to_us = new Intent(this,QuestionUsActivity.class);
			startActivity(it_to_us);
			break;
		case R.id.grade_elbenia:
			break;
		case R.id.protocol:
			break;
		default:
			break;
		}
	}
}
