/*
 * Base for the app's pagers: the constructor stores the context in a static field shared by every
 * pager, builds the subclass view through initView, switches it to software rendering and then
 * calls refreshView. Subclasses start xUtils HTTP requests through load, show and hide one shared
 * progress dialog, and swap broadcast receivers with replaceReceiver, all against the most
 * recently stored context.
 */
package com.elbenia.pager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbenia.manager.BaseApplication;
import com.elbenia.ui.view.CustomProgressDialog;
import com.elbenia.utils.Utils;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.NetWorkHelper;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.task.Priority;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class BasePager {

	/**
	 * Static, so each new pager overwrites it; the dialog, receivers and network checks use the
	 * context of the most recently constructed pager.
	 */
	public static Context context; // 上下文
	private View view;// 子类视图
	protected HttpUtils httpUtils;// 网络框架请求
	private static CustomProgressDialog progressDialog = null;
	protected static ImageLoader imageLoader;
	/**
	 * Handler of the latest request started by load; left unchanged when load returns early.
	 */
	protected HttpHandler<?> send;
	public boolean is_load = false;
	private RelativeLayout elbenia_main_view;
	public TextView txt_title;
	private FrameLayout content_loading_view_error;

	public BasePager(Context context) {
		this.context = context;
		// 判断手机网络是否连接
		NetWorkHelper.isNetOpen(context);
		// Runs before the subclass constructor body and field initializers, so initView and
		// refreshView must not depend on subclass fields.
		view = initView();
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		imageLoader = BaseApplication.imageLoader;
		refreshView();
	}

	public abstract void initData(); // 初始化数据

	public abstract View initView(); // 初始化视图

	/**
	 * Registers br for filter in place of old, the receiver that an earlier pager of the same kind
	 * left registered (null for none), and returns br for the caller to keep.
	 */
	protected static BroadcastReceiver replaceReceiver(BroadcastReceiver old, BroadcastReceiver br,
			IntentFilter filter) {
		if (old != null) {
			try {
				context.unregisterReceiver(old);
			} catch (IllegalArgumentException e) {
				// not registered with this context
			}
		}
		context.registerReceiver(br, filter);
		return br;
	}

	public abstract void refreshView();

	public View getRootView() {
		return view;
	}

	// 网络请求
	public void load(HttpRequest.HttpMethod method, final String url, RequestParams params,
			final RequestCallBack<?> callBack) {
		// The client is built on a pager's first load and reused for its later requests.
		if (httpUtils == null) {
			httpUtils = new HttpUtils(0);
			// 设置缓存过期时间
			httpUtils.configCurrentHttpCacheExpiry(3000);
		}
		// UI_TOP priority is set only on these default params; params passed in keep their own
		// priority.
		if (params == null) {
			params = new RequestParams();
			params.setPriority(Priority.UI_TOP);
		}
		int netType = Utils.getNetworkType(context);
		// With no network the request is dropped and callBack never fires, so any progress dialog
		// started for it stays open.
		if (netType == 0) {
			return;
		}
		send = httpUtils.send(method, url, params, callBack);
		LogUtils.i("执行了啊");
	}

	public static void startProgressDialog() {
		// One static dialog serves every pager, so repeated starts reuse it and a single stop
		// closes it for all.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(context);
		}
		progressDialog.show();
	}

	public static void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing it makes the next start build a dialog on the current context.
			progressDialog = null;
		}
	}

	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Static, so every listener in the process shares it; a URI is added once, on its first
		 * successful load.
		 */
		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
}
