/*
 * Shows a five-page swipeable introduction and, once the user taps the button on the last page,
 * fetches update information over HTTP and opens MainActivity with it. initView builds the pages
 * and the adapter, and onPageSelected reveals the button and stores the "is_first" preference that
 * SplashActivity reads. checkNewVersion and mHandler share the four update fields, and both start
 * MainActivity with the same four extras, so either path passes whatever values are set at that
 * moment.
 */
package com.elbenia;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.elbenia.manager.BaseApplication;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener {
	private ViewPager view_pager;
	private List<View> imageLists;
	private Button button;
	private JSONObject js = null;
	private String version;
	private String size;
	private String updatelog;
	private String downlink;
	/**
	 * Fallback for message 0: starts MainActivity with the four fields as they stand, which are
	 * null unless a response was parsed, and closes the guide.
	 */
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
				GuideActivity.this.finish();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide);

		initView();
	}

	private void initView() {
		view_pager = (ViewPager) findViewById(R.id.view_pager_guide);
		view_pager.setOnPageChangeListener(this);
		// A limit of 4 keeps all five pages attached at once, since the current page plus up to
		// four on either side covers every index from 0 to 4.
		view_pager.setOffscreenPageLimit(4);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkNewVersion();
			}
		});
		ImageView g1 = new ImageView(this);
		ImageView g2 = new ImageView(this);
		ImageView g3 = new ImageView(this);
		ImageView g4 = new ImageView(this);
		ImageView g5 = new ImageView(this);
		g1.setBackgroundResource(R.drawable.guide_0);
		g2.setBackgroundResource(R.drawable.guide_1);
		g3.setBackgroundResource(R.drawable.guide_2);
		g4.setBackgroundResource(R.drawable.guide_3);
		g5.setBackgroundResource(R.drawable.guide_4);
		// List order fixes page order: index 0 shows guide_0 and index 4, the last page, shows
		// guide_4.
		imageLists = new ArrayList<View>();
		imageLists.add(g1);
		imageLists.add(g2);
		imageLists.add(g3);
		imageLists.add(g4);
		imageLists.add(g5);
		ViewPagerAdapter adapter = new ViewPagerAdapter(imageLists);
		view_pager.setAdapter(adapter);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Index 4 is the last of the five pages. Only there is the button visible and the flag
		// saved, so reaching the end stores "is_first" as true even if the button is never tapped.
		if (position == 4) {
			button.setVisibility(View.VISIBLE);
			SharedPreferencesUtils.saveBoolean(BaseApplication.getApplication(),
					"is_first", true);
		} else {
			button.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Hands out the prebuilt views directly rather than creating pages, so the same view objects
	 * are added and removed as the pager scrolls.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		private List<View> imageLists;

		public ViewPagerAdapter(List<View> imageLists) {
			this.imageLists = imageLists;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(imageLists.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(imageLists.get(position));
			// The view itself serves as the page key, which is why isViewFromObject can compare by
			// identity.
			return imageLists.get(position);
		}

		@Override
		public int getCount() {
			return imageLists.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	private void checkNewVersion() {
		// Connect and socket timeouts are both 3000 ms, matching the 3000 ms fallback delay
		// scheduled in onStart.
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
						// If no data arrives within 3000 ms, message 0 opens MainActivity without
						// update information.
						mHandler.sendMessageDelayed(msg1, 3000);
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						LogUtils.i("移除...");
						// Any download progress cancels the pending fallback, leaving onSuccess to
						// navigate.
						mHandler.removeMessages(0);
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> response) {
						try {
							// Expects an object whose "data" field holds JSON array text, and only
							// the first element is read. A missing key, an empty array or a
							// missing field throws JSONException and lands in the catch block.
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
							GuideActivity.this.finish();
						} catch (JSONException e) {
							e.printStackTrace();
							// Clearing all four fields makes MainActivity skip its version
							// comparison, which needs a non-null version.
							version = size = updatelog = downlink = null;
							mHandler.sendEmptyMessage(0);
						}
					}

					@Override
					public void onFailure(com.lidroid.xutils.exception.HttpException arg0, String arg1) {
					}

				});
	}
}
