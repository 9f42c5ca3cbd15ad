/*
 * Builds the singer section of a music library screen. It loads a JSON page description of
 * sections, binds fixed slices of that description to two grids and five short lists, and opens
 * secondary screens when a row is tapped. Each response body is cached in SharedPreferences under
 * its own request URL, drawn from cache first and then redrawn from the network. Tapping a
 * category opens a shared pull-to-refresh list that pages by rewriting the pageindex value in its
 * URL. A bottom dialog refilters that list by initial letter through mHandler into a second paging
 * flow, and tapping a singer passes its id to SearchSingerDetailPager.
 */
package com.elbenia.pager;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbenia.R;
import com.elbenia.ViewHolder;
import com.elbenia.adapter.HotSingerAdapter;
import com.elbenia.bean.SingerDetailsPageInfo;
import com.elbenia.bean.SingerListInfo;
import com.elbenia.bean.SingerPageInfo;
import com.elbenia.manager.BaseApplication;
import com.elbenia.ui.activity.UserLoginRegisterActivity;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.elbenia.ui.view.MyGridView;
import com.elbenia.ui.view.MyListView;
import com.elbenia.utils.GsonUtils;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.SharedPreferencesUtils;
import com.elbenia.utils.ToastShow;
import com.elbenia.view.pagerindicator.TabPageIndicator;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Members used here but not declared here, such as context, load, imageLoader,
 * animateFirstListener and is_load, come from BasePager. initView must run before initData,
 * because initData's parsing writes into the injected grids and lists.
 */
public class SingerPager extends BasePager {

	private View view;

	/**
	 * Filled by ViewUtils.inject in initView and null before that. It shows the twelve entries of
	 * section 12's content list, and each cell opens that entry's category.
	 */
	@ViewInject(R.id.gv_char_pager)
	private MyGridView gv_char_pager;
	/**
	 * Hot singer grid, fed by section 0's content list. Each cell opens a singer detail page
	 * directly instead of a category list.
	 */
	@ViewInject(R.id.gv_singer_pager)
	private MyGridView gv_singer_pager;
	private TabPageIndicator indicator;
	private ViewPager view_pager;
	private List<String> mDatas = new ArrayList<String>();
	private String url;
	private HotSingerAdapter hotSingerAdapter;
	private CharacteristicSingerAdapter characteristicSingerAdapter;
	private List<BasePager> mLists = new ArrayList<BasePager>();
	private HotSinger_1_Adapter hotSinger_1_Adapter;
	/**
	 * lv_singer_pager1 shows the single favourites row from section 1. The next four lists show
	 * sections 2 to 4, 5 to 7, 8 to 10 and 11, and their click handlers add those same offsets to
	 * the row position.
	 */
	@ViewInject(R.id.lv_singer_pager1)
	private MyListView lv_singer_pager1;
	private HotSinger_2_Adapter hotSinger_2_Adapter;
	@ViewInject(R.id.lv_singer_pager2)
	private MyListView lv_singer_pager2;
	private HotSinger_3_Adapter hotSinger_3_Adapter;
	@ViewInject(R.id.lv_singer_pager3)
	private MyListView lv_singer_pager3;
	private HotSinger_4_Adapter hotSinger_4_Adapter;
	@ViewInject(R.id.lv_singer_pager4)
	private MyListView lv_singer_pager4;
	private HotSinger_5_Adapter hotSinger_5_Adapter;
	@ViewInject(R.id.lv_singer_pager5)
	private MyListView lv_singer_pager5;
	/**
	 * Set to true by the three set...DetailsView methods, which return it. Each click handler
	 * switches the visible frames when it is true and then sets it back to false.
	 */
	public boolean loaded = false;

	private int mCurrentPosition = 0;

	/**
	 * This field and the other secondary-screen widgets up to top_fm_view are found in view2 by
	 * initWidget, not in this pager's own layout. They stay null until some click path has called
	 * initWidget.
	 */
	private FrameLayout elbenia_main_view_singer;
	private RelativeLayout elbenia_main_view;
	@ViewInject(R.id.elbenia_main_view_singer)
	private SingerPageInfo singerPageInfo;
	private FrameLayout elbenia_main_view_others_singer;
	private PullToRefreshListView lv_others_singer_pager;
	/**
	 * Last parsed page of the open category list; singerListInfo1 holds the favourites and
	 * singerListInfo2 the letter-filtered pages.
	 */
	private SingerListInfo singerListInfo;
	/**
	 * Read again by the favourites row click and by the detail back button, which removes a singer
	 * from its data list when the favourite is cancelled.
	 */
	private SingerListInfo singerListInfo1;
	private SingerListInfo singerListInfo2;
	/**
	 * Adapter over musicList_m for category lists. huaYUAdapter2 serves musicList_m2 in the letter
	 * flow, and huaYUAdapter1 serves musicList_fav for favourites.
	 */
	private HuaYUAdapter huaYUAdapter;
	private HuaYUAdapter huaYUAdapter2;
	private HuaYUAdapter1 huaYUAdapter1;
	private String title;
	private TextView tv_title_text;
	private FrameLayout content_loading_view;
	private FrameLayout content_loading_view_error;
	private SingerDetailsPageInfo singerDetailsPageInfo;
	private View viewLoaded;
	private ImageView singer_details_img;
	private CheckBox singer_details_favorites;
	private TextView singer_details_title_txtTitle;
	private TextView singer_details_heat;
	private TextView tv_singer_detail_info;
	private String id;
	private RelativeLayout top_fm_view;
	private ImageView others_singer_details_title_left;
	private TextView others_singer_details_title_mid;
	private ImageView others_singer_details_title_right;
	private String urlString;
	private Bitmap bitmap;
	private Bitmap showPic;
	private String path;
	/**
	 * Root view returned by BaseApplication.getView(). Every click handler reads it again just
	 * before calling initWidget, which looks up all secondary widgets inside it.
	 */
	private View view2;
	private ImageView singer_details_title_left;
	private ImageView loding_back;
	/**
	 * Backing list for category pages. setOthersSingerDetailsView replaces it with a new list on
	 * each call; refresh responses clear it and load-more responses append to it.
	 */
	private List<SingerListInfo.Data> musicList_m;
	private List<SingerListInfo.Data> musicList_m2;
	/**
	 * Backing list for favourites. setFavoriteSingerDetailsView makes a new LinkedList each time,
	 * and the detail back button rebuilds its contents after a cancelled favourite.
	 */
	private List<SingerListInfo.Data> musicList_fav;
	/**
	 * One-based page number shared by both paging flows. The URL builders assign it as well, and a
	 * failed load-more lowers it by one so the same page is asked for again.
	 */
	private int num = 1;
	/**
	 * Last page URL built by getMoreLoadUrl or getMoreLoadUrl2. Both builders and the paging
	 * listeners write it.
	 */
	private String urlOtherSingersUrl;
	/** The shown category's own list URL, which the letter dialog filters. */
	private String categoryUrl;
	/**
	 * Image options for list rows. Each getView call of the two list adapters builds a new
	 * instance and stores it here.
	 */
	DisplayImageOptions options;

	public SingerPager(Context context, String url) {
		super(context);
		this.url = url;
	}

	@Override
	public View initView() {
		// Inflates the singer layout. ViewUtils.inject then fills every @ViewInject field from
		// that tree, so the grids and lists exist from this point on.
		view = View.inflate(context, R.layout.musiclib_singer_view, null);
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * 获取并加载数据
	 */
	@Override
	public void initData() {
		// The cache key is the request URL itself, so this holds the body of the last successful
		// page response, or an empty string if none has been saved yet.
		String result = SharedPreferencesUtils.getString(context, "http://api.songlib.example/Android/ApiHandler.ashx?action=singer&type=page", "");
		LogUtils.w(result);
		getMusicLibData("http://api.songlib.example/Android/ApiHandler.ashx?action=singer&type=page");
		// Cached JSON is drawn at once. When a network response arrives later, processData runs
		// again with the fresh body.
		if (!TextUtils.isEmpty(result)) {
			processData(result);
		}
		getMusicLibData("http://api.songlib.example/Android/ApiHandler.ashx?action=singer&type=page");

	}

	/**
	 * Sends a GET for the singer page URL. On success it saves the body under the same key that
	 * initData reads and parses it. On failure it shows a toast and leaves whatever the cache
	 * already put on screen.
	 */
	private void getMusicLibData(String url2) {
		load(HttpMethod.GET, "http://api.songlib.example/Android/ApiHandler.ashx?action=singer&type=page", null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e(responseInfo.result);
				SharedPreferencesUtils.saveString(context, "http://api.songlib.example/Android/ApiHandler.ashx?action=singer&type=page", responseInfo.result);
				LogUtils.e(responseInfo.result);
				processData(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastShow.toastShow(context, "数据失败");
			}
		});
	}

	/**
	 * 音乐库数据解析
	 * 
	 * @param result
	 */
	private void processData(String result) {
		// Fills the sections from a page body. Each section's adapter and click listener are set
		// only while that adapter is still null, so only the first successful parse wires them.
		is_load = true;
		// Replaced on every call. All row adapters read this field when they draw, so later
		// responses change what is shown even though no adapter is made again.
		singerPageInfo = GsonUtils.changeGsonToBean(result, SingerPageInfo.class);
		if (singerPageInfo != null) {
			// A body that does not parse, a status other than 200, or a null data list leaves the
			// screen as it was.
			if (singerPageInfo.status == 200) {
				if (singerPageInfo.data != null) {
					if (hotSingerAdapter == null) {
						// Section 0 feeds the hot grid. A qinquan of "1" skips the grid, while
						// null or any other value installs the adapter and click listener. Unlike
						// the other sections, no branch hides this grid.
						if (singerPageInfo.data.get(0).qinquan == null || !singerPageInfo.data.get(0).qinquan.equals("1")) {
							hotSingerAdapter = new HotSingerAdapter(context, singerPageInfo.data);
							gv_singer_pager.setAdapter(hotSingerAdapter);
							gv_singer_pager.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id1) {
									// view2 must be read before initWidget, because initWidget
									// looks up every widget used below inside it.
									view2 = BaseApplication.getApplication().getView();
									// 得到id
									String id = singerPageInfo.data.get(0).content.get(position).id;
									String urlString = "http://api.songlib.example/Android/ApiHandler.ashx?action=getsingerbysingerid&SingerId=" + id;
									// false makes the detail page's back button return to the main
									// view and reload the page through initData.
									initWidget(urlString, false);
									// The main view is hidden and the loading frame shown while
									// SearchSingerDetailPager fills elbenia_main_view_singer for
									// this id.
									elbenia_main_view.setVisibility(View.INVISIBLE);
									content_loading_view.setVisibility(View.VISIBLE);
									SearchSingerDetailPager searchSingerDetailPager = new SearchSingerDetailPager(context, elbenia_main_view_singer, id);
									searchSingerDetailPager.initData();
								}
							});
						}
					}
					if (hotSinger_1_Adapter == null) {
						// Section 1 is the favourites row. A qinquan of "1" hides the list with
						// GONE; any other value installs the single-row adapter and the
						// login-checking click listener.
						if (singerPageInfo.data.get(1).qinquan != null && singerPageInfo.data.get(1).qinquan.equals("1")) {
							if (singerPageInfo.data.get(1).qinquan.equals("1")) {
								lv_singer_pager1.setVisibility(View.GONE);
							}
						} else {
							hotSinger_1_Adapter = new HotSinger_1_Adapter();
							lv_singer_pager1.setAdapter(hotSinger_1_Adapter);
							lv_singer_pager1.setOnItemClickListener(new OnItemClickListener() {
								private String urlOtherSingers;
								private String loginid;

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// The three stored values are read as strings with an
									// empty-string default.
									String rid = (String) SharedPreferencesUtils.getParam(context, "rid", "");
									String name = (String) SharedPreferencesUtils.getParam(context, "name", "");
									String imageUrl = (String) SharedPreferencesUtils.getParam(context, "imageUrl", "");
									LogUtils.e("------>" + imageUrl + "------>" + name + "------>" + rid);
									// The user counts as logged out only when rid, name and
									// imageUrl are all empty. In that case the login screen opens;
									// any one non-empty value opens the favourites list instead.
									if ("".equals(rid) && "".equals(name) && "".equals(imageUrl)) {
										Intent intent = new Intent(context, UserLoginRegisterActivity.class);
										context.startActivity(intent);
									} else {
										loginid = "";
										loginid = (String) SharedPreferencesUtils.getParam(context, "rid", "");
										view2 = BaseApplication.getApplication().getView();
										urlOtherSingers = "";
										// The stored rid becomes the loginid query value, so a rid
										// of 42 gives a URL ending in loginid=42.
										urlOtherSingers = "http://api.songlib.example/android/ApiHandler.ashx?action=FavoriteSinger&loginid=" + loginid;
										initWidget(urlOtherSingers, true);
										// The favourites screen hides the letter filter button.
										// The category handlers below make it visible again,
										// because all these screens share the same title bar.
										others_singer_details_title_right.setVisibility(View.INVISIBLE);
										tv_singer_detail_info.setText("歌手");
										others_singer_details_title_mid.setText("我收藏的歌手");
										LogUtils.e(urlOtherSingers);
										// Dropping the old adapter makes the next parse build a
										// new one bound to the new list that
										// setFavoriteSingerDetailsView creates. Otherwise the old
										// adapter would keep drawing the old list.
										if (musicList_fav != null && huaYUAdapter1 != null) {
											musicList_fav.clear();
											huaYUAdapter1 = null;
										}
										// setFavoriteSingerDetailsView returns true in every path,
										// so every tap hides the main view and shows the loading
										// frame.
										loaded = setFavoriteSingerDetailsView(urlOtherSingers);
										if (loaded) {
											elbenia_main_view.setVisibility(View.INVISIBLE);
											content_loading_view.setVisibility(View.VISIBLE);
											loaded = false;
										}
									}
								}
							});
						}
					}
					if (hotSinger_2_Adapter == null) {
						// Section 2's list has three rows drawn from sections 2, 3 and 4. A
						// qinquan of "1" on section 2 hides the whole list.
						if (singerPageInfo.data.get(2).qinquan != null && singerPageInfo.data.get(2).qinquan.equals("1")) {
							if (singerPageInfo.data.get(2).qinquan.equals("1")) {
								lv_singer_pager2.setVisibility(View.GONE);
							}
						} else {
							hotSinger_2_Adapter = new HotSinger_2_Adapter();
							lv_singer_pager2.setAdapter(hotSinger_2_Adapter);

							lv_singer_pager2.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									view2 = BaseApplication.getApplication().getView();
									// The row position is offset by 2 into the section list, so
									// tapping row 1 opens section 3. The url field is a path
									// joined to the API host.
									String url = singerPageInfo.data.get(position + 2).url;
									String urlOtherSingers = "http://api.songlib.example/" + url;
									initWidget(urlOtherSingers, true);
									// The filter button is shown again for categories, because the
									// favourites screen may have hidden it on the same shared
									// title bar.
									others_singer_details_title_right.setVisibility(View.VISIBLE);
									title = singerPageInfo.data.get(position + 2).title;
									others_singer_details_title_mid.setText(title);
									tv_singer_detail_info.setText("热门");
									LogUtils.w("urlOtherSingers----" + ">" + urlOtherSingers);
									// Resets paging to page 1 and rewires the shared list's
									// listeners for this category URL before the frames are
									// switched.
									loaded = setOthersSingerDetailsView(urlOtherSingers);
									if (musicList_m != null && huaYUAdapter != null) {
										musicList_m.clear();
										huaYUAdapter = null;
									}
									if (loaded) {
										elbenia_main_view.setVisibility(View.INVISIBLE);
										content_loading_view.setVisibility(View.VISIBLE);
										loaded = false;
									}
								}
							});
						}
					}
					if (hotSinger_3_Adapter == null) {
						// Same pattern for sections 5 to 7. The qinquan flag of section 5 alone
						// decides whether the whole list is hidden.
						if (singerPageInfo.data.get(5).qinquan != null && singerPageInfo.data.get(5).qinquan.equals("1")) {
							if (singerPageInfo.data.get(5).qinquan.equals("1")) {
								lv_singer_pager3.setVisibility(View.GONE);
							}
						} else {
							hotSinger_3_Adapter = new HotSinger_3_Adapter();
							lv_singer_pager3.setAdapter(hotSinger_3_Adapter);

							lv_singer_pager3.setOnItemClickListener(new OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									view2 = BaseApplication.getApplication().getView();
									// Offset 5: tapping row 2 opens section 7's URL and title.
									String url = singerPageInfo.data.get(position + 5).url;
									String urlOtherSingers = "http://api.songlib.example/" + url;
									initWidget(urlOtherSingers, true);
									others_singer_details_title_right.setVisibility(View.VISIBLE);

									title = singerPageInfo.data.get(position + 5).title;
									others_singer_details_title_mid.setText(title);
									tv_singer_detail_info.setText("热门");
									LogUtils.w(urlOtherSingers);
									loaded = setOthersSingerDetailsView(urlOtherSingers);
									if (musicList_m != null && huaYUAdapter != null) {
										musicList_m.clear();
										huaYUAdapter = null;
									}
									if (loaded) {
										elbenia_main_view.setVisibility(View.INVISIBLE);
										content_loading_view.setVisibility(View.VISIBLE);
										loaded = false;
									}
								}

							});
						}
					}
					if (hotSinger_4_Adapter == null) {
						// Same pattern for sections 8 to 10, gated by section 8's qinquan flag.
						if (singerPageInfo.data.get(8).qinquan != null && singerPageInfo.data.get(8).qinquan.equals("1")) {
							if (singerPageInfo.data.get(8).qinquan.equals("1")) {
								lv_singer_pager4.setVisibility(View.GONE);
							}
						} else {
							hotSinger_4_Adapter = new HotSinger_4_Adapter();
							lv_singer_pager4.setAdapter(hotSinger_4_Adapter);

							lv_singer_pager4.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									view2 = BaseApplication.getApplication().getView();
									// Offset 8: tapping row 0 opens section 8.
									String url = singerPageInfo.data.get(position + 8).url;
									String urlOtherSingers = "http://api.songlib.example/" + url;
									initWidget(urlOtherSingers, true);
									others_singer_details_title_right.setVisibility(View.VISIBLE);

									title = singerPageInfo.data.get(position + 8).title;
									others_singer_details_title_mid.setText(title);
									tv_singer_detail_info.setText("热门");
									LogUtils.w(urlOtherSingers);
									loaded = setOthersSingerDetailsView(urlOtherSingers);
									if (musicList_m != null && huaYUAdapter != null) {
										musicList_m.clear();
										huaYUAdapter = null;
									}
									if (loaded) {
										elbenia_main_view.setVisibility(View.INVISIBLE);
										content_loading_view.setVisibility(View.VISIBLE);
										loaded = false;
									}
								}

							});
						}
					}
					if (hotSinger_5_Adapter == null) {
						// Section 11 fills a one-row list, so its only position, 0, maps to
						// section 11.
						if (singerPageInfo.data.get(11).qinquan != null && singerPageInfo.data.get(11).qinquan.equals("1")) {
							if (singerPageInfo.data.get(11).qinquan.equals("1")) {
								lv_singer_pager5.setVisibility(View.GONE);
							}
						} else {
							hotSinger_5_Adapter = new HotSinger_5_Adapter();
							lv_singer_pager5.setAdapter(hotSinger_5_Adapter);

							lv_singer_pager5.setOnItemClickListener(new OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									view2 = BaseApplication.getApplication().getView();
									// With the single row, position is always 0 here and this
									// always reads section 11.
									String url = singerPageInfo.data.get(position + 11).url;
									String urlOtherSingers = "http://api.songlib.example/" + url;
									initWidget(urlOtherSingers, true);
									others_singer_details_title_right.setVisibility(View.VISIBLE);
									title = singerPageInfo.data.get(position + 11).title;
									others_singer_details_title_mid.setText(title);
									tv_singer_detail_info.setText("热门");
									LogUtils.w(urlOtherSingers);
									loaded = setOthersSingerDetailsView(urlOtherSingers);
									if (musicList_m != null && huaYUAdapter != null) {
										musicList_m.clear();
										huaYUAdapter = null;
									}
									if (loaded) {
										elbenia_main_view.setVisibility(View.INVISIBLE);
										content_loading_view.setVisibility(View.VISIBLE);
										loaded = false;
									}
								}

							});
						}
					}
					// The category grid has no qinquan check and is installed whenever section
					// data exists. Its adapter always asks for twelve cells.
					if (characteristicSingerAdapter == null) {
						characteristicSingerAdapter = new CharacteristicSingerAdapter();
						gv_char_pager.setAdapter(characteristicSingerAdapter);

						gv_char_pager.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								view2 = BaseApplication.getApplication().getView();
								// Unlike the lists, the grid reads entries of section 12's content
								// list, so cell 3 opens content entry 3's URL.
								String url = singerPageInfo.data.get(12).content.get(position).url;
								String urlOtherSingers = "http://api.songlib.example/" + url;
								// No label is set on tv_singer_detail_info here, so it keeps the
								// text left by the previous screen.
								initWidget(urlOtherSingers, true);
								others_singer_details_title_right.setVisibility(View.VISIBLE);
								title = singerPageInfo.data.get(12).content.get(position).title;
								others_singer_details_title_mid.setText(title);
								LogUtils.w(urlOtherSingers);
								loaded = setOthersSingerDetailsView(urlOtherSingers);
								if (musicList_m != null && huaYUAdapter != null) {
									musicList_m.clear();
									huaYUAdapter = null;
								}
								if (loaded) {
									elbenia_main_view.setVisibility(View.INVISIBLE);
									content_loading_view.setVisibility(View.VISIBLE);
									loaded = false;
								}
							}
						});
					}
				}
			}
		}
	}

	/**
	 * Opens the favourites list. It starts a new backing list, draws any cached body, requests a
	 * fresh copy, and wires row taps and the back button. It returns true in every path.
	 */
	protected boolean setFavoriteSingerDetailsView(final String urlOtherSingers) {
		musicList_fav = new LinkedList<SingerListInfo.Data>();
		// The cache key is the full favourites URL including loginid, so each logged-in user has a
		// separate cached body.
		String result = SharedPreferencesUtils.getString(context, urlOtherSingers, "");
		LogUtils.w(result);
		if (!TextUtils.isEmpty(result)) {
			processDataFavoriteSinger(result);
		}
		getMusicLibDataFavoriteSinger(urlOtherSingers);

		// Tap positions are treated as one past the data index, matching the list's header row:
		// position 1 reads data entry 0.
		lv_others_singer_pager.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id2) {
				view2 = BaseApplication.getApplication().getView();

				// The tapped entry is stored so the detail back button can remove this exact entry
				// if the favourite is cancelled there.
				BaseApplication.getApplication().setSingerdata(singerListInfo1.data.get(position -1));
				id = singerListInfo1.data.get(position -1).singerid;
				urlString = "http://api.songlib.example/" + singerListInfo1.data.get(position - 1).url;
				// The favourites URL and true are passed so the detail page's back button returns
				// to this list instead of the main view.
				initWidget(urlOtherSingers, true);
				LogUtils.w(urlString);
				elbenia_main_view_others_singer.setVisibility(View.INVISIBLE);
				content_loading_view.setVisibility(View.VISIBLE);
				SearchSingerDetailPager searchSingerDetailPager = new SearchSingerDetailPager(context, elbenia_main_view_singer, id);
				searchSingerDetailPager.initData();
			}
		});

		lv_others_singer_pager.setMode(Mode.BOTH);

		// Leaving favourites shows the main view and calls initData again, which draws the cached
		// page and requests it anew.
		others_singer_details_title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				elbenia_main_view.setVisibility(View.VISIBLE);
				elbenia_main_view_others_singer.setVisibility(View.INVISIBLE);
				initData();
			}
		});

		loaded = true;
		return loaded;
	}

	/**
	 * Uses its own HttpUtils with a cache expiry of 0, so xUtils does not answer this GET from its
	 * HTTP cache.
	 */
	private void getMusicLibDataFavoriteSinger(final String urlOtherSingers) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(0);
		http.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, urlOtherSingers, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				LogUtils.d("正在获取数据.....");

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Saves the body under the request URL, so the next opening draws it at once.
				SharedPreferencesUtils.saveString(context, urlOtherSingers, responseInfo.result);
				processDataFavoriteSinger(responseInfo.result);
				LogUtils.d(responseInfo.result);
				// The favourites frame becomes visible only after a network success. A failure
				// only logs, and any cached rows stay as drawn.
				elbenia_main_view_others_singer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.d("获取数据失败!" + msg);
			}
		});
	}

	private void processDataFavoriteSinger(String result) {
		// The list is cleared before parsing, so a body that does not parse or has a non-200
		// status still leaves it empty.
		musicList_fav.clear();
		singerListInfo1 = GsonUtils.changeGsonToBean(result, SingerListInfo.class);
		if (singerListInfo1 != null) {
			if (singerListInfo1.status == 200) {
				if (singerListInfo1.data != null) {
					for (int i = 0; i < singerListInfo1.data.size(); i++) {
						musicList_fav.add(singerListInfo1.data.get(i));
					}
					// The first parse for a new list creates the adapter and sets it on the shared
					// view. Later parses on the same list only notify it.
					if (huaYUAdapter1 == null) {
						huaYUAdapter1 = new HuaYUAdapter1(musicList_fav);
						lv_others_singer_pager.setAdapter(huaYUAdapter1);
					} else {
						huaYUAdapter1.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Opens a category list at page 1. It draws any cached first page, requests page 1, and
	 * rewires the shared list's paging, refresh, back and row listeners for this URL. It returns
	 * true in every path.
	 */
	protected boolean setOthersSingerDetailsView(final String urlOtherSingers) {
		// Saved for the letter flow's row click, which must hand initWidget a URL that still
		// contains the alllet token.
		categoryUrl = urlOtherSingers;
		num = 1;
		// Turns the category URL into its page 1 form; for a URL containing pageindex=1, the
		// result is the same text.
		urlOtherSingersUrl = getMoreLoadUrl(num, urlOtherSingers);
		musicList_m = new ArrayList<SingerListInfo.Data>();
		huaYUAdapter = null;
		// Only page 1 is ever cached, keyed by its page URL, so only that page can be drawn before
		// the network answers.
		String result = SharedPreferencesUtils.getString(context, urlOtherSingersUrl, "");
		LogUtils.w(result);
		if (!TextUtils.isEmpty(result)) {
			processDataOthersSinger(result, true);
		}
		// The caller clears musicList_m when an adapter is kept, so the cached one is not kept.
		huaYUAdapter = null;

		// Page 1 is requested as a refresh, so the response clears musicList_m before adding rows.
		// Cached rows are replaced, not doubled.
		getMusicLibDataOthersSinger(urlOtherSingersUrl, true);

		lv_others_singer_pager.setMode(Mode.BOTH);
		// Reaching the last row raises num and asks for that page as a load-more, which appends.
		// From page 1 the request asks for pageindex=2.
		lv_others_singer_pager.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				num++;
				urlOtherSingersUrl = getMoreLoadUrl(num, urlOtherSingers);

				getMusicLibDataOthersSinger(urlOtherSingersUrl, false);
				LogUtils.e(urlOtherSingersUrl);
			}
		});

		lv_others_singer_pager.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling down starts again at page 1 as a refresh, which replaces all rows and
				// re-caches page 1.
				num = 1;
				urlOtherSingersUrl = getMoreLoadUrl(num, urlOtherSingers);
				getMusicLibDataOthersSinger(urlOtherSingersUrl, true);
				LogUtils.e(urlOtherSingersUrl);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling up does the same as reaching the last row: the next page is appended.
				num++;
				urlOtherSingersUrl = getMoreLoadUrl(num, urlOtherSingers);
				getMusicLibDataOthersSinger(urlOtherSingersUrl, false);
				LogUtils.e(urlOtherSingersUrl);
			}
		});

		// Back from a category shows the main view without reloading, unlike the favourites back
		// button.
		others_singer_details_title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				elbenia_main_view.setVisibility(View.VISIBLE);
				elbenia_main_view_others_singer.setVisibility(View.INVISIBLE);
			}
		});

		lv_others_singer_pager.setOnItemClickListener(new OnItemClickListener() {
			private SingerListInfo.Data data;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id2) {
				// Taps while musicList_m is null or empty get a toast instead of opening a detail
				// page.
				if (musicList_m != null && musicList_m.size() != 0) {
					// With a header row the tapped position is one past the data index; without
					// one it matches the index.
					if (lv_others_singer_pager.getRefreshableView().getHeaderViewsCount() > 0) {
						data = musicList_m.get(position - 1);
					} else {
						data = musicList_m.get(position);
					}
					huaYUAdapter.notifyDataSetChanged();
					view2 = BaseApplication.getApplication().getView();
					id = data.id;
					urlString = "http://api.songlib.example/" + data.url;
					// The category URL, not the singer URL, goes to initWidget so the filter
					// dialog keeps filtering this category. true sends the detail back button to
					// this list.
					initWidget(urlOtherSingers, true);
					LogUtils.w(urlString);
					elbenia_main_view_others_singer.setVisibility(View.INVISIBLE);
					content_loading_view.setVisibility(View.VISIBLE);
					SearchSingerDetailPager searchSingerDetailPager = new SearchSingerDetailPager(context, elbenia_main_view_singer, id);
					searchSingerDetailPager.initData();
				} else {
					ToastShow.toastShow(context, "数据正在加载！");
				}
			}
		});

		loaded = true;
		return loaded;
	}

	/**
	 * Builds the URL for a page by splitting on pageindex=1 and inserting the new number: a URL
	 * ending in ?pageindex=1&size=20 with page 3 becomes ?pageindex=3&size=20. The URL must
	 * contain pageindex=1 followed by more text, because String.split drops a trailing empty piece
	 * and index 1 would then be missing.
	 */
	private String getMoreLoadUrl(int pageIndex, String urlOtherSingers) {
		// Side effect: the shared page counter and the last page URL are both set from the
		// arguments.
		num = pageIndex;
		urlOtherSingersUrl = urlOtherSingers.split("pageindex=1")[0] + "pageindex=" + num + urlOtherSingers.split("pageindex=1")[1];
		LogUtils.e(urlOtherSingersUrl);
		return urlOtherSingersUrl;
	}

	/**
	 * Requests one category page. Only refresh responses (page 1) are cached, because the key is
	 * the page URL and the cache is read only for page 1.
	 */
	private void getMusicLibDataOthersSinger(final String urlOtherSingersUrl, final boolean isRefresh) {
		load(HttpMethod.GET, urlOtherSingersUrl, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (isRefresh) {
					SharedPreferencesUtils.saveString(context, urlOtherSingersUrl, responseInfo.result);
					LogUtils.d(responseInfo.result);
				}
				processDataOthersSinger(responseInfo.result, isRefresh);

				// The category frame is shown only after a successful response, including when the
				// body fails to parse.
				elbenia_main_view_others_singer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Ends the refresh spinner. For a failed load-more, num is stepped back so the
				// next attempt asks for the same page: if page 3 fails, num returns to 2 and the
				// next pull asks for page 3 again.
				lv_others_singer_pager.onRefreshComplete();
				if (!isRefresh) {
					num--;
				}
				ToastShow.toastShow(context, "数据失败");
			}
		});
	}

	/**
	 * Parses one category page into musicList_m. A refresh replaces the rows and a load-more
	 * appends them. The first parse after huaYUAdapter was set to null builds the adapter over the
	 * current list.
	 */
	private void processDataOthersSinger(String result, boolean isRefresh) {
		singerListInfo = GsonUtils.changeGsonToBean(result, SingerListInfo.class);
		if (singerListInfo != null) {
			if (singerListInfo.status == 200) {
				if (singerListInfo.data != null) {
					if (isRefresh) {
						// A refresh clears first, so a new page 1 replaces both cached rows and
						// any appended pages.
						musicList_m.clear();
						for (int i = 0; i < singerListInfo.data.size(); i++) {
							musicList_m.add(singerListInfo.data.get(i));
						}
					} else {
						LogUtils.e("上拉加载");
						for (int i = 0; i < singerListInfo.data.size(); i++) {
							musicList_m.add(singerListInfo.data.get(i));
						}
					}
					if (huaYUAdapter == null) {
						huaYUAdapter = new HuaYUAdapter(musicList_m);
						lv_others_singer_pager.setAdapter(huaYUAdapter);
					} else {
						huaYUAdapter.notifyDataSetChanged();
					}
					// onRefreshComplete runs for a parsed body with status 200 and data, and for a
					// body that does not parse. Other outcomes leave the list's refresh state
					// unchanged.
					lv_others_singer_pager.onRefreshComplete();
				}
			}
		} else {
			lv_others_singer_pager.onRefreshComplete();
		}
	}

	/**
	 * Letter-filtered version of setOthersSingerDetailsView for URLs sent by the dialog. It uses
	 * no cache and keeps its own list musicList_m2 and adapter huaYUAdapter2. It rebinds the same
	 * shared listeners, so the flow opened last decides what paging and taps do.
	 */
	protected boolean setOthersSingerDetailsView2(String urlOtherSingers) {
		num = 1;
		urlOtherSingersUrl = getMoreLoadUrl2(num, urlOtherSingers);
		getMusicLibDataOthersSinger2(urlOtherSingersUrl, true);
		lv_others_singer_pager.setMode(Mode.BOTH);
		// A new backing list for this filter. mHandler has already dropped huaYUAdapter2, so the
		// first response binds a new adapter to the list current at that time.
		musicList_m2 = new ArrayList<SingerListInfo.Data>();
		lv_others_singer_pager.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				num++;
				urlOtherSingersUrl = getMoreLoadUrl2(num, urlOtherSingers);
				getMusicLibDataOthersSinger2(urlOtherSingersUrl, false);
				LogUtils.e(urlOtherSingersUrl);
			}
		});
		lv_others_singer_pager.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				num = 1;
				urlOtherSingersUrl = getMoreLoadUrl2(num, urlOtherSingers);
				getMusicLibDataOthersSinger2(urlOtherSingersUrl, true);
				LogUtils.e(urlOtherSingersUrl);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				num++;
				urlOtherSingersUrl = getMoreLoadUrl2(num, urlOtherSingers);
				getMusicLibDataOthersSinger2(urlOtherSingersUrl, false);
				LogUtils.e(urlOtherSingersUrl);
			}
		});

		others_singer_details_title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				elbenia_main_view.setVisibility(View.VISIBLE);
				elbenia_main_view_others_singer.setVisibility(View.INVISIBLE);
			}
		});

		lv_others_singer_pager.setOnItemClickListener(new OnItemClickListener() {
			private SingerListInfo.Data data;

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id2) {
				// Taps before any filtered row has arrived get a toast.
				if (musicList_m2.isEmpty()) {
					ToastShow.toastShow(context, "数据正在加载！");
					return;
				}
				// Same header offset rule as the category list: with a header, position 1 reads
				// row 0.
				if (lv_others_singer_pager.getRefreshableView().getHeaderViewsCount() > 0) {
					data = musicList_m2.get(position - 1);
				} else {
					data = musicList_m2.get(position);
				}
				huaYUAdapter2.notifyDataSetChanged();
				view2 = BaseApplication.getApplication().getView();
				id = data.id;
				urlString = "http://api.songlib.example/" + data.url;
				// categoryUrl still holds the unfiltered category URL with its alllet token. The
				// filtered URL has the token replaced, and the dialog on the next screen needs the
				// token to split on.
				initWidget(categoryUrl, true);
				LogUtils.w(urlString);
				elbenia_main_view_others_singer.setVisibility(View.INVISIBLE);
				content_loading_view.setVisibility(View.VISIBLE);
				SearchSingerDetailPager searchSingerDetailPager = new SearchSingerDetailPager(context, elbenia_main_view_singer, id);
				searchSingerDetailPager.initData();
			}
		});

		loaded = true;
		return loaded;
	}

	/**
	 * Same page rewrite as getMoreLoadUrl. Dialog URLs keep the pageindex=1 text of the category
	 * URL, so the same split works: letter B at page 2 gives the B URL with pageindex=2.
	 */
	private String getMoreLoadUrl2(int pageIndex, String urlOtherSingers) {
		num = pageIndex;
		urlOtherSingersUrl = urlOtherSingers.split("pageindex=1")[0] + "pageindex=" + num + urlOtherSingers.split("pageindex=1")[1];
		LogUtils.e(urlOtherSingersUrl);
		return urlOtherSingersUrl;
	}

	/**
	 * Requests one filtered page. Nothing is cached, so a filtered list always starts empty until
	 * its first response.
	 */
	private void getMusicLibDataOthersSinger2(final String urlOtherSingersUrl, final boolean isRefresh) {
		load(HttpMethod.GET, urlOtherSingersUrl, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				processDataOthersSinger2(responseInfo.result, isRefresh);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				lv_others_singer_pager.onRefreshComplete();
				if (!isRefresh) {
					// As in the category flow, a failed load-more lowers num so the next pull asks
					// for the same page.
					num--;
				}
				ToastShow.toastShow(context, "数据失败");
			}
		});
	}

	/**
	 * Parses one filtered page into musicList_m2. A refresh replaces the rows, a load-more appends
	 * them, and huaYUAdapter2 is created once per filter and notified after that.
	 */
	private void processDataOthersSinger2(String result, boolean isRefresh) {
		singerListInfo2 = GsonUtils.changeGsonToBean(result, SingerListInfo.class);
		if (singerListInfo2 != null) {
			if (singerListInfo2.status == 200) {
				if (singerListInfo2.data != null) {
					if (isRefresh) {
						musicList_m2.clear();
						for (int i = 0; i < singerListInfo2.data.size(); i++) {
							musicList_m2.add(singerListInfo2.data.get(i));
						}
					} else {
						LogUtils.e("上拉加载");
						for (int i = 0; i < singerListInfo2.data.size(); i++) {
							musicList_m2.add(singerListInfo2.data.get(i));
						}
					}

					if (huaYUAdapter2 == null) {
						huaYUAdapter2 = new HuaYUAdapter(musicList_m2);
						lv_others_singer_pager.setAdapter(huaYUAdapter2);
					} else {
						huaYUAdapter2.notifyDataSetChanged();
					}
					lv_others_singer_pager.onRefreshComplete();
				}
			}
		} else {
			lv_others_singer_pager.onRefreshComplete();
		}
	}

	/**
	 * Every click handler calls this before touching elbenia_main_view, content_loading_view or the
	 * list widgets. These fields are looked up in view2, taken from BaseApplication, and stay null
	 * until this runs. isSecondLv false means the detail page was opened from the hot grid, so its
	 * back button returns to the main view and reloads. True means it returns to the secondary
	 * list.
	 */
	private void initWidget(final String urlOtherSingers, final boolean isSecondLv) {
		// All lookups search view2, so a view2 from an earlier click would give widgets from that
		// root.
		content_loading_view = (FrameLayout) view2.findViewById(R.id.content_loading_view);
		loding_back = (ImageView) view2.findViewById(R.id.loding_back);
		tv_title_text = (TextView) view2.findViewById(R.id.tv_title_text);
		tv_title_text.setText("歌手");
		// The loading frame's back arrow returns straight to the main view, whichever screen
		// opened the loading frame.
		loding_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				elbenia_main_view.setVisibility(View.VISIBLE);
				content_loading_view.setVisibility(View.INVISIBLE);
			}
		});
		elbenia_main_view_singer = (FrameLayout) view2.findViewById(R.id.elbenia_main_view_singer);
		elbenia_main_view_others_singer = (FrameLayout) view2.findViewById(R.id.elbenia_main_view_others_singer);
		elbenia_main_view = (RelativeLayout) view2.findViewById(R.id.elbenia_main_view);
		lv_others_singer_pager = (PullToRefreshListView) view2.findViewById(R.id.lv_others_singer_pager);
		singer_details_title_left = (ImageView) view2.findViewById(R.id.singer_details_title_left);
		others_singer_details_title_left = (ImageView) view2.findViewById(R.id.others_singer_details_title_left);
		others_singer_details_title_right = (ImageView) view2.findViewById(R.id.others_singer_details_title_right);
		singer_details_img = (ImageView) view2.findViewById(R.id.singer_details_img);
		singer_details_favorites = (CheckBox) view2.findViewById(R.id.singer_details_favorites);
		singer_details_title_txtTitle = (TextView) view2.findViewById(R.id.singer_details_title_txtTitle);
		others_singer_details_title_mid = (TextView) view2.findViewById(R.id.others_singer_details_title_mid);
		tv_singer_detail_info = (TextView) view2.findViewById(R.id.tv_singer_detail_info);
		singer_details_heat = (TextView) view2.findViewById(R.id.singer_details_heat);
		top_fm_view = (RelativeLayout) view2.findViewById(R.id.top_singers_view);

		// Bottom dialog for filtering the singer list by initial letter
		others_singer_details_title_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The inflater and the dialog both use the first activity in
				// BaseApplication.mActivities as their context, so that list must hold at least
				// one activity when the button is tapped.
				LayoutInflater inflater = (LayoutInflater) BaseApplication.mActivities.get(0).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				Dialog dialog = new Dialog(BaseApplication.mActivities.get(0), R.style.mystyle);
				Window window = dialog.getWindow();
				// The dialog sits at the bottom with no decor padding, full screen width and the
				// height of its content.
				window.setGravity(Gravity.BOTTOM);
				window.setWindowAnimations(R.style.mystyle);
				View dialogView = inflater.inflate(R.layout.dialog_search_layout, null);
				dialog.setContentView(dialogView);
				window.getDecorView().setPadding(0, 0, 0, 0);
				WindowManager.LayoutParams lp = window.getAttributes();
				lp.width = WindowManager.LayoutParams.MATCH_PARENT;
				lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
				window.setAttributes(lp);
				// Each initWidget call replaces this listener, so the dialog filters the URL
				// passed by the most recent initWidget call.
				iniDialogWedget(dialogView, dialog, urlOtherSingers);
				dialog.show();
			}
		});

		singer_details_title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isSecondLv) {
					elbenia_main_view.setVisibility(View.VISIBLE);
					elbenia_main_view_singer.setVisibility(View.INVISIBLE);
					initData();
				} else {
					LogUtils.d("是否取消收藏---" + SearchSingerDetailPager.iscancel);
					// The favourite was cancelled on the detail page, so drop that singer from the list
					if (SearchSingerDetailPager.iscancel && BaseApplication.getApplication().getSingerdata() != null) {
						// Removes the entry stored when the row was tapped, then refills
						// musicList_fav from the remaining data so the adapter shows one row
						// fewer.
						singerListInfo1.data.remove(BaseApplication.getApplication().getSingerdata());
						musicList_fav.clear();
						musicList_fav.addAll(singerListInfo1.data);
						BaseApplication.getApplication().setSingerdata(null);
						SearchSingerDetailPager.iscancel = false;
						if (huaYUAdapter1 == null) {
							huaYUAdapter1 = new HuaYUAdapter1(musicList_fav);
							lv_others_singer_pager.setAdapter(huaYUAdapter1);
						} else {
							huaYUAdapter1.notifyDataSetChanged();
						}
					}
					// Both flags are reset on every return to the list, so a stale selection or
					// cancel flag cannot affect the next detail page.
					BaseApplication.getApplication().setSingerdata(null);
					SearchSingerDetailPager.iscancel = false;
					elbenia_main_view_others_singer.setVisibility(View.VISIBLE);
					elbenia_main_view_singer.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	@Override
	public void refreshView() {
	}

	/**
	 * 个性歌手
	 */
	public class CharacteristicSingerAdapter extends BaseAdapter {

		/**
		 * Always twelve cells, so section 12's content list must hold at least twelve entries or
		 * getView's get(position) fails. getItem and getItemId return placeholders, and the click
		 * listener reads the section data directly.
		 */
		@Override
		public int getCount() {
			return 12;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.musiclib_characteristic_singer_listview_item, null);
			}
			TextView tv_charSinger_name = ViewHolder.get(convertView, R.id.tv_charSinger_name);
			// Reads the current singerPageInfo on each draw, so a newer page response shows up
			// when the grid redraws.
			tv_charSinger_name.setText(singerPageInfo.data.get(12).content.get(position).title);
			return convertView;
		}
	}

	/**
	 * One row labelled with section 1's title. Tapping it opens the favourites list, not section
	 * 1's URL.
	 */
	public class HotSinger_1_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.musiclib_hot_singer_listview_item, null);
			}
			TextView grid_text = ViewHolder.get(convertView, R.id.tv_hotsinger_name);
			grid_text.setText(singerPageInfo.data.get(1).title);
			return convertView;
		}
	}

	/**
	 * Three rows for sections 2, 3 and 4, matching the offset of 2 used by lv_singer_pager2's
	 * click handler.
	 */
	public class HotSinger_2_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.musiclib_hot_singer_listview_item, null);
			}
			TextView grid_text = ViewHolder.get(convertView, R.id.tv_hotsinger_name);
			// Rows map to sections by a fixed switch. A position outside 0 to 2 would keep the
			// recycled view's old text, which getCount of 3 never asks for.
			switch (position) {
			case 0:
				grid_text.setText(singerPageInfo.data.get(2).title);
				break;
			case 1:
				grid_text.setText(singerPageInfo.data.get(3).title);
				break;
			case 2:
				grid_text.setText(singerPageInfo.data.get(4).title);
				break;

			}
			return convertView;
		}
	}

	/**
	 * Three rows for sections 5 to 7, matching the offset of 5 in lv_singer_pager3's click
	 * handler.
	 */
	public class HotSinger_3_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.musiclib_hot_singer_listview_item, null);
			}
			TextView grid_text = ViewHolder.get(convertView, R.id.tv_hotsinger_name);
			switch (position) {
			case 0:
				grid_text.setText(singerPageInfo.data.get(5).title);
				break;
			case 1:
				grid_text.setText(singerPageInfo.data.get(6).title);
				break;
			case 2:
				grid_text.setText(singerPageInfo.data.get(7).title);
				break;

			}
			return convertView;
		}
	}

	/**
	 * Three rows for sections 8 to 10, matching the offset of 8 in lv_singer_pager4's click
	 * handler.
	 */
	public class HotSinger_4_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.musiclib_hot_singer_listview_item, null);
			}
			TextView grid_text = ViewHolder.get(convertView, R.id.tv_hotsinger_name);
			switch (position) {
			case 0:
				grid_text.setText(singerPageInfo.data.get(8).title);
				break;
			case 1:
				grid_text.setText(singerPageInfo.data.get(9).title);
				break;
			case 2:
				grid_text.setText(singerPageInfo.data.get(10).title);
				break;

			}
			return convertView;
		}
	}

	/**
	 * One row for section 11, matching lv_singer_pager5's click handler.
	 */
	public class HotSinger_5_Adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.musiclib_hot_singer_listview_item, null);
			}
			TextView grid_text = ViewHolder.get(convertView, R.id.tv_hotsinger_name);
			grid_text.setText(singerPageInfo.data.get(11).title);
			return convertView;
		}
	}

	/**
	 * 其他歌手Adapter
	 */
	public class HuaYUAdapter extends BaseAdapter {
		/**
		 * Holds the caller's list object, not a copy, so rows added to or cleared from that list
		 * show after notifyDataSetChanged. This inner field hides the outer musicList_m of the
		 * same name.
		 */
		List<SingerListInfo.Data> musicList_m = null;

		public HuaYUAdapter(List<SingerListInfo.Data> singerListInfo) {
			this.musicList_m = singerListInfo;
		}

		@Override
		public int getCount() {
			return musicList_m.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.other_singers_listview_item, null);

			}
			TextView tv_singer_name_other_singers = ViewHolder.get(convertView, R.id.tv_singer_name_other_singers);
			ImageView lv_img_other_singers = ViewHolder.get(convertView, R.id.lv_img_other_singers);

			// Rows show a placeholder while loading, for an empty URI and on failure. Images are
			// cached on disk but not in memory, and each is drawn as a circle.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_album_pic150)
					.showImageForEmptyUri(R.drawable.default_album_pic150).showImageOnFail(R.drawable.default_album_pic150).cacheInMemory(false).cacheOnDisk(true)
					.resetViewBeforeLoading(false).displayer(new CircleBitmapDisplayer()).build();
			// pic is a path joined to the image host; each row reads it from the list at draw
			// time.
			imageLoader.displayImage("http://img.songlib.example/" + musicList_m.get(position).pic, lv_img_other_singers, options, animateFirstListener);

			// Category rows show the entry's name field, while the favourites adapter shows its
			// singer field.
			tv_singer_name_other_singers.setText(musicList_m.get(position).name);

			return convertView;
		}
	}

	/**
	 * 其他歌手Adapter
	 */
	public class HuaYUAdapter1 extends BaseAdapter {
		/**
		 * Favourites version of the list adapter, over musicList_fav. It holds the caller's list
		 * object, so the back button's rebuild of that list shows after notifyDataSetChanged.
		 */
		List<SingerListInfo.Data> musicList_fav = null;

		public HuaYUAdapter1(List<SingerListInfo.Data> musicList_fav) {
			this.musicList_fav = musicList_fav;
		}

		@Override
		public int getCount() {
			return musicList_fav.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.other_singers_listview_item, null);

			}
			TextView tv_singer_name_other_singers = ViewHolder.get(convertView, R.id.tv_singer_name_other_singers);
			ImageView lv_img_other_singers = ViewHolder.get(convertView, R.id.lv_img_other_singers);

			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_album_pic150)
					.showImageForEmptyUri(R.drawable.default_album_pic150).showImageOnFail(R.drawable.default_album_pic150).cacheInMemory(false).cacheOnDisk(true)
					.resetViewBeforeLoading(false).displayer(new CircleBitmapDisplayer()).build();
			imageLoader.displayImage("http://img.songlib.example/" + musicList_fav.get(position).pic, lv_img_other_singers, options, animateFirstListener);

			// Favourites entries are labelled with their singer field rather than name.
			tv_singer_name_other_singers.setText(musicList_fav.get(position).singer);

			return convertView;
		}
	}

	/**
	 * 凭借url实现dialog
	 */
	protected void iniDialogWedget(View dialogView, final Dialog dialog, final String urlOtherSingers) {
		// Wires the letter dialog. Hot, A to Z and the other button each build a URL from
		// urlOtherSingers, put the button's label into tv_singer_detail_info, post the URL to
		// mHandler with what 1, and dismiss. urlOtherSingers must contain alllet followed by more
		// text, or index 1 of the split is missing.
		Button dialog_button_remen = (Button) dialogView.findViewById(R.id.dialog_button_remen);
		dialog_button_remen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_remen.getText();
				tv_singer_detail_info.setText(text);
				// Hot puts alllet back between the two halves, so it asks for the unfiltered
				// category: x=alllet&pageindex=1 stays x=alllet&pageindex=1.
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + "alllet" + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				// The URL goes through mHandler and does not call setOthersSingerDetailsView2
				// here.
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);

				dialog.dismiss();
			}
		});
		Button dialog_button_A = (Button) dialogView.findViewById(R.id.dialog_button_A);
		dialog_button_A.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_A.getText();
				tv_singer_detail_info.setText(text);
				// The button's label replaces the alllet token, so x=alllet&pageindex=1 with label
				// A becomes x=A&pageindex=1.
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_B = (Button) dialogView.findViewById(R.id.dialog_button_B);
		dialog_button_B.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_B.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_C = (Button) dialogView.findViewById(R.id.dialog_button_C);
		dialog_button_C.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_C.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_D = (Button) dialogView.findViewById(R.id.dialog_button_D);
		dialog_button_D.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_D.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_E = (Button) dialogView.findViewById(R.id.dialog_button_E);
		dialog_button_E.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_E.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_F = (Button) dialogView.findViewById(R.id.dialog_button_F);
		dialog_button_F.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_F.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_G = (Button) dialogView.findViewById(R.id.dialog_button_G);
		dialog_button_G.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_G.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_H = (Button) dialogView.findViewById(R.id.dialog_button_H);
		dialog_button_H.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_H.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_I = (Button) dialogView.findViewById(R.id.dialog_button_I);
		dialog_button_I.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_I.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_J = (Button) dialogView.findViewById(R.id.dialog_button_J);
		dialog_button_J.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_J.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_K = (Button) dialogView.findViewById(R.id.dialog_button_K);
		dialog_button_K.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_K.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_L = (Button) dialogView.findViewById(R.id.dialog_button_L);
		dialog_button_L.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_L.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		// As with every letter button, the inserted value is the button's label text from the
		// dialog layout, not a constant in this code.
		Button dialog_button_M = (Button) dialogView.findViewById(R.id.dialog_button_M);
		dialog_button_M.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_M.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_N = (Button) dialogView.findViewById(R.id.dialog_button_N);
		dialog_button_N.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_N.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_O = (Button) dialogView.findViewById(R.id.dialog_button_O);
		dialog_button_O.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_O.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_P = (Button) dialogView.findViewById(R.id.dialog_button_P);
		dialog_button_P.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_P.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_Q = (Button) dialogView.findViewById(R.id.dialog_button_Q);
		dialog_button_Q.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_Q.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_R = (Button) dialogView.findViewById(R.id.dialog_button_R);
		dialog_button_R.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_R.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_S = (Button) dialogView.findViewById(R.id.dialog_button_S);
		dialog_button_S.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_S.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_T = (Button) dialogView.findViewById(R.id.dialog_button_T);
		dialog_button_T.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_T.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_U = (Button) dialogView.findViewById(R.id.dialog_button_U);
		dialog_button_U.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_U.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_V = (Button) dialogView.findViewById(R.id.dialog_button_V);
		dialog_button_V.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_V.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_W = (Button) dialogView.findViewById(R.id.dialog_button_W);
		dialog_button_W.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_W.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_X = (Button) dialogView.findViewById(R.id.dialog_button_X);
		dialog_button_X.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_X.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_Y = (Button) dialogView.findViewById(R.id.dialog_button_Y);
		dialog_button_Y.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_Y.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_Z = (Button) dialogView.findViewById(R.id.dialog_button_Z);
		dialog_button_Z.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_Z.getText();
				tv_singer_detail_info.setText(text);
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + text + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		Button dialog_button_qita = (Button) dialogView.findViewById(R.id.dialog_button_qita);
		dialog_button_qita.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = (String) dialog_button_qita.getText();
				tv_singer_detail_info.setText(text);
				// The other button sends the fixed value other in place of the token, whatever its
				// label says; the label still goes to tv_singer_detail_info.
				String urlOtherSinger = urlOtherSingers.split("alllet")[0] + "other" + urlOtherSingers.split("alllet")[1];
				LogUtils.e(urlOtherSingersUrl);
				Message msg = new Message();
				msg.obj = urlOtherSinger;
				msg.what = 1;
				mHandler.sendMessage(msg);
				dialog.dismiss();
			}
		});
		// Cancel only dismisses: no label changes and no request is sent.
		Button negativeButton = (Button) dialogView.findViewById(R.id.negativeButton);
		negativeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that
	 * constructs this pager, and filter requests run on that thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only what 1, sent by the dialog buttons, is handled; other messages are ignored.
			if (msg.what == 1) {
				String urlOtherSinger = (String) msg.obj;
				LogUtils.e(urlOtherSinger);
				// Clearing the old filtered list and dropping huaYUAdapter2 makes the new filter's
				// first response build a fresh adapter, instead of notifying one bound to the old
				// list.
				if (musicList_m2 != null && huaYUAdapter2 != null) {
					musicList_m2.clear();
					huaYUAdapter2 = null;
				}
				// The elapsed time is only logged: nanoseconds divided by 1,000,000 gives whole
				// milliseconds, so 2,500,000 ns logs as 2 ms.
				long startWhen = System.nanoTime();
				setOthersSingerDetailsView2(urlOtherSinger);
				long endWhen = System.nanoTime();
				LogUtils.e("Calendar upgrade took " + (endWhen - startWhen) / 1000000 + " ms");
			}
		};
	};

}
