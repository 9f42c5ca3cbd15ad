/*
 * Shows a paged list of singers that match a search key and opens a singer's detail screen when a
 * row is tapped. initView builds the list and its listeners. initData must run next, because it
 * sets the base URL and requests page 1; later pages are requested when the last row becomes
 * visible. getMoreLoadUrl writes the page number into searchSingersUrl, getMusicLibData fetches
 * it, and processData replaces or appends rows in the singers list, which the adapter shares by
 * reference. The num and isLoadingMore fields coordinate paging between the scroll listener and
 * the request callbacks.
 */
package com.elbenia.pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbenia.R;
import com.elbenia.ViewHolder;
import com.elbenia.bean.SearchResultInfo;
import com.elbenia.bean.SingerDetailsPageInfo;
import com.elbenia.manager.BaseApplication;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.elbenia.utils.FastBlur;
import com.elbenia.utils.GsonUtils;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.MyBitmapUtils;
import com.elbenia.utils.SharedPreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

public class SearchSingerPager extends BasePager {

	private View view;
	@ViewInject(R.id.pb_search_song_loading)
	private ProgressBar pb_search_song_loading;
	@ViewInject(R.id.lv_search_song_details_pager)
	private PullToRefreshListView lv_search_song_details_pager;
	private View view2;
	private RelativeLayout elbenia_main_view;
	private FrameLayout search_view_details;
	private ImageView singer_details_title_left;
	private ImageView singer_details_img;
	private CheckBox singer_details_favorites;
	private TextView singer_details_title_txtTitle;
	private TextView singer_details_heat;
	private String searchKey;
	private FrameLayout content_loading_view;
	private FrameLayout elbenia_main_view_singer;
	private RelativeLayout top_fm_view;
	/**
	 * Rows for the list, created in initView and passed to SingersListAdapter as the same object,
	 * so clearing or appending here changes what the adapter shows after notifyDataSetChanged.
	 */
	private List<SearchResultInfo.Data2> singers;
	/**
	 * Page number written into the ap parameter; it starts at 1, is raised before each further
	 * page and is lowered again if that page fails.
	 */
	private int num = 1;// 上拉加载的num
	/**
	 * True while a further page is in flight, so repeated last-item events cannot request
	 * overlapping pages; both callbacks clear it for non-refresh requests.
	 */
	private boolean isLoadingMore = false;
	/**
	 * Base URL for page 1, set in initData; getMoreLoadUrl derives every page URL from it, so it
	 * must be set before any paging.
	 */
	private String searchSingersUrl2;
	private String searchSingersUrl;
	private SingersListAdapter singersListAdapter = null;
	private String path;// 得到大图的地址
	DisplayImageOptions options;
	private SingerDetailsPageInfo singerDetailsPageInfo;
	private String singerDetialUrl;

	/**
	 * what == 1: 读取缓存的大图并在子线程中模糊处理; what == 2: 把模糊后的图设为背景
	 */
	Handler mHandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String bgPicUrl = (String) msg.obj;
				try {
					// Takes the file path from the image loader's disk cache for this URL; any
					// exception along this path lands in the catch below.
					path = imageLoader.getDiskCache().get(bgPicUrl).getPath();
					Bitmap bitmap = BitmapFactory.decodeFile(path);
					if (bitmap != null) {
						// Scaling runs on the handler's thread and only the blur goes to a worker
						// thread, which posts its result back as what == 2 so the background is
						// set on the handler's thread.
						final Bitmap showPic = cutPicture(bitmap);
						new Thread() {
							@Override
							public void run() {
								long startWhen = System.nanoTime();
								Drawable blurImages = FastBlur.BlurImages(showPic, context);
								long endWhen = System.nanoTime();
								// Converts nanoseconds to milliseconds, so 45,000,000 ns logs 45.
								LogUtils.e("Calendar upgrade took " + (endWhen - startWhen) / 1000000L + " ms");
								Message msg = new Message();
								msg.obj = blurImages;
								msg.what = 2;
								mHandler.sendMessage(msg);
							}
						}.start();
					}
				} catch (Exception e) {
					// 读取失败时先显示默认背景, 再重新尝试
					top_fm_view.setBackgroundResource(R.drawable.player_bg);
					// The same URL is posted again as what == 1, so reading is retried once if
					// it throws.
					if (msg.arg1 == 0) {
						Message msg2 = new Message();
						msg2.obj = bgPicUrl;
						msg2.what = 1;
						// arg1 = 1 marks the retry, so a second failure does not post again.
						msg2.arg1 = 1;
						mHandler.sendMessage(msg2);
					}
				}
			} else if (msg.what == 2) {
				Drawable blurImages = (Drawable) msg.obj;
				top_fm_view.setBackground(blurImages);
				changeLight(top_fm_view, -80);
			}
		}
	};

	public SearchSingerPager(Context context, List<SearchResultInfo.Data2> singers, String searchKey) {
		super(context);
		this.searchKey = searchKey;
	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.search_song_listview, null);
		ViewUtils.inject(this, view);
		singers = new ArrayList<SearchResultInfo.Data2>();
		/**
		 * @listView item的点击事件
		 */
		lv_search_song_details_pager.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private SearchResultInfo.Data2 data;

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				pb_search_song_loading.setVisibility(View.INVISIBLE);
				/**
				 * 有HeaderView时位置要减去一位
				 */
				ListView listView = lv_search_song_details_pager.getRefreshableView();
				if (listView.getHeaderViewsCount() > 0) {
					data = singers.get(position - 1);
				} else {
					data = singers.get(position);
				}
				// Marks the tapped singer as read and redraws the rows; nothing here clears the
				// flag.
				if (!data.is_read) {
					data.is_read = true;
				}
				singersListAdapter.notifyDataSetChanged();
			}

		});
		/***
		 * ListView 的上拉加载数据
		 */
		lv_search_song_details_pager.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Unless a page is still loading, the next page is requested, and the result is
				// appended because isRefresh is false. A failed page steps num back.
				if (isLoadingMore) {
					return;
				}
				// Set before the request goes out, so an event that arrives during the request
				// returns early.
				isLoadingMore = true;
				num++;
				getMoreLoadUrl(num);
				getMusicLibData(searchSingersUrl, false);
				LogUtils.e(searchSingersUrl);
			}
		});
		return view;
	}

	@Override
	public void initData() {
		// 得到搜索到的歌手列表
		searchSingersUrl2 = "http://api.songsite.example/android/apihandler.ashx?action=SearchKey&key=" + searchKey
				+ "&p=1&c=0&ap=1&ac=30&sp=1&sc=0";
		getMoreLoadUrl(num);
		// Page 1 is loaded as a refresh, so it replaces any rows and its response is cached.
		getMusicLibData(searchSingersUrl2, true);
		/***
		 * 显示歌手详情
		 */
		lv_search_song_details_pager.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
				// Widgets are looked up in a view held by the application object, not in this
				// pager's layout, so that view must contain the ids used in initWidget.
				view2 = BaseApplication.getApplication().getView();
				initWidget();
				search_view_details.setVisibility(View.INVISIBLE);
				content_loading_view.setVisibility(View.VISIBLE);
				// position - 1 assumes one header row before the singers; the detail pager draws
				// into elbenia_main_view_singer for the singer's nclassid.
				SearchSingerDetailPager searchSingerDetailPager = new SearchSingerDetailPager(context,
						elbenia_main_view_singer, singers.get(position - 1).nclassid);
				searchSingerDetailPager.initData();
			}
		});
	}

	/***
	 * 初始化控件
	 */
	private void initWidget() {
		content_loading_view = (FrameLayout) view2.findViewById(R.id.content_loading_view);
		ImageView loding_back = (ImageView) view2.findViewById(R.id.loding_back);
		TextView loding_title = (TextView) view2.findViewById(R.id.tv_title_text);
		loding_title.setText("歌手");
		loding_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				elbenia_main_view.setVisibility(View.VISIBLE);// 显示
				content_loading_view.setVisibility(View.INVISIBLE);
			}
		});
		elbenia_main_view_singer = (FrameLayout) view2.findViewById(R.id.elbenia_main_view_singer);
		elbenia_main_view = (RelativeLayout) view2.findViewById(R.id.elbenia_main_view);
		search_view_details = (FrameLayout) view2.findViewById(R.id.search_view_details);
		// 搜索歌手的界面所用的
		singer_details_title_left = (ImageView) view2.findViewById(R.id.singer_details_title_left);
		singer_details_img = (ImageView) view2.findViewById(R.id.singer_details_img);
		singer_details_favorites = (CheckBox) view2.findViewById(R.id.singer_details_favorites);
		singer_details_title_txtTitle = (TextView) view2.findViewById(R.id.singer_details_title_txtTitle);
		singer_details_heat = (TextView) view2.findViewById(R.id.singer_details_heat);
		top_fm_view = (RelativeLayout) view2.findViewById(R.id.top_singers_view);

		singer_details_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				search_view_details.setVisibility(View.VISIBLE);
				elbenia_main_view_singer.setVisibility(View.INVISIBLE);
			}
		});
	}

	/*****
	 * 得到更多数据的地址, 存入searchSingersUrl
	 * 
	 * @param num2
	 *            页码
	 * @return 页码
	 */
	private int getMoreLoadUrl(int num2) {
		num = num2;
		// Splits around the page parameter and rebuilds it. For example, with num = 2 the text
		// before '&ap=1', then '&ap=2', then '&ac=30&sp=1&sc=0' give the base URL with only the
		// page changed.
		String path = searchSingersUrl2.split("&ap=1")[0];
		String path2 = searchSingersUrl2.split("&ap=1")[1];
		path += "&ap=";
		searchSingersUrl = path + num + path2;
		LogUtils.e(searchSingersUrl);
		return num;
	}

	private void getMusicLibData(final String url, final boolean isRefresh) {
		load(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				pb_search_song_loading.setVisibility(View.INVISIBLE);
				// For a further page the guard is released so the next last-item event can load
				// again.
				if (!isRefresh) {
					isLoadingMore = false;
				}
				if (isRefresh) {
					// Only refresh responses are cached, keyed by their full URL; appended pages
					// are not stored.
					SharedPreferencesUtils.saveString(context, url, responseInfo.result);
				}
				processData(responseInfo.result, isRefresh);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("数据失败");
				pb_search_song_loading.setVisibility(View.INVISIBLE);
				lv_search_song_details_pager.onRefreshComplete();
				if (!isRefresh) {
					// Steps back the page raised in onLastItemVisible, so the next event asks for
					// the same page again: if num 3 fails it becomes 2, and the next event tries 3
					// again.
					num--;
					isLoadingMore = false;
				}
			}
		});
	}

	/**
	 * 解析搜索结果
	 * 
	 * @param result
	 */
	protected void processData(String result, boolean isRefresh) {
		pb_search_song_loading.setVisibility(View.INVISIBLE);
		// A null bean only ends the refresh animation, and a parsed result whose status is not 200
		// leaves the list unchanged.
		SearchResultInfo searchResultInfo = GsonUtils.changeGsonToBean(result, SearchResultInfo.class);
		if (searchResultInfo != null) {
			if (searchResultInfo.status == 200 && singers != null) {
				// A refresh clears before appending, so page 1 replaces the old rows; paging keeps
				// them and adds the new page at the end.
				if (isRefresh) {
					singers.clear();
					for (int i = 0; i < searchResultInfo.data2.size(); i++) {
						singers.add(searchResultInfo.data2.get(i));
					}
				} else {
					for (int i = 0; i < searchResultInfo.data2.size(); i++) {
						singers.add(searchResultInfo.data2.get(i));
					}
				}
				// The adapter is created once around the singers list itself; later pages need
				// only notifyDataSetChanged because the adapter reads that same list.
				if (singersListAdapter == null) {
					singersListAdapter = new SingersListAdapter(singers);
					lv_search_song_details_pager.getRefreshableView().setAdapter(singersListAdapter);
				} else {
					singersListAdapter.notifyDataSetChanged();
				}
			}
		} else {
			lv_search_song_details_pager.onRefreshComplete();
		}
	}

	/**
	 * 把图片缩放并裁剪成屏幕大小
	 */
	private Bitmap cutPicture(Bitmap bitmap) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int picWidth = bitmap.getWidth();
		int picHeight = bitmap.getHeight();
		float scaleWidth = (float) screenWidth / picWidth;
		float scaleHeight = (float) screenHeight / picHeight;
		Matrix matrix = new Matrix();
		// The x factor reduces to screenHeight / picWidth, so both sides scale to screenHeight.
		// For example, a 500 x 500 image on a 720 x 1280 screen becomes 1280 x 1280, and then the
		// top-left 720 x 1280 is cut out.
		matrix.postScale(screenHeight * scaleWidth / screenWidth, scaleHeight);
		Bitmap picNewRes = Bitmap.createBitmap(bitmap, 0, 0, picWidth, picHeight, matrix, true);
		// The crop needs the scaled width, which is screenHeight, to be at least screenWidth; on a
		// screen wider than it is tall createBitmap throws, and the handler's catch shows the
		// default background.
		Bitmap showPic = Bitmap.createBitmap(picNewRes, 0, 0, screenWidth, screenHeight);
		return showPic;
	}

	/**
	 * 调整背景亮度
	 */
	private void changeLight(RelativeLayout activity_player_skin, int brightness) {
		ColorMatrix matrix = new ColorMatrix();
		// Keeps each channel and adds brightness to red, green and blue, leaving alpha unchanged;
		// with -80 a red of 200 becomes 120, and values below 80 clamp to 0.
		matrix.set(new float[] { 1.0F, 0.0F, 0.0F, 0.0F, brightness, 0.0F, 1.0F, 0.0F, 0.0F, brightness, 0.0F, 0.0F,
				1.0F, 0.0F, brightness, 0.0F, 0.0F, 0.0F, 1.0F, 0.0F });
		// Filters the current background drawable, so a background must already be set, as it is
		// in the what == 2 branch.
		activity_player_skin.getBackground().setColorFilter(new ColorMatrixColorFilter(matrix));
	}

	@Override
	public void refreshView() {

	}

	/**
	 * Binds each singer to a row showing the name and a round image, reading the list it was
	 * given.
	 */
	public class SingersListAdapter extends BaseAdapter {
		List<SearchResultInfo.Data2> singers = null;

		public SingersListAdapter(List<SearchResultInfo.Data2> singers2) {
			this.singers = singers2;
		}

		@Override
		public int getCount() {
			return singers.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv_singer_name_other_singers = null;
			ImageView lv_img_other_singers = null;
			// A row is inflated only when no recycled view is passed in; ViewHolder.get then finds
			// the children within that view.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.other_singers_listview_item, null);
			}
			tv_singer_name_other_singers = ViewHolder.get(convertView, R.id.tv_singer_name_other_singers);
			lv_img_other_singers = ViewHolder.get(convertView, R.id.lv_img_other_singers);
			TextView lv_tv = null;
			lv_tv = tv_singer_name_other_singers;
			lv_tv.setText(singers.get(position).nclass);
			// Rebuilt for every row: a placeholder for loading, empty and failed images, disk
			// caching only, and a circular displayer.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_album_pic150)
					.showImageForEmptyUri(R.drawable.default_album_pic150).showImageOnFail(R.drawable.default_album_pic150)
					.cacheInMemory(false).cacheOnDisk(true).resetViewBeforeLoading(false)
					.displayer(new CircleBitmapDisplayer()).build();
			// The image URL is the image host followed by the singer's pic value, and it is passed
			// to both image loaders.
			MyBitmapUtils.bitmapUtils.display(lv_img_other_singers,
					"http://img.songsite.example/" + singers.get(position).pic);
			imageLoader.displayImage("http://img.songsite.example/" + singers.get(position).pic, lv_img_other_singers,
					options, animateFirstListener);
			return convertView;
		}

	}

}
