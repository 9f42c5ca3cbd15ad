/*
 * Builds the home tab of a music app and drives what happens when the user taps items on it. A
 * cached copy of the home-page JSON is read from SharedPreferences and drawn at once, then the
 * same URL is fetched again and redrawn. processData splits the parsed sections by index into a
 * rolling banner (0), a rank grid (1), new songs (2), an FM grid (3) and hot songs (4). Banner and
 * rank taps swap a shared application view over to a RankDetailsPager, and song taps broadcast a
 * play intent. FM taps load the station's track list and play it, with state kept in
 * BaseApplication flags and the static mReceiver.
 */
package com.elbenia.pager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbenia.R;
import com.elbenia.adapter.FmAdapter;
import com.elbenia.adapter.HotSongAdapter;
import com.elbenia.adapter.NewSongAdapter;
import com.elbenia.adapter.RankAdapter;
import com.elbenia.bean.FMDetailsInfo;
import com.elbenia.bean.HomePageInfo;
import com.elbenia.bean.HomePageSlidingInfo;
import com.elbenia.bean.MusicInfo;
import com.elbenia.localmusic.SwitchDao;
import com.elbenia.manager.BaseApplication;
import com.elbenia.service.OnPlayerStateChangeListener;
import com.elbenia.ui.view.MyGridView;
import com.elbenia.ui.view.RollViewPager;
import com.elbenia.utils.ACache;
import com.elbenia.utils.CommonUtil;
import com.elbenia.utils.GsonUtils;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.NetWorkHelper;
import com.elbenia.utils.SharedPreferencesUtils;
import com.elbenia.utils.ToastShow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

/**
 * initData builds its request path from url, which only the (Context, String) constructor sets.
 */
public class HomePager extends BasePager {

	@ViewInject(R.id.dots_ll)
	private LinearLayout dots_ll;

	/**
	 * Container for the RollViewPager; it is emptied and refilled on every processData call.
	 */
	@ViewInject(R.id.top_musiclib_viewpager)
	// 图片轮播
	private LinearLayout top_musiclib_viewpager;

	@ViewInject(R.id.gv_rank_pager)
	private MyGridView gv_rank_pager;

	@ViewInject(R.id.tv_rank_more)
	private TextView tv_rank_more;

	@ViewInject(R.id.lv_newsong_pager)
	private ListView lv_newsong_pager;

	@ViewInject(R.id.lv_hotsong_pager)
	private ListView lv_hotsong_pager;

	@ViewInject(R.id.activity_main_ib_play)
	private ImageButton activity_main_ib_play;

	@ViewInject(R.id.activity_main_ib_next)
	private ImageButton activity_main_ib_next;

	@ViewInject(R.id.activity_main_ib_list)
	private ImageButton activity_main_ib_list;

	@ViewInject(R.id.gv_fm_pager)
	private MyGridView gv_fm_pager;

	/**
	 * These views are not injected from this pager's layout; initWidget looks them up in the
	 * shared application view on each banner or rank tap.
	 */
	private ImageView loding_back, singer_details_title_left, top_ranks_iv_view;

	private TextView tv_title_text, tv_rank_name, tv_rank_date, tv_number;

	/**
	 * A new instance is created on every processData call, so the one on screen is always from the
	 * latest parse.
	 */
	private RollViewPager mViewPager;
	/**
	 * One dot per banner image, rebuilt by initDot and handed to RollViewPager.
	 */
	private List<View> mDotLists;

	private PullToRefreshListView ptrlv, lv_rank_details_pager;

	private RankAdapter rankAdapter;
	private HomePageInfo homePageInfo;
	/**
	 * Banner picture URLs in section 0's content order, so index i matches dot i and the
	 * pagerPosition a tap reports.
	 */
	private ArrayList<String> imageLists;
	private HotSongAdapter hotSongAdapter;
	private NewSongAdapter newSongAdapter;
	/**
	 * Set false when a station is chosen and true once that station's network response has been
	 * handled.
	 */
	private boolean isLoaded;
	boolean loaded;
	private ACache mCache;
	private String url;
	DisplayImageOptions options;

	private FrameLayout content_loading_view;
	private RelativeLayout elbenia_main_view;
	private FrameLayout elbenia_main_view_rank;
	private HomePageSlidingInfo homePageSlidingInfo;
	private OnPlayerStateChangeListener stateChangeListener;
	/**
	 * view2 is the application-wide view fetched from BaseApplication on each banner or rank tap;
	 * view is this pager's own inflated root.
	 */
	private View view2, view;
	/**
	 * Holds every home section and is shared by FmAdapter, NewSongAdapter and HotSongAdapter, so
	 * it is cleared and refilled in place; notifyDataSetChanged then shows the new data without
	 * new adapters.
	 */
	private ArrayList<HomePageInfo.Data> musicList_s;
	private FMDetailsInfo fmDetailsInfo;
	
	private ImageButton rank_ib_detail,rank_ib_play;
	/**
	 * Big image for the detail pager: the banner's pic for banner taps, the item's bpic field for
	 * rank taps.
	 */
	private String bpic;

	public HomePager(Context context,
			OnPlayerStateChangeListener stateChangeListener) {
		super(context);
		this.stateChangeListener = stateChangeListener;
	}

	/**
	 * url is the path appended to the API base by initData and getMusicLibData.
	 */
	public HomePager(Context context, String url) {
		super(context);
		this.url = url;
	}

	@Override
	public View initView() {
		// 1.加载布局
		view = View.inflate(context, R.layout.activity_main_homefragment, null);
		// 2.注入
		ViewUtils.inject(this, view);
		// Created here because processData calls clear on it, so initView must run before any data
		// arrives.
		musicList_s = new ArrayList<HomePageInfo.Data>();
		return view;
	}

	/*
	 * 加载网络数据
	 */
	@Override
	public void initData() {
		// The cache key is the full request URL, the same key onSuccess saves under; with an empty
		// cache nothing is drawn until the request returns.
		String result = SharedPreferencesUtils.getString(context,
				"http://api.musiclib.example/" + url, "");
		LogUtils.e("http://api.musiclib.example/" + url);
		if (!TextUtils.isEmpty(result)) {
			processData(result);
		}
		// The network request always goes out, so processData can run twice: once from cache, once
		// from the fresh body.
		getMusicLibData(url);
	}

	/*
	 * 获取音乐库数据
	 */
	private void getMusicLibData(final String url) {
		// On success the fresh body is drawn first and then overwrites the cache; on failure the
		// cached screen stays and only a toast is shown.
		load(HttpRequest.HttpMethod.GET, "http://api.musiclib.example/" + url, null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						processData(responseInfo.result);
						SharedPreferencesUtils.saveString(context,
								"http://api.musiclib.example/" + url, responseInfo.result);
						LogUtils.v(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastShow.toastShow(context, "数据失败");
					}
				});
	}

	/*
	 * 数据解析
	 */
	private void processData(String result) {
		// is_load is not declared in this class; it is set before parsing, whatever the parse
		// result.
		is_load = true;
		// A null bean or a status other than 200 leaves every view as it was.
		homePageInfo = GsonUtils.changeGsonToBean(result, HomePageInfo.class);
		if (homePageInfo != null && homePageInfo.status == 200
				&& homePageInfo.data != null) {
			// 顶部轮播
			if (homePageInfo.status == 200 && homePageInfo.data != null) {
				// Dots are built first because the RollViewPager constructor takes mDotLists.
				initDot(homePageInfo.data.get(0).content.size());
				// 图片地址集合
				imageLists = new ArrayList<String>();
				for (int i = 0; i < homePageInfo.data.get(0).content.size(); i++) {
					imageLists.add(homePageInfo.data.get(0).content.get(i).pic);
				}
				mViewPager = new RollViewPager(context, mDotLists,
						new RollViewPager.MyOnClickListener() {
							@Override
							public void pagerOnClickListener(
									final int pagerPosition) {
								// Banner taps hide the rank name and date and pass section 0's
								// title; rank taps show them and pass the item's own title and
								// pic.
								view2 = BaseApplication.getApplication()
										.getView();
								initWidget();
								tv_rank_name.setVisibility(View.INVISIBLE);
								tv_rank_date.setVisibility(View.INVISIBLE);
								// pagerPosition indexes section 0's content; tapping the third
								// banner gives pagerPosition 2 and opens content.get(2).url under
								// the API base.
								final String url = "http://api.musiclib.example/"
										+ homePageInfo.data.get(0).content
												.get(pagerPosition).url;
								bpic = homePageInfo.data.get(0).content
										.get(pagerPosition).pic;
								final String shareUrl=homePageInfo.data.get(0).content.get(pagerPosition).shareUrl;
								// The main view is hidden and the loading view shown before the
								// detail pager loads; loding_back in initWidget reverses the swap.
								elbenia_main_view.setVisibility(View.INVISIBLE);
								content_loading_view
										.setVisibility(View.VISIBLE);
								rankDetailsPager = new RankDetailsPager(context,
										url,bpic,homePageInfo.data.get(0).title,bpic,shareUrl);
								rankDetailsPager.initData();
							}
						});
				// 设置轮播数据
				mViewPager.setImageLists(imageLists);
				mViewPager.setOffscreenPageLimit(5);
				// 启动轮播
				mViewPager.startRoll();
				top_musiclib_viewpager.removeAllViews();
				top_musiclib_viewpager.addView(mViewPager);
				gv_rank_pager
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, final int position, long id) {
								view2 = BaseApplication.getApplication()
										.getView();
								initWidget();
								tv_rank_name.setVisibility(View.VISIBLE);
								tv_rank_date.setVisibility(View.VISIBLE);
								// position indexes section 1's content, the same section whose
								// url, bpic, pic and shareUrl feed the detail pager.
								final String url = "http://api.musiclib.example/"
										+ homePageInfo.data.get(1).content
												.get(position).url;
								bpic = homePageInfo.data.get(1).content.get(
										position).bpic;
								final String pic = homePageInfo.data.get(1).content.get(position).pic;
								final String shareUrl=homePageInfo.data.get(1).content.get(position).shareUrl;
								elbenia_main_view.setVisibility(View.INVISIBLE);
								content_loading_view
										.setVisibility(View.VISIBLE);
								rankDetailsPager = new RankDetailsPager(context,
										url, bpic,
										homePageInfo.data.get(1).content.get(
												position).title,pic,shareUrl);
								rankDetailsPager.initData();
							}
						});
				// Fills musicList1 from section 2; the new-song click handler sends that list.
				setData(2);
				lv_newsong_pager
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(final AdapterView<?> parent,
									final View view, final int position, long id) {
								// With both flags false and getInt3() at 0, mReceiver clears the
								// FM highlight, so a song tap ends the FM selection.
								BaseApplication.getApplication().setBoolean2(
										false);
								BaseApplication.getApplication().setBoolean3(
										false);
								LogUtils.e(musicList1.get(position)
										.getMusicName());
								// When the "wifi" switch is "on", playback needs Wi-Fi enabled;
								// otherwise a toast says whether some other network exists or
								// none. With the switch off it plays on any connection.
								final SwitchDao mSwitchDao = new SwitchDao(
										context);
								final String stateWifi = mSwitchDao
										.getSwitchStateByname("wifi");
								final boolean wifiOpen = NetWorkHelper
										.isWifiEnabled(context);
								if (stateWifi.equals("on")) {
									if (wifiOpen) {
										// The broadcast carries the whole list plus the tapped
										// index, with where set to "internet", and is sent from a
										// new thread.
										new Thread() {
											public void run() {
												super.run();
												Intent intent = new Intent();
												intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
												intent.putParcelableArrayListExtra(
														"musicList", musicList1);
												intent.putExtra("position",
														position);
												intent.putExtra("where",
														"internet");
												context.sendBroadcast(intent);
											}
										}.start();
									} else {
										final boolean b = NetWorkHelper
												.isNetWorkAvaliable(context);
										if (b) {
											ToastShow
													.toastShow(context,
															"当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
										} else {
											ToastShow
													.toastShow(context,
															"无网络,暂时无法播放在线音乐");
										}
									}
								} else {
									new Thread() {
										public void run() {
											super.run();
											Intent intent = new Intent();
											intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
											intent.putParcelableArrayListExtra(
													"musicList", musicList1);
											intent.putExtra("position",
													position);
											intent.putExtra("where", "internet");
											context.sendBroadcast(intent);
										}
									}.start();
								}
							}
						});
				// The FM grid, its listener and mReceiver are set up only the first time; later
				// parses just re-apply the play position stored in BaseApplication.
				if (fmAdapter == null) {
					musicList_s.clear();
					for (int i = 0; i < homePageInfo.data.size(); i++) {
						musicList_s.add(homePageInfo.data.get(i));
					}
					fmAdapter = new FmAdapter(context, musicList_s);
					gv_fm_pager.setAdapter(fmAdapter);
					gv_fm_pager.setOnScrollListener(new PauseOnScrollListener(
							imageLoader, true, false));
					// If boolean2 is false, boolean3 is true and int3 is 0, the last tapped
					// station (currentPosition) is loaded and played again. If all three are false
					// or 0, the stored position and the highlight both reset to -1.
					mReceiver = new BroadcastReceiver() {

						@Override
						public void onReceive(Context context, Intent intent) {
							boolean flag = BaseApplication.getApplication()
									.getBoolean2();
							boolean flag3 = BaseApplication.getApplication()
									.getBoolean3();
							int int2 = BaseApplication.getApplication()
									.getInt3();

							LogUtils.e(int2 + "");
							LogUtils.e(flag + "");
							if (!flag && flag3 && int2 == 0) {
								setGv_fm_pager(currentPosition);
							}
							if (!flag && !flag3 && int2 == 0) {
								BaseApplication.getApplication().setInt(-1);
								fmAdapter.setPlayPosition(-1);
								fmAdapter.notifyDataSetChanged();
							}
						}
					};
					// Restores the highlight that setGv_fm_pager saved with setInt, so the chosen
					// station stays marked across reloads.
					int fmPosition = BaseApplication.getApplication().getInt();
					fmAdapter.setPlayPosition(fmPosition);
					fmAdapter.notifyDataSetChanged();
					gv_fm_pager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, final int position, long id) {
							// Refreshes the fourth pager in NavigatePager.mLists before the
							// station starts.
							NavigatePager.mLists.get(3).initData();
							BaseApplication.getApplication().setBoolean2(false);
							// boolean3 true marks FM mode, which makes mReceiver replay
							// currentPosition.
							BaseApplication.getApplication().setBoolean3(true);
							BaseApplication.getApplication().setInt3(0);
							currentPosition = position;
							setGv_fm_pager(position);
						}
					});
				} else {
					int fmPosition = BaseApplication.getApplication().getInt();
					fmAdapter.setPlayPosition(fmPosition);
					fmAdapter.notifyDataSetChanged();
				}
				// Fills musicList2 from section 4 for the hot-song click handler.
				setData(4);
				lv_hotsong_pager
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(final AdapterView<?> parent,
									final View view, final int position, long id) {
								BaseApplication.getApplication().setBoolean2(
										false);
								BaseApplication.getApplication().setBoolean3(
										false);
								LogUtils.e(musicList2.get(position)
										.getMusicName());
								final SwitchDao mSwitchDao = new SwitchDao(
										context);
								final String stateWifi = mSwitchDao
										.getSwitchStateByname("wifi");
								final boolean wifiOpen = NetWorkHelper
										.isWifiEnabled(context);
								if (stateWifi.equals("on")) {
									if (wifiOpen) {
										new Thread() {
											public void run() {
												super.run();
												Intent intent = new Intent();
												intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
												intent.putParcelableArrayListExtra(
														"musicList", musicList2);
												intent.putExtra("position",
														position);
												intent.putExtra("where",
														"internet");
												context.sendBroadcast(intent);
											}
										}.start();
									} else {
										final boolean b = NetWorkHelper
												.isNetWorkAvaliable(context);
										if (b) {
											ToastShow
													.toastShow(context,
															"当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
										} else {
											ToastShow
													.toastShow(context,
															"无网络,暂时无法播放在线音乐");
										}
									}
								} else {
									new Thread() {
										public void run() {
											super.run();
											Intent intent = new Intent();
											intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
											intent.putParcelableArrayListExtra(
													"musicList", musicList2);
											intent.putExtra("position",
													position);
											intent.putExtra("where", "internet");
											context.sendBroadcast(intent);
										}
									}.start();
								}
							}
						});
			}
			// A new RankAdapter is built on the full data list every time; the pause-on-scroll
			// listener stays on the grid, so it is attached only once.
			if (rankAdapter == null) {
				rankAdapter = new RankAdapter(context, homePageInfo.data);
				gv_rank_pager.setAdapter(rankAdapter);
				gv_rank_pager.setOnScrollListener(new PauseOnScrollListener(
						imageLoader, true, false));
			} else {
				rankAdapter = new RankAdapter(context, homePageInfo.data);
				gv_rank_pager.setAdapter(rankAdapter);
			}
			// Refilled in place because the song adapters hold this same list instance.
			musicList_s.clear();
			for (int i = 0; i < homePageInfo.data.size(); i++) {
				musicList_s.add(homePageInfo.data.get(i));
			}
			if (newSongAdapter == null) {
				newSongAdapter = new NewSongAdapter(context, musicList_s);
				lv_newsong_pager.setAdapter(newSongAdapter);
				lv_newsong_pager.setOnScrollListener(new PauseOnScrollListener(
						imageLoader, true, false));
			} else {
				// The adapter already holds musicList_s, so a notify is enough to show the
				// refilled data.
				newSongAdapter.notifyDataSetChanged();
			}
			if (hotSongAdapter == null) {
				hotSongAdapter = new HotSongAdapter(context, musicList_s);
				lv_hotsong_pager.setAdapter(hotSongAdapter);
				lv_hotsong_pager.setOnScrollListener(new PauseOnScrollListener(
						imageLoader, true, false));
			} else {
				hotSongAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Same cache-then-network pattern as initData, keyed by the full station URL.
	 */
	protected void setFMDetailsView(final String urlString) {
		String result = SharedPreferencesUtils.getString(context, urlString, "");
		LogUtils.w(result);
		if (!TextUtils.isEmpty(result)) {
			processDataDetails(result);
		}
		getMusicLibDataDetails(urlString);
	}

	private RankDetailsPager rankDetailsPager;

	private ArrayList<HomePageInfo> songLists;

	/*
	 * 获取详情数据
	 */
	private void getMusicLibDataDetails(final String urlString) {
		load(HttpRequest.HttpMethod.GET, urlString, null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						LogUtils.e(responseInfo.result);
						// Checked before parsing: a null musicList means setGv_fm_pager found no
						// cached list and started nothing, so playback starts here. If the cache
						// already played, the refresh only replaces the list.
						boolean waiting = musicList == null;
						processDataDetails(responseInfo.result);
						if (waiting) {
							playFmStation();
						}
						
						SharedPreferencesUtils.saveString(context, urlString,responseInfo.result);
						LogUtils.d(responseInfo.result);
						// isLoaded turns true only after the fresh list is in place and cached.
						isLoaded = true;
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastShow.toastShow(context, "数据失败");

					}
				});
	}

	/*
	 * 数据解析
	 */
	private void processDataDetails(String result) {
		// Only status 200 with data rebuilds musicList; otherwise musicList keeps its prior value,
		// which is null right after setGv_fm_pager.
		fmDetailsInfo = GsonUtils.changeGsonToBean(result,
				FMDetailsInfo.class);
		if (fmDetailsInfo != null) {
			if (fmDetailsInfo.status == 200 && fmDetailsInfo.data != null) {
				setData2();
			}
		}
	}

	private void setData2() {
		musicList = new ArrayList<MusicInfo>();
		for (int i = 0; i < fmDetailsInfo.data.size(); i++) {
			MusicInfo musicInfo = new MusicInfo();
			musicInfo.setId(fmDetailsInfo.data.get(i).musicid);
			musicInfo.setMusicName(fmDetailsInfo.data.get(i).musicname);
			musicInfo.setArtist(fmDetailsInfo.data.get(i).singer);
			musicInfo.setSinger_img_path("http://img.musiclib.example/"
					+ fmDetailsInfo.data.get(i).pic1);
			musicInfo.setPlayerAlbum("http://img.musiclib.example/"
					+ fmDetailsInfo.data.get(i).pic1);
			musicInfo.setPath(fmDetailsInfo.data.get(i).wma);
			musicInfo.setAlbum("http://img.musiclib.example/" + fmDetailsInfo.data.get(i).pic1);
			musicInfo.setDuration(fmDetailsInfo.data.get(i).mp3_time);
			musicInfo.setAlbum_name(fmDetailsInfo.data.get(i).zhuanjiName);
			musicList.add(musicInfo);
		}
	}

	private void setData3() {
		musicList3 = new ArrayList<MusicInfo>();
		for (int i = 0; i < homePageSlidingInfo.data.size(); i++) {
			MusicInfo musicInfo = new MusicInfo();
			musicInfo.setId(homePageSlidingInfo.data.get(i).id);
			musicInfo.setMusicName(homePageSlidingInfo.data.get(i).musicname);
			musicInfo.setArtist(homePageSlidingInfo.data.get(i).singer);
			musicInfo.setSinger_img_path("http://img.musiclib.example/"
					+ homePageSlidingInfo.data.get(i).pic1);
			musicInfo.setPlayerAlbum("http://img.musiclib.example/"
					+ homePageSlidingInfo.data.get(i).pic1);
			musicInfo.setPath(homePageSlidingInfo.data.get(i).wma);
			musicInfo.setAlbum("http://img.musiclib.example/"
					+ homePageSlidingInfo.data.get(i).pic1);
			musicInfo.setDuration(homePageSlidingInfo.data.get(i).mp3_time);
			musicInfo.setAlbum_name(homePageSlidingInfo.data.get(i).zjname);
			musicList3.add(musicInfo);
		}
		loaded = true;
	}

	/**
	 * The lookups run on every tap against view2, so the listeners always bind to the current
	 * shared view.
	 */
	protected void initWidget() {
		content_loading_view = (FrameLayout) view2
				.findViewById(R.id.content_loading_view);
		loding_back = (ImageView) view2.findViewById(R.id.loding_back);
		tv_title_text = (TextView) view2.findViewById(R.id.tv_title_text);
		tv_title_text.setText("榜单");
		loding_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				elbenia_main_view.setVisibility(View.VISIBLE);
				content_loading_view.setVisibility(View.INVISIBLE);
			}
		});
		// The rank back button restores the main view, hides the rank frame and reloads this
		// pager.
		elbenia_main_view_rank = (FrameLayout) view2
				.findViewById(R.id.elbenia_main_view_rank);
		elbenia_main_view = (RelativeLayout) view2
				.findViewById(R.id.elbenia_main_view);
		lv_rank_details_pager = (PullToRefreshListView) view2
				.findViewById(R.id.lv_rank_details_pager);
		top_ranks_iv_view = (ImageView) view2
				.findViewById(R.id.top_ranks_iv_view);
		rank_ib_detail = (ImageButton) view2.findViewById(R.id.rank_ib_detail2);
		rank_ib_play = (ImageButton) view2.findViewById(R.id.rank_ib_play2);
		
		tv_rank_name = (TextView) view2.findViewById(R.id.tv_rank_name2);
		tv_rank_date = (TextView) view2.findViewById(R.id.tv_rank_date2);
		singer_details_title_left = (ImageView) view2
				.findViewById(R.id.rank_details_title_left);
		singer_details_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				elbenia_main_view.setVisibility(View.VISIBLE);
				elbenia_main_view_rank.setVisibility(View.INVISIBLE);
				// Refetches the home data and rebuilds banner and lists on return from the rank
				// page.
				initData();
			}
		});
	}

	/**
	 * num picks the home section; 2 fills a fresh musicList1 and 4 a fresh musicList2. Unlike
	 * setData2, image fields are copied as given, with no host prefix.
	 */
	private void setData(int num) {
		if (num == 2) {
			musicList1 = new ArrayList<MusicInfo>();
		}
		if (num == 4) {
			musicList2 = new ArrayList<MusicInfo>();
		}
		for (int i = 0; i < homePageInfo.data.get(num).content.size(); i++) {
			MusicInfo musicInfo = new MusicInfo();
			musicInfo.setId(homePageInfo.data.get(num).content.get(i).id);
			musicInfo.setMusicName(homePageInfo.data.get(num).content.get(i).musicname);
			musicInfo.setArtist(homePageInfo.data.get(num).content.get(i).singer);
			musicInfo.setSinger_img_path(homePageInfo.data.get(num).content.get(i).pic);
			musicInfo.setPlayerAlbum(homePageInfo.data.get(num).content.get(i).pic1);
			musicInfo.setPath(homePageInfo.data.get(num).content.get(i).wma);
			musicInfo.setAlbum(homePageInfo.data.get(num).content.get(i).zjpic);
			musicInfo.setDuration(homePageInfo.data.get(num).content.get(i).mp3_time);
			musicInfo.setAlbum_name(homePageInfo.data.get(num).content.get(i).zjname);
			if (num == 2) {
				musicList1.add(musicInfo);
			}
			if (num == 4) {
				musicList2.add(musicInfo);
			}
		}
	}

	// 初始化小点
	private void initDot(int size) {

		// Clears the old dots so repeated parses do not stack them.
		dots_ll.removeAllViews();

		mDotLists = new ArrayList<View>();
		for (int i = 0; i < size; i++) {
			View m = new View(context);
			// Each dot is 5dp square, while the 5 margins are raw pixels; the first dot gets
			// banner_num2 and the others banner_num1, so the first page starts marked.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					CommonUtil.dip2px(context, 5.0F), CommonUtil.dip2px(context, 5.0F));
			params.setMargins(5, 0, 5, 0);
			m.setLayoutParams(params);
			if (i == 0) {
				m.setBackgroundResource(R.drawable.banner_num2);
			} else {
				m.setBackgroundResource(R.drawable.banner_num1);
			}
			dots_ll.addView(m);
			mDotLists.add(m);
		}
	}

	@Override
	public void refreshView() {

	}

	private ArrayList<MusicInfo> musicList;
	private ArrayList<MusicInfo> musicList1;
	private ArrayList<MusicInfo> musicList2;
	private ArrayList<MusicInfo> musicList3;
	private FmAdapter fmAdapter;
	private List<HomePageInfo> musicLibList = new ArrayList<HomePageInfo>();
	/**
	 * -1 until a station is tapped; mReceiver replays whatever station it holds.
	 */
	private int currentPosition = -1;
	/**
	 * Static, so it is shared across all instances; each instance replaces it when it first wires
	 * its FM grid.
	 */
	public static BroadcastReceiver mReceiver;

	/**
	 * musicList is nulled first so the check below plays only if setFMDetailsView filled it from
	 * cache. Otherwise onSuccess sees musicList null and plays. For example, a cached station
	 * plays here, and the network refresh only replaces the list.
	 */
	private void setGv_fm_pager(final int position) {
		isLoaded = false;
		musicList = null;
		// position indexes section 3's content, the FM section; the station is also saved with
		// setInt so a reload can restore the highlight.
		String url = musicList_s.get(3).content.get(position).url;
		String urlString = "http://api.musiclib.example/" + url;
		LogUtils.w(urlString);
		setFMDetailsView(urlString);
		fmAdapter.setPlayPosition(position);
		fmAdapter.notifyDataSetChanged();
		BaseApplication.getApplication().setInt(position);
		if (musicList != null) {
			playFmStation();
		}
	}

	/** Plays the station's tracks, once they are at hand, from the first. */
	private void playFmStation() {
		// The same Wi-Fi-only gating as the song taps; musicList is checked again inside the
		// thread before the broadcast.
		final SwitchDao mSwitchDao = new SwitchDao(context);
		final String stateWifi = mSwitchDao.getSwitchStateByname("wifi");
		final boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
		if (stateWifi.equals("on")) {
			if (wifiOpen) {
				new Thread() {
					public void run() {
						super.run();
						if (musicList != null) {
							Intent intent = new Intent();
							intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
							intent.putParcelableArrayListExtra("musicList",
									musicList);
							intent.putExtra("position", 0);
							intent.putExtra("where", "internet");
							context.sendBroadcast(intent);
						}
					}
				}.start();
			} else {
				final boolean b = NetWorkHelper.isNetWorkAvaliable(context);
				if (b) {
					ToastShow.toastShow(context, "当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
				} else {
					ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
				}
			}
		} else {
			new Thread() {
				public void run() {
					super.run();
					if (musicList != null) {
						Intent intent = new Intent();
						intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
						intent.putParcelableArrayListExtra("musicList",
								musicList);
						// 从电台的第一首歌开始播放
						intent.putExtra("position", 0);
						intent.putExtra("where", "internet");
						context.sendBroadcast(intent);
					}
				}
			}.start();
		}
	}

}
