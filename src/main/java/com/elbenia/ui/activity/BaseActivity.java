/*
 * Base for the app's screens. Each subclass gets a title-less window, analytics hooks, a lazily
 * built HTTP client, and static helpers that act on activities held in a shared list. onCreate
 * fixes the start-up order: init runs, then initView, which by default calls the abstract
 * refreshView. Resume and pause record which activity is in the foreground. While the player
 * service runs, each of create, resume and pause sends the same notify broadcast. load checks
 * connectivity before sending any request.
 */
package com.elbenia.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.elbenia.manager.BaseApplication;
import com.elbenia.service.PlayerService;
import com.elbenia.utils.Utils;
import com.elbenia.utils.ToastShow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseActivity extends FragmentActivity {
	/**
	 * Set in onResume and cleared in onPause, so it is null whenever no activity is between those
	 * two calls.
	 */
	private static BaseActivity mForegroundActivity = null;// 当前处于前台的Activity
	/**
	 * Treated as a stack whose last element is the current activity; the helpers copy it while
	 * synchronized on the list itself.
	 */
	public static final List<BaseActivity> mActivities = new LinkedList<BaseActivity>();// 栈内Activity列表

	private HttpUtils httpUtils;

	/**
	 * Static, and set again to the singleton on every onCreate.
	 */
	protected static ImageLoader imageLoader;
	public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (PlayerService.isRun) {
			Intent intent = new Intent();
			intent.setAction("com.elbenia.service.ACTION_NOTIFY_CLICK");
			sendBroadcast(intent);
		}

		// Must run before any setContentView; subclasses set their layout inside initView, which
		// comes after this.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(null);
		imageLoader = ImageLoader.getInstance();
		BaseApplication.getApplication().addActivity(this);
		StatService.setOn(this, 1);
		StatService.setAppChannel(this, "9ku", true);
		// init runs before initView, so a subclass can prepare state that its view setup needs.
		this.init();
		this.initView();
	}

	@Override
	protected void onResume() {
		if (PlayerService.isRun) {
			Intent intent = new Intent();
			intent.setAction("com.elbenia.service.ACTION_NOTIFY_CLICK");
			sendBroadcast(intent);
		}

		mForegroundActivity = this;
		StatService.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		if (PlayerService.isRun) {
			Intent intent = new Intent();
			intent.setAction("com.elbenia.service.ACTION_NOTIFY_CLICK");
			sendBroadcast(intent);
		}
		mForegroundActivity = null;
		StatService.onPause(this);
		super.onPause();
	}

	protected void init() {

	}

	protected void initView() {
		this.refreshView();
	}

	public abstract void refreshView();

	/**
	 * 结束所有Activity
	 */
	public static void finishAll() {
		// Finishing works on a copy taken under the lock, so the loop is not affected if the list
		// changes while activities finish.
		List<BaseActivity> copy;
		synchronized (mActivities) {
			copy = new ArrayList<BaseActivity>(mActivities);
		}
		for (BaseActivity activity : copy) {
			activity.finish();
		}
	}

	/**
	 * except 除了
	 *
	 * @param except
	 */
	public static void finishAll(BaseActivity except) {
		List<BaseActivity> copy;
		synchronized (mActivities) {
			copy = new ArrayList<BaseActivity>(mActivities);
		}
		for (BaseActivity activity : copy) {
			// Compared by identity; passing null finishes every listed activity.
			if (activity != except)
				activity.finish();
		}
	}

	/**
	 * 是否有activity在运行
	 *
	 * @return
	 */
	public static boolean hasActivity() {
		return mActivities.size() > 0;
	}

	/**
	 * 获取前台Activity
	 *
	 * @return
	 */
	public static BaseActivity getForegroundActivity() {
		return mForegroundActivity;
	}

	/**
	 * 获取当前Activity（堆栈中最后一个压入的）
	 *
	 * @return
	 */
	public static BaseActivity getCurrentActivity() {
		// Returns the last entry, or null when the list is empty; with three entries it returns
		// the third.
		List<BaseActivity> copy;
		synchronized (mActivities) {
			copy = new ArrayList<BaseActivity>(mActivities);
		}
		if (copy.size() > 0) {
			return copy.get(copy.size() - 1);
		}
		return null;
	}

	/**
	 * 退出程序
	 */
	public static void exitApp() {
		BaseActivity.finishAll();
		android.os.Process.killProcess(android.os.Process.myPid()); // kill当前进程
	}

	/**
	 * Stretches pic to the screen size, then cuts a 100 by 100 square from the centre. For a 1080
	 * by 1920 screen and a 540 by 960 picture, both scales are 2.0 and the crop starts at (490,
	 * 910). Needs getCurrentActivity to return an activity.
	 */
	private static Bitmap cutPicture(Bitmap pic) {

		DisplayMetrics dm = new DisplayMetrics();
		WindowManager manager = BaseActivity.getCurrentActivity()
				.getWindowManager();
		manager.getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		int picWidth = pic.getWidth();
		int picHeight = pic.getHeight();

		float wScale = screenWidth / ((float) picWidth);
		float hScale = screenHeight / ((float) picHeight);

		Matrix m = new Matrix();
		m.postScale(wScale, hScale);
		Bitmap picNewRes = Bitmap.createBitmap(pic, 0, 0, picWidth, picHeight,
				m, true);
		int bigPicStartX = screenWidth / 2 - 50 - 0;
		int bigPicStartY = screenHeight / 2 - 50 - 0;
		Bitmap showPic = Bitmap.createBitmap(picNewRes, bigPicStartX,
				bigPicStartY, 100, 100);// 剪切
		return showPic;
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so every listener instance shares one record of the URIs already shown.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Only the first successful load of a URI fades in over 500 ms; later loads of the
				// same URI appear without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * 获取数据，封装
	 *
	 * @param method
	 * @param url
	 * @param requestParams
	 * @param cb
	 */
	public void load(HttpRequest.HttpMethod method, String url,
			RequestParams requestParams, RequestCallBack<?> cb) {
		// Created once per activity on first use, with a 3000 ms timeout and caching turned off.
		if (httpUtils == null) {
			httpUtils = new HttpUtils(3000);
			httpUtils.configCurrentHttpCacheExpiry(0);// 超时3000ms,不使用缓存
		}
		if (requestParams == null) {
			requestParams = new RequestParams();
		}
		int netCode = Utils.getNetworkType(BaseApplication
				.getApplication());

		// A network type of 0 means no connection: a toast is shown, no request is sent and cb is
		// never called.
		if (netCode == 0) {
			ToastShow.toastShow(BaseApplication.getApplication(), "无网络,请设置网络");
		} else {
			try {
				httpUtils.send(method, url, requestParams, cb);
			} catch (Exception e) {
				ToastShow.toastShow(BaseApplication.getApplication(), "地址为空");
			}
		}
	}
}
