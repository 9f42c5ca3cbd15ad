/*
 * Builds a singer detail screen from a singer id. initData reads the saved login id, binds widgets
 * from a view held by the application, shows any cached singer JSON, and then refetches it. A
 * background thread fetches the user's favourite singers at the same time. Parsed singer data
 * fills the avatar, title and heat, posts message 1 so the handler loads a blurred background, and
 * builds a three-tab ViewPager of song and album pagers. Message 3 syncs the favourites checkbox
 * with the fetched list, then reattaches the listener that sends add or delete requests.
 */
package com.elbenia.pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.bean.MusicInfo;
import com.elbenia.bean.SingerAlbumsDetailsInfo;
import com.elbenia.bean.SingerAlbumsInfo;
import com.elbenia.bean.SingerDetailsPageInfo;
import com.elbenia.bean.SingerListInfo;
import com.elbenia.manager.BaseApplication;
import com.elbenia.ui.activity.PlayerImageDetailsActivity;
import com.elbenia.ui.activity.UserLoginRegisterActivity;
import com.elbenia.ui.view.BlurImageViewUtils;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.elbenia.utils.Utils;
import com.elbenia.utils.GsonUtils;
import com.elbenia.utils.ImageUtil;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.MyBitmapUtils;
import com.elbenia.utils.SharedPreferencesUtils;
import com.elbenia.utils.ToastShow;
import com.elbenia.view.pagerindicator.TabPageIndicator;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Widgets are looked up in view2, the view held by BaseApplication, not in the view this pager
 * inflates for itself.
 */
public class SearchSingerDetailPager extends BasePager{
	
	private ImageView singer_details_img;
	private CheckBox singer_details_favorites;
	private TextView singer_details_title_txtTitle;
	private ImageView singer_details_title_left;
	private TextView singer_details_heat;
	private ImageView singer_details_img_albums;
	//榜单
	private PullToRefreshListView lv_rank_details_pager;// 全部歌曲Listview
	private ImageView top_ranks_iv_view;

	private TextView tv_rank_name;
	private TextView tv_rank_date;

	private FrameLayout elbenia_main_view_rank;
	private RelativeLayout elbenia_main_view;
	private FrameLayout content_loading_view;
	
	private FrameLayout search_view_details;
	
	private ImageView top_singer_view;
	private FrameLayout content_loading_view_error;
	private FrameLayout elbenia_main_view_singer;
	
	private ArrayList<MusicInfo> musicList;

	private Bitmap bitmap;

	private String time;
	private String path;
	private String name;
	private String pic;
	/**
	 * Static, so every instance shares it. Checking the box sets it false; unchecking sets it true
	 * only when the application holds singer data.
	 */
	public static boolean iscancel=false;

	private String singerId;

	private String albumsUrl;
	
	private SingerAlbumsDetailsInfo singerAlbumsDetailsInfo;

	private String singerDetialUrl;

	private SingerListInfo singerListInfo;

	private String uid;

	private View view;

	private SingerAlbumsInfo singerAlbumsInfo;

	private int num=1;

	private View view2;
	
	private Bitmap showPic;

	/**
	 * Tab pagers and their titles, read by position; the adapter's getPageTitle takes index i from
	 * mDatas for the pager at index i in mLists.
	 */
	private List<BasePager> mLists = new ArrayList<BasePager>();
	private List<String> mDatas = new ArrayList<String>();

	/**
	 * Written by the indicator's page-change listener; setNavigatePager reads it to choose the
	 * pager it loads at once.
	 */
	private int mCurrentPosition = 0;

	private ViewPager view_pager;

	private TabPageIndicator indicator;
	private int isChecking=-1;

	DisplayImageOptions options;
	/**
	 * Blurs each background image once it has loaded; see AnimateFirstDisplayListener.
	 */
	public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private SingerDetailsPageInfo singerDetailsPageInfo;
	/**1：显示背景图片；3：根据收藏列表设置收藏状态*/
	Handler mHandler = new Handler(){
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				String url = (String) msg.obj;
				try {
					// If displayImage throws, a bundled banner is shown instead and its background
					// drawable is darkened by 80 on each colour channel.
					imageLoader.displayImage(url, top_singer_view, options, animateFirstListener);
				} catch (Exception e) {
					MyBitmapUtils.bitmapUtils.display(top_singer_view, "assets/img/default_banner_pic.png");
					changeLight(top_singer_view,-80);
				}
				break;
			case 2:
				break;
			case 3:
				LogUtils.e("\u5f53\u524d\u754c\u9762\u7684singerId--->"+singerId);
				singerListInfo = (SingerListInfo) msg.obj;
				// The box shows this singer's state; setting it is not the user's request.
				singer_details_favorites.setOnCheckedChangeListener(null);
				// The box starts unchecked and turns on only for a matching id; break stops later
				// entries from clearing it. Example: ids [a, b] with singerId b, i=0 sets false,
				// i=1 sets true and breaks.
				singer_details_favorites.setChecked(false);
				if(singerListInfo.status == 200){
					if (singerListInfo.data != null) {
						for (int i = 0; i < singerListInfo.data.size(); i++) {
							LogUtils.e("\u5df2\u6536\u85cf\u7684\u6240\u6709singerId--->"+singerListInfo.data.get(i).singerid);
							if (singerListInfo.data.get(i).singerid.equals(singerId)) {
								singer_details_favorites.setChecked(true);
								break;
							}
							singer_details_favorites.setChecked(false);
						}
					}
				}
				// The listener was removed above so these setChecked calls send no add or delete
				// request; this puts a fresh one back.
				setIsCheched(singerId, uid);
				break;
			default:
				break;
			}
		};
		
	};
	/**
	 * nclassid becomes singerId, which goes into every request URL; the passed container is made
	 * visible after the network fetch succeeds.
	 */
	public SearchSingerDetailPager(Context context,FrameLayout elbenia_main_view_singer,String nclassid) {
		super(context);
		this.singerId = nclassid;
		this.elbenia_main_view_singer = elbenia_main_view_singer;
	}

	@Override
	public View initView() {
		// This inflated view is returned as the pager root; the widgets used later come from view2
		// instead.
		view = View.inflate(context,R.layout.hot_singer_details_view, null);

		ViewUtils.inject(this,view);
		return view;
	}
	@Override
	public void initData() {
		//初始化导航页中的第三个页面
		if(NavigatePager.mLists.size() > 2){
			NavigatePager.mLists.get(2).initData();
		}
		//歌手详情 地址
		singerDetialUrl  = "http://api.music.example/Android/ApiHandler.ashx?action=getsingerbysingerid&SingerId="+singerId;
		LogUtils.d(singerDetialUrl);
		// Defaults to an empty string when no id is saved; it is sent as the login id in the
		// favourites query.
		uid = (String)SharedPreferencesUtils.getParam(context,"rid","");
		view2 = BaseApplication.getApplication().getView();
		//初始话控件并给事件
		initWidget(singerId,uid);
		
		
		
		new Thread()
		{
			public void run() {
				String urlString = "http://api.music.example/android/ApiHandler.ashx?action=FavoriteSinger&loginid="+uid;
				LogUtils.e(urlString);
				HttpUtils http = new HttpUtils();
				// A zero expiry stops a cached favourites response from being reused, so each open
				// queries again.
				http.configCurrentHttpCacheExpiry(0 * 1000);
				http.send(HttpMethod.GET,
						urlString ,
						new RequestCallBack<String>() {

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						LogUtils.d("\u6b63\u5728\u83b7\u53d6\u6570\u636e.....");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.d("\u83b7\u53d6\u6570\u636e\u6210\u529f!");
						if(singerListInfo != null){
							singerListInfo = null;
						}
						// The parsed list goes into a local and travels in the message; the
						// handler assigns the field when message 3 arrives.
						SingerListInfo singerListInfo = GsonUtils.changeGsonToBean(responseInfo.result, SingerListInfo.class);
						Message msg = new Message();
						msg.obj = singerListInfo;
						msg.what = 3;
						mHandler.sendMessage(msg);
					}

					@Override
					public void onStart() {
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.d("\u83b7\u53d6\u6570\u636e\u5931\u8d25!"+msg);
					}
				});
			};
		}.start();

		
		
		
		//从本地拿出缓存
		String result =SharedPreferencesUtils.getString(context, singerDetialUrl, "");
		LogUtils.w(result);
		if(!TextUtils.isEmpty(result)){
			processDataSinger(result);
		}
		//请求网络获取数据
		getMusicLibDataSinger(singerDetialUrl);	
	}

	@Override
	public void refreshView() {}

	/**请求网络获取数据*/
	private void getMusicLibDataSinger(final String singerDetialUrl) {


		load(HttpMethod.GET,singerDetialUrl,
				null,
				new RequestCallBack<String>() {

			public void onLoading(long total, long current,
					boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The response is saved before parsing so the next open can show it from the
				// cache.
				SharedPreferencesUtils.saveString(context,singerDetialUrl ,responseInfo.result);
				LogUtils.d(responseInfo.result);
				processDataSinger(responseInfo.result);
				// The singer container becomes visible 1300 ms after a successful fetch.
				new Handler().postDelayed(new Runnable()
				{
					@Override
					public void run() {
						elbenia_main_view_singer.setVisibility(View.VISIBLE);
					}

				}, 1300);
			}


			@Override
			public void onFailure(HttpException error, String msg) {
				// Failure only shows a toast; anything already drawn from the cache stays on
				// screen.
				ToastShow.toastShow(context, "\u6570\u636e\u5931\u8d25");
			}
		});

		
		
		Utils.getNetworkType(context);
	}
	/**处理数据返回图片地址 并发消息*/
	@SuppressLint("NewApi")
	private void processDataSinger(String result) {
		// Nothing is drawn unless parsing succeeds with status 200 and non-null data; only the
		// first data entry is used.
		singerDetailsPageInfo = GsonUtils.changeGsonToBean(result,SingerDetailsPageInfo.class);
		if (singerDetailsPageInfo != null && singerDetailsPageInfo.status == 200) {
			if (singerDetailsPageInfo.data != null) {
				
				// The field is shared with the handler, and message 1 is sent below only after it
				// is built, so the background load uses these same options: disk cache only, drawn
				// as a circle.
				options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_album_pic150) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.default_album_pic150) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.default_album_pic150) // 设置图片加载或解码过程中发生错误显示的图片           
				.cacheInMemory(false) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.resetViewBeforeLoading(false)  // 设置图片在下载前是否重置，复位
				.displayer(new CircleBitmapDisplayer())
				.build();
				LogUtils.e("http://img.music.example/"+singerDetailsPageInfo.data.get(0).pic);
				imageLoader.displayImage("http://img.music.example/"+singerDetailsPageInfo.data.get(0).pic, singer_details_img, options);
				
				// The click opens the full-image activity with the avatar's screen position and
				// size; context is cast to Activity to turn off the transition.
				singer_details_img.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(!TextUtils.isEmpty(singerDetailsPageInfo.data.get(0).pic)){
						Intent intent = new Intent(context,PlayerImageDetailsActivity.class);
						
						intent.putExtra("images", "http://img.music.example/"+singerDetailsPageInfo.data.get(0).pic);
						intent.putExtra("position", 100);
						//获取目前控件在屏幕中的位置。
						int[] location = new int[2];
						singer_details_img.getLocationOnScreen(location);
						intent.putExtra("locationX", location[0]);//必须的，X坐标。
						intent.putExtra("locationY", location[1]);//必须的，y坐标。
						intent.putExtra("width",singer_details_img.getWidth());//必须的,控件宽度。
						intent.putExtra("height",singer_details_img.getHeight());//必须的,控件高度。
						context.startActivity(intent);
						//在startActivity后调用这个，不然会没有动画。到主页要调用另外一个同理
						((Activity)context).overridePendingTransition(0,0);
						}else {
							ToastShow.toastShow(context, "\u56fe\u7247\u8d44\u6e90\u4e0d\u5b58\u5728");
						}
						
					}
				});
				
				singer_details_title_txtTitle.setText(singerDetailsPageInfo.data.get(0).singer);
				singer_details_heat.setText("\u70ed\u5ea6\uff1a"+singerDetailsPageInfo.data.get(0).hits);
				Message msg = new Message();
				msg.obj = "http://img.music.example/"+singerDetailsPageInfo.data.get(0).pic;
				msg.what = 1;
				mHandler.sendMessage(msg);
				String bgPicUrl = "http://img.music.example/"+singerDetailsPageInfo.data.get(0).pic;
				// Each tab gets its own raw data string from the first entry together with the
				// background URL.
				setNavigatePager(bgPicUrl);
			}
		}
	}
	
	
	
	/**ViewPager*/
	private class ViewPagerAdapter extends PagerAdapter{

		private List<BasePager> mViewPager = null;
		public ViewPagerAdapter(List<BasePager> mLists){
			mViewPager = mLists;
		}

		/**移除对应位置的页面*/
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(mViewPager.get(position).getRootView());

		}

		/**返回对应位置的标题*/
		@SuppressWarnings("deprecation")
		@Override
		public CharSequence getPageTitle(int position) {
			return mDatas.get(position);
		}

		/**添加对应位置的页面*/
		@SuppressWarnings("deprecation")
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(mViewPager.get(position).getRootView());
			return mViewPager.get(position).getRootView();
		}

		@Override
		public int getCount() {
			return mViewPager.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

	}
	
	/**
	 * Each call clears mLists and adds three pagers in a fixed order: new songs, hot songs,
	 * albums. A second call, after the network response, replaces pagers built from the cache.
	 */
	private void setNavigatePager(String bgPicUrl) {
		LogUtils.e("setNavigatePager");
		indicator = (TabPageIndicator) view2.findViewById(R.id.singer_details_indicator);
		view_pager = (ViewPager) view2.findViewById(R.id.singer_details_pager);
		
		String albums = singerDetailsPageInfo.data.get(0).albums;
		String hotsongs = singerDetailsPageInfo.data.get(0).hotsongs;
		String newsongs = singerDetailsPageInfo.data.get(0).newsongs;
		
		mLists.clear();
		for (int i = 0; i < 3; i++) {
			switch (i) {
			case 0:
				mDatas.add("\u65b0\u6b4c");
				mLists.add(new NewSongPager(context,newsongs,singerId,bgPicUrl));
				LogUtils.e("NewSongPager-->"+newsongs.toString());
				break;
			case 1:
				mDatas.add("\u70ed\u6b4c");
				mLists.add(new HotSongPager(context,hotsongs,singerId,bgPicUrl));
				LogUtils.e("HotSongPager-->"+hotsongs.toString());
				break;
			case 2:
				mDatas.add("\u4e13\u8f91");
				mLists.add(new AlbumsPager(context,albums,singerId,bgPicUrl));
				LogUtils.e("AlbumsPager-->"+albums.toString());
				indicator.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}

		}
		indicator.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrentPosition = position;
				LogUtils.e("indicator"+position);
				BasePager pager = mLists.get(position);
				// A pager whose is_load flag is false gets initData when its tab is selected.
				if (!pager.is_load ) {
					pager.initData();
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		ViewPagerAdapter adapter = new ViewPagerAdapter(mLists);
		view_pager.setAdapter(adapter);
		indicator.setViewPager(view_pager);
		LogUtils.e("setCurrentItem");
		//默认显示第二页（热歌）
		indicator.setCurrentItem(1);
		// mCurrentPosition holds the position last recorded by the listener. Setting is_load
		// afterwards makes a later selection of this page skip the lazy load in onPageSelected.
		mLists.get(mCurrentPosition).initData();
		mLists.get(mCurrentPosition).is_load = true;
	}
	
	
	/**初始话控件*/
	private void initWidget(final String singerId,final String uid) {
		// The back button's handler uses elbenia_main_view, which is assigned only further down;
		// this works because the click comes later.
		content_loading_view = (FrameLayout) view2.findViewById(R.id.content_loading_view);
		ImageView loding_back = (ImageView) view2.findViewById(R.id.loding_back);
		TextView tv_title_text = (TextView) view2.findViewById(R.id.tv_title_text);
		tv_title_text.setText("\u6b4c\u624b");
		loding_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				elbenia_main_view.setVisibility(View.VISIBLE);
				content_loading_view.setVisibility(View.INVISIBLE);
			}
		});
		elbenia_main_view = (RelativeLayout) view2.findViewById(R.id.elbenia_main_view);
		search_view_details = (FrameLayout) view2.findViewById(R.id.search_view_details);
		singer_details_title_left = (ImageView) view2.findViewById(R.id.singer_details_title_left);
		singer_details_img = (ImageView) view2.findViewById(R.id.singer_details_img);
		singer_details_favorites = (CheckBox) view2.findViewById(R.id.singer_details_favorites);
		singer_details_title_txtTitle = (TextView) view2.findViewById(R.id.singer_details_title_txtTitle);
		singer_details_heat = (TextView) view2.findViewById(R.id.singer_details_heat);
		
		
		top_singer_view = (ImageView) view2.findViewById(R.id.top_singer_view);
		// Attaches the first listener; handler message 3 replaces it after syncing the box with
		// the favourites list.
		setIsCheched(singerId,uid);
	}
	
	/**
	 * Checking sends an add request with the singer id and the saved rid; unchecking sends a
	 * delete request. Both outcomes are only logged, and the box keeps its new state either way.
	 */
	private void setIsCheched(final String singerId,final String uid) {
		singer_details_favorites.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked ) {
					iscancel = false;
					LogUtils.d("\u9009\u4e2d----!"+iscancel);
					
					
					final String rid = (String) SharedPreferencesUtils.getParam(context, "rid","");
					String name = (String) SharedPreferencesUtils.getParam(context, "name","");
					String imageUrl = (String) SharedPreferencesUtils.getParam(context,"imageUrl","");
					LogUtils.e(imageUrl+name+rid);
					// The user counts as logged out only when rid, name and imageUrl are all
					// empty. The box is then unchecked with the listener detached, so no delete
					// request goes out, and the login screen opens.
					if ("".equals(rid)&&"".equals(name)&&"".equals(imageUrl)) {
						buttonView.setOnCheckedChangeListener(null);
						singer_details_favorites.setChecked(false);
						buttonView.setOnCheckedChangeListener(this);
						Intent intent = new Intent(context,UserLoginRegisterActivity.class);
						context.startActivity(intent);
					}else {
					new Thread()
					{
						public void run() {
							
							String urlString = "http://api.music.example/android/ApiHandler.ashx?action=AddColl&sid="+singerId+"&uid="+rid;
							LogUtils.e(urlString);
							HttpUtils http = new HttpUtils();
							http.configCurrentHttpCacheExpiry(0 * 1000);
							http.send(HttpMethod.GET,
									urlString ,
									new RequestCallBack<String>() {
										
										@Override
										public void onLoading(long total, long current, boolean isUploading) {
											LogUtils.d("\u6b63\u5728\u83b7\u53d6\u6570\u636e.....");
										}
										
										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											LogUtils.d("\u83b7\u53d6\u6570\u636e\u6210\u529f!");
										}
										
										@Override
										public void onStart() {
											LogUtils.d("onStart()!");
										}
										
										@Override
										public void onFailure(HttpException error, String msg) {
											LogUtils.d("\u83b7\u53d6\u6570\u636e\u5931\u8d25!"+msg);
										}
									});
						};
					}.start();
				}
				}else {
					LogUtils.d("\u5426\u9009\u4e2d----!"+iscancel);
					if(BaseApplication.getApplication().getSingerdata() != null){
						iscancel = true;
					}
					
					new Thread()
					{
						public void run() {
							// The delete request reads rid from preferences again here instead of
							// using the uid parameter.
							String urlString = "http://api.music.example/android/ApiHandler.ashx?action=DeleteColl&sid="+singerId+"&uid="+SharedPreferencesUtils.getParam(context, "rid","");
							LogUtils.e(urlString);
							HttpUtils http = new HttpUtils();
							http.configCurrentHttpCacheExpiry(0 * 1000);
							http.send(HttpMethod.GET,
									urlString ,
									new RequestCallBack<String>() {
										
										@Override
										public void onLoading(long total, long current, boolean isUploading) {
											LogUtils.d("\u6b63\u5728\u83b7\u53d6\u6570\u636e.....");
										}
										
										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											LogUtils.d("\u83b7\u53d6\u6570\u636e\u6210\u529f!");
										}
										
										@Override
										public void onStart() {
										}
										
										@Override
										public void onFailure(HttpException error, String msg) {
											LogUtils.d("\u83b7\u53d6\u6570\u636e\u5931\u8d25!"+msg);
										}
									});
						};
					}.start();
				}
			}
		});
	}
	/**
	 * displayedImages is static, so every instance shares it. Each URI is recorded the first time
	 * it loads, but the blur runs on every load with a non-null bitmap.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					displayedImages.add(imageUri);
				}
				try {
					// The bitmap is zoomed at 1.0 on both axes, blurred at level 40, and the
					// result replaces the image; any exception falls back to a bundled album
					// picture.
					BlurImageViewUtils mBlurImageViewUtils = new BlurImageViewUtils(ImageUtil.zoomBitmap(loadedImage, 1.0F, 1.0F));
					LogUtils.e(loadedImage.getWidth()+"----"+loadedImage.getHeight());
					mBlurImageViewUtils.process(40);
					imageView.setImageBitmap(mBlurImageViewUtils.returnBlurredImage());
				} catch (Exception e) {
				LogUtils.i("\u6bdb\u73bb\u7483\u5931\u8d25\uff01");
					MyBitmapUtils.bitmapUtils.display(imageView, "assets/img/default_album_pic300.png");
				}
			}
		}
	}
	/**
	 * Scales the bitmap to the screen's width and height separately, so its aspect ratio can
	 * change, then crops 100x100 from the centre. Example: a 540x960 picture on a 1080x1920 screen
	 * scales by 2 to 1080x1920, and the crop starts at (490, 910).
	 */
	private Bitmap cutPicture(Bitmap bitmap) {
		DisplayMetrics dm = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		int picWidth = bitmap.getWidth();
		int picHeight = bitmap.getHeight();

		//显示缩放
		float scaleWidth = (float)screenWidth/picWidth;
		float scaleHeight = (float)screenHeight/picHeight;

		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth,scaleHeight);

		Bitmap picNewRes = Bitmap.createBitmap(bitmap, 0, 0, picWidth, picHeight, matrix, true);

		//截取屏幕中央100*100的图片
		showPic = Bitmap.createBitmap(picNewRes, screenWidth/2-50, screenHeight/2-50, 100, 100);

		return showPic;
	}
	
	/**
	 * The 4x5 matrix leaves R, G and B as they are, adds brightness to each of them and keeps
	 * alpha. A value of -80 darkens each channel by 80 on the 0 to 255 scale. The filter goes on
	 * the view's background drawable, not its image.
	 */
	private void changeLight(View view, int brightness) {  
        ColorMatrix cMatrix = new ColorMatrix();  
        cMatrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0,  
        		brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });  
        // 对图片处理  
        view.getBackground().setColorFilter(new ColorMatrixColorFilter(cMatrix));  
    } 

}
