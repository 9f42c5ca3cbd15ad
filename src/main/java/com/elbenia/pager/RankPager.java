/*
 * Shows the ranking screen as three grids filled from one JSON document. initData renders any copy
 * saved in SharedPreferences under the request URL, then always requests the document again; a
 * successful response is saved and rendered over the earlier one. processData accepts only a
 * parsed result with status 200 and non-null datas, feeding group 0 to the main grid, group 1 to
 * the category grid and group 2 to the others grid. Clicking a grid item looks up widgets in a
 * view held by the application, swaps the main view for a loading view and starts a
 * RankDetailsPager for that chart.
 */
package com.elbenia.pager;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbenia.R;
import com.elbenia.adapter.RankPager_category_Adapter;
import com.elbenia.adapter.RankPager_main_Adapter;
import com.elbenia.adapter.RankPager_others_Adapter;
import com.elbenia.bean.MusicInfo;
import com.elbenia.bean.RankDetailsInfo;
import com.elbenia.bean.RankPageInfo;
import com.elbenia.manager.BaseApplication;
import com.elbenia.ui.view.MyGridView;
import com.elbenia.utils.GsonUtils;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.SharedPreferencesUtils;
import com.elbenia.utils.ToastShow;
import com.elbenia.utils.UIUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

public class RankPager extends BasePager {

	private View view;
	private String url;
	private RankPageInfo rankPageInfo;
	@ViewInject(R.id.gv_main_pager)
	private MyGridView gv_main_pager;
	private RankPager_main_Adapter rankPager_main_Adapter;
	@ViewInject(R.id.gv_category_pager)
	private MyGridView gv_category_pager;
	private RankPager_category_Adapter rankPager_category_Adapter;
	@ViewInject(R.id.gv_others_pager)
	private MyGridView gv_others_pager;
	private RankPager_others_Adapter rankPager_others_Adapter;
	private Bitmap bitmap;
	private String bpic;
	private String name;
	private String path;
	private String urlString;
	private RankDetailsInfo rankDetailsInfo;
	private ArrayList<MusicInfo> musicList;
	private RankDetailsPager rankDetailsPager;
	private int position;
	private int num = 1;
	private View view2;
	private FrameLayout content_loading_view;
	private RelativeLayout elbenia_main_view = null;
	private FrameLayout elbenia_main_view_rank = null;
	private PullToRefreshListView lv_rank_details_pager;
	private ImageView top_ranks_iv_view;
	private ImageView loding_back;
	private ImageButton rank_ib_detail;
	private ImageButton rank_ib_play;
	private TextView tv_rank_name;
	private TextView tv_rank_date;

	public RankPager(Context context, String url) {
		super(context);
		this.url = url;

	}
	@Override
	public View initView() {
		// Only inflates the layout and injects the three grids; they stay without adapters until
		// processData accepts a response.
		view = View.inflate(context, R.layout.activity_main_rankfragment, null);
		ViewUtils.inject(this, view);
		return view;
	}
	DisplayImageOptions options;
	@Override
	public void initData() {
		LogUtils.e("榜单刷新");
		// The device memory class and the screen size in dp are read only for the two log lines
		// that follow.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		int memoryClass = am.getMemoryClass();
		LogUtils.e("本应用在手机上可支配" + memoryClass + "兆内存！");
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int w_screen = UIUtils.px2dip(dm.widthPixels);
		int h_screen = UIUtils.px2dip(dm.heightPixels);
		Log.i("屏幕信息", "屏幕尺寸2：宽度 = " + w_screen + "高度 = " + h_screen
				+ "密度DPI = " + dm.densityDpi);
		String cached = SharedPreferencesUtils.getString(context, "http://api.music.example/BangClass/bangclass_android.js", "");
		LogUtils.w(cached);
		// An empty string, which is also the default for a missing key, skips the cached render;
		// the network request below runs either way.
		if (!TextUtils.isEmpty(cached)) {
			processData(cached);
		}
		getMusicLibData("http://api.music.example/BangClass/bangclass_android.js");
	}
	/**
	 * 请求数据
	 */
	private void getMusicLibData(String url2) {
		// The same URL serves as the preferences key, so the saved response is the one initData
		// reads next time.
		load(HttpRequest.HttpMethod.GET, "http://api.music.example/BangClass/bangclass_android.js", null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						SharedPreferencesUtils.saveString(context,
								"http://api.music.example/BangClass/bangclass_android.js", responseInfo.result);
						LogUtils.e(responseInfo.result.trim());
						processData(responseInfo.result);
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure only a toast appears; any grids already drawn from the cached
						// copy stay as they are.
						ToastShow.toastShow(context, "数据失败");
					}
				});
	}
	/**
	 * 解析数据
	 * 
	 * @param result json数据
	 */
	private void processData(String result) {
		// 设置自己的任务已经完成
		is_load = true;
		// 解析数据
		rankPageInfo = GsonUtils.changeGsonToBean(result, RankPageInfo.class);
		// is_load is set before this check, so a response that fails to parse or has another
		// status still counts as loaded and leaves the grids unchanged.
		if (rankPageInfo != null && rankPageInfo.status == 200
				&& rankPageInfo.datas != null) {
			// Clearing the adapters makes each null check below pass, so every accepted response
			// rebuilds all three grids and their listeners.
			rankPager_main_Adapter = null;
			rankPager_category_Adapter = null;
			rankPager_others_Adapter = null;
			// 系统主要排行榜
			if (rankPager_main_Adapter == null) {
				rankPager_main_Adapter = new RankPager_main_Adapter(context,rankPageInfo.datas);
				gv_main_pager.setAdapter(rankPager_main_Adapter);
				// Universal Image Loader's PauseOnScrollListener is set here to pause image
				// loading while the grid is dragged, but not during a fling.
				gv_main_pager.setOnScrollListener(new PauseOnScrollListener(imageLoader,true, false));
				gv_main_pager.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						LogUtils.e("-------->"+ BaseApplication.getMainThreadId());
						view2 = BaseApplication.getApplication().getView();
						// initWidget must run before the visibility changes below, because it
						// assigns elbenia_main_view and content_loading_view from view2.
						initWidget();
						// The clicked position is used as an index into data1 of group 0.
						String url2 = rankPageInfo.datas.get(0).data1.get(position).url;
						bpic = rankPageInfo.datas.get(0).data1.get(position).bpic;
						name = rankPageInfo.datas.get(0).data1.get(position).name;
						String shareUrl = rankPageInfo.datas.get(0).data1.get(position).shareUrl;
						String pic = rankPageInfo.datas.get(0).data1.get(position).pic;
						// Example: an entry url of list?id=7 becomes the fixed host prefix
						// followed by list?id=7&PageIndex=1&PageSize=30, asking for PageIndex 1
						// with PageSize 30.
						urlString = "http://api.music.example/" + url2 + "&PageIndex=1&PageSize=30";

						elbenia_main_view.setVisibility(RelativeLayout.INVISIBLE);
						content_loading_view.setVisibility(FrameLayout.VISIBLE);

						// A new RankDetailsPager is made on each click and kept in
						// rankDetailsPager, built from the chart's request URL, bpic, name, pic
						// and shareUrl.
						rankDetailsPager = new RankDetailsPager(context, urlString, bpic, name, pic, shareUrl);
						rankDetailsPager.initData();
					}
				});
			}
			// 分类排行榜
			if (rankPager_category_Adapter == null) {
				rankPager_category_Adapter = new RankPager_category_Adapter(
						context, rankPageInfo.datas);
				gv_category_pager.setAdapter(rankPager_category_Adapter);
				gv_category_pager.setOnScrollListener(new PauseOnScrollListener(
						imageLoader, true, false));
				// These log lines read the first entry of group 1's data2, so datas needs at least
				// two groups and a non-empty data2 here.
				LogUtils.e(rankPageInfo.datas.get(1).data2.get(0).pic);
				LogUtils.e(rankPageInfo.datas.get(1).data2.get(0).name);
				gv_category_pager
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								view2 = BaseApplication
										.getApplication().getView();
								initWidget();
								// Same steps as the main grid, with position indexing data2 of
								// group 1.
								String url2 = rankPageInfo.datas.get(1).data2.get(
										position).url;
								bpic = rankPageInfo.datas.get(1).data2.get(
										position).bpic;
								String pic = rankPageInfo.datas.get(1).data2.get(
										position).pic;
								name = rankPageInfo.datas.get(1).data2.get(
										position).name;
								String shareUrl = rankPageInfo.datas.get(1).data2.get(
										position).shareUrl;
								urlString = "http://api.music.example/" + url2
										+ "&PageIndex=1&PageSize=30";
								elbenia_main_view
										.setVisibility(RelativeLayout.INVISIBLE);
								content_loading_view
										.setVisibility(FrameLayout.VISIBLE);
								// 详情界面
								rankDetailsPager = new RankDetailsPager(
										context, urlString, bpic, name, pic,
										shareUrl);
								rankDetailsPager.initData();

							}
						});
			}
			// 其他的排行榜
			if (rankPager_others_Adapter == null) {
				rankPager_others_Adapter = new RankPager_others_Adapter(
						context, rankPageInfo.datas);
				gv_others_pager.setAdapter(rankPager_others_Adapter);
				gv_others_pager.setOnScrollListener(new PauseOnScrollListener(
						imageLoader, true, false));
				// Likewise, group 2's data3 must exist and be non-empty for these log lines.
				LogUtils.e(rankPageInfo.datas.get(2).data3.get(0).pic);
				LogUtils.e(rankPageInfo.datas.get(2).data3.get(0).name);
				gv_others_pager
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								view2 = BaseApplication
										.getApplication().getView();
								initWidget();
								// Position indexes data3 of group 2; the URL, the view switch and
								// the details pager follow the same steps as in the other two
								// grids.
								String url2 = rankPageInfo.datas.get(2).data3.get(
										position).url;
								bpic = rankPageInfo.datas.get(2).data3.get(
										position).bpic;
								name = rankPageInfo.datas.get(2).data3.get(
										position).name;
								String pic = rankPageInfo.datas.get(2).data3.get(
										position).pic;
								String shareUrl = rankPageInfo.datas.get(2).data3.get(
										position).shareUrl;
								urlString = "http://api.music.example/" + url2
										+ "&PageIndex=1&PageSize=30";
								elbenia_main_view
										.setVisibility(RelativeLayout.INVISIBLE);
								content_loading_view
										.setVisibility(FrameLayout.VISIBLE);
								rankDetailsPager = new RankDetailsPager(
										context, urlString, bpic, name, pic,
										shareUrl);
								rankDetailsPager.initData();
							}
						});
			}
		}
	}
	/**
	 * Looks up the details and loading widgets inside view2, so view2 must be set first; each
	 * click repeats the lookup and replaces the two click listeners.
	 */
	protected void initWidget() {
		content_loading_view = (FrameLayout) view2
				.findViewById(R.id.content_loading_view);
		elbenia_main_view_rank = (FrameLayout) view2
				.findViewById(R.id.elbenia_main_view_rank);
		elbenia_main_view = (RelativeLayout) view2.findViewById(R.id.elbenia_main_view);
		lv_rank_details_pager = (PullToRefreshListView) view2.findViewById(R.id.lv_rank_details_pager);
		top_ranks_iv_view = (ImageView) view2.findViewById(R.id.top_ranks_iv_view);
		loding_back = (ImageView) view2.findViewById(R.id.loding_back);

		rank_ib_detail = (ImageButton) view2.findViewById(R.id.rank_ib_detail2);
		rank_ib_play = (ImageButton) view2.findViewById(R.id.rank_ib_play2);
		tv_rank_name = (TextView) view2.findViewById(R.id.tv_rank_name2);
		tv_rank_date = (TextView) view2.findViewById(R.id.tv_rank_date2);
		tv_title_text = (TextView) view2
				.findViewById(R.id.tv_title_text);
		singer_details_title_left = (ImageView) view2
				.findViewById(R.id.rank_details_title_left);
		// The left arrow in the title bar brings back the main view and hides the rank details
		// container.
		singer_details_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				elbenia_main_view.setVisibility(View.VISIBLE);
				elbenia_main_view_rank.setVisibility(View.INVISIBLE);
			}
		});

		tv_title_text.setText("榜单");
		// The back image on the loading view also restores the main view, and hides
		// content_loading_view instead.
		loding_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				elbenia_main_view.setVisibility(View.VISIBLE);
				content_loading_view.setVisibility(View.INVISIBLE);
			}
		});
	}
	private String moreUrl;
	private String moreLoadUrl;
	/**
	 * Both are assigned in initWidget from view2, like the widgets declared above.
	 */
	private TextView tv_title_text;
	private ImageView singer_details_title_left;
	/**
	 * Left empty; new content reaches this page only through initData and the request callback.
	 */
	@Override
	public void refreshView() {
	}
}
