/*
 * Drives a music search screen: a hot-search top list on this page's own view and, once the search
 * field is tapped, a search panel inside the application's shared view with history, typed
 * suggestions and a three-tab result pager for songs, singers and albums. Typing posts suggestion
 * lookups to mHandler, which answers from ACache or the network and swaps the suggestion adapter.
 * Pressing search, or picking a suggestion, escapes the key, fetches full results and rebuilds the
 * tabs through setNavigatePager. The searchPending flag, shared by the search button,
 * processSearchData and setNavigatePager, decides whether an empty category gets a blank page and
 * whether a response rebuilds the tabs. initWidget must run before any panel handler, since it
 * looks up the panel widgets in view2.
 */
package com.elbenia.pager;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.adapter.HotSearchAdapter;
import com.elbenia.bean.HotSearchInfo;
import com.elbenia.bean.MusicInfo;
import com.elbenia.bean.SearchResultInfo;
import com.elbenia.localmusic.SwitchDao;
import com.elbenia.manager.BaseApplication;
import com.elbenia.ui.view.EditTextWithDel;
import com.elbenia.ui.view.SearchAutoAdapter;
import com.elbenia.ui.view.SearchAutoData;
import com.elbenia.utils.ACache;
import com.elbenia.utils.GsonUtils;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.NetWorkHelper;
import com.elbenia.utils.SharedPreferencesUtils;
import com.elbenia.utils.ToastShow;
import com.elbenia.view.pagerindicator.TabPageIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchPager extends BasePager implements View.OnClickListener {
	@ViewInject(R.id.et_Search)
	private EditText et_Search;
	public SearchPager(Context activity) {
		super(activity);
	}

	private ListView auto_listview;
	/**
	 * Used both as the SharedPreferences file name and as the key inside it that holds the
	 * comma-joined history string.
	 */
	public static final String SEARCH_HISTORY = "search_history";
	private EditTextWithDel et_search_content;
	private Button tv_search;
	private ViewPager view_pager;
	/**
	 * Pages behind the result tabs; setNavigatePager clears and refills it with exactly three
	 * entries, matching the adapter's fixed count.
	 */
	private List<BasePager> mLists = new ArrayList<BasePager>();

	private String searchKey;
	/**
	 * Result lists from the last full search; null means no results, and setNavigatePager treats
	 * null by either a blank page or a pager built with null data.
	 */
	private List<SearchResultInfo.Data1> songs;
	private List<SearchResultInfo.Data2> singers;
	private List<SearchResultInfo.Data3> albums;
	private String searchUrl;
	private TabPageIndicator indicator;
	private List<String> mDatas = new ArrayList<String>();
	/**
	 * Tab index kept across rebuilds, so a new search reopens the tab the user was last on.
	 */
	private int mCurrentPosition = 0;

	private LinearLayout search_menu_lv;
	private RelativeLayout search_history_title;
	private ImageView search_menu_back;
	private RelativeLayout elbenia_main_view;
	private FrameLayout content_loading_view;
	private FrameLayout search_view_details;
	/**
	 * The application's shared view, holding the search panel; set on each tap of the search field
	 * and read by initWidget and setNavigatePager.
	 */
	private View view2;
	private ACache aCache;
	@ViewInject(R.id.lv_hot_search_top10)
	private ListView lv_hot_search_top10;
	private HotSearchAdapter hotSearchAdapter;
	private HotSearchInfo hotSearchInfo;
	private ArrayList<MusicInfo> musicList;
	@Override
	public View initView() {
		View view = View.inflate(context, R.layout.search_main_view, null);
		ViewUtils.inject(this, view);
		aCache = ACache.get(context);
		// The whole search panel is wired lazily here, on every tap, rather than in initView,
		// because its widgets live in view2, which is fetched at tap time.
		et_Search.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("NewApi")
			public void onClick(View v) {
				view2 = BaseApplication.getApplication().getView();
				initWidget();

				elbenia_main_view.setVisibility(View.GONE);
				search_view_details.setVisibility(View.VISIBLE);
				search_menu_lv.setVisibility(View.GONE);
				auto_listview.setVisibility(View.VISIBLE);
				content_loading_view.setVisibility(View.GONE);
				{
					// The three-argument adapter shows stored history; if it has no entries, the
					// list and its title are hidden instead of showing an empty list.
					mSearchAutoAdapter = new SearchAutoAdapter(context, -1, SearchPager.this);
					auto_listview.setAdapter(mSearchAutoAdapter);
					if (mSearchAutoAdapter.mObjects.size() == 0) {
						auto_listview.setVisibility(View.GONE);
						search_menu_lv.setVisibility(View.GONE);
						search_history_title.setVisibility(View.GONE);
					}
					auto_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> arg0,
								View view, int position, long arg3) {
							auto_listview.setVisibility(View.GONE);
							search_menu_lv.setVisibility(View.VISIBLE);
							search_history_title.setVisibility(View.GONE);
							et_search_content.setCursorVisible(false);
							// Hiding the cursor before the text is set below keeps cursorVisible
							// false, so onTextChanged does not start a suggestion lookup for text
							// set by code.
							cursorVisible=et_search_content.isCursorVisible(false);
							
							try {
								SearchAutoData data = (SearchAutoData) mSearchAutoAdapter
										.getItem(position);
								// Escaping runs before space encoding because escapeKey turns %
								// into %25; doing it after would corrupt the %20. Example: "a b&c"
								// becomes "a b%26c", then "a%20b%26c".
								searchKey = escapeKey(data.getContent());
								if (searchKey.contains(" ")) {
									String replace = searchKey.replace(
											" ", "%20").trim();
									LogUtils.e(replace);
									searchKey = replace;
								}
								searchUrl = "http://api.musicsite.example/android/apihandler.ashx?action=SearchKey&key="
										+ searchKey + "&p=1&c=30&ap=1&ac=30&sp=1&sc=30";
								getMusicLibSearchData(searchUrl);
								et_search_content.setText(data.getContent());
								// performClick runs the search button handler set up below, which
								// saves the term to history and issues its own fetch for the same
								// key.
								tv_search.performClick();
								setNavigatePager();
							} catch (Exception e) {
								// Any failure while handling a picked suggestion wipes the stored
								// history and empties the list, so a bad entry cannot be picked
								// again.
								SharedPreferences sp = context
										.getSharedPreferences(SEARCH_HISTORY,
												context.MODE_PRIVATE);
								sp.edit().clear().commit();
								mSearchAutoAdapter.mObjects.clear();
								mSearchAutoAdapter.notifyDataSetChanged();

								auto_listview.setVisibility(View.GONE);
								search_history_title.setVisibility(View.GONE);
							}
						}
					});
				}
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Toggling rather than showing means a keyboard that is already open is closed by
				// the tap.
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

				int inputType = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
						| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
						| InputType.TYPE_CLASS_TEXT;
				et_search_content.setInputType(inputType);
				// The handler runs on every tap, so the watcher is removed first; without this
				// each tap would add another copy and every keystroke would post several lookups.
				et_search_content.removeTextChangedListener(searchWatcher);
				et_search_content.addTextChangedListener(searchWatcher);
				tv_search.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Set before setNavigatePager runs, so the first empty category gets a
						// blank page while the fetch is in flight; processSearchData reads it too.
						searchPending=true;
						if (send != null) {
							send.cancel();
						}

						if (v.getId() == R.id.tv_search) {
							// Only the real search button saves history, though the same listener
							// may be reached by performClick from a suggestion pick.
							saveSearchHistory();
							mSearchAutoAdapter.initSearchHistory();
						}

						auto_listview.setVisibility(View.GONE);
						search_menu_lv.setVisibility(View.VISIBLE);
						search_history_title.setVisibility(View.GONE);
						InputMethodManager imm = (InputMethodManager) tv_search
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(tv_search.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						searchKey = escapeKey(et_search_content.getText().toString());
						if (searchKey.contains(" ")) {
							String replace = searchKey.replace(" ", "%20")
									.trim();
							LogUtils.e(replace);
							searchKey = replace;
						}
						// Tabs are rebuilt at once with the old lists; the fetch below replaces
						// them when its response arrives.
						setNavigatePager();
						if (!TextUtils.isEmpty(searchKey)) {
							searchUrl = "http://api.musicsite.example/android/apihandler.ashx?action=SearchKey&key="
									+ searchKey + "&p=1&c=30&ap=1&ac=30&sp=1&sc=30" ;
							getMusicLibSearchData(searchUrl);
						} else {
							// An empty key drops all results and rebuilds the tabs so they show no
							// stale data.
							songs = null;
							singers = null;
							albums = null;
							setNavigatePager();
						}
					}
				});

			}
		});

		return view;
	}

	private SearchResultInfo searchResultInfo;
	/**
	 * Reused buffer for suggestions from the latest lookup; cleared on each successful response.
	 */
	List<SearchAutoData> msearch = new ArrayList<SearchAutoData>();
	private SearchAutoAdapter mSearchAutoAdapter;
	private TextView mAutoEdit;
	private TextView mSearchButtoon;
	private long startWhen;
	/**
	 * Mirrors whether the field is in typing mode; onTextChanged only fetches suggestions while it
	 * is true.
	 */
	private boolean cursorVisible;
	/**
	 * Set by the search button, cleared by either the first blank page in setNavigatePager or the
	 * next processSearchData; whichever clears it first decides whether the response rebuilds the
	 * tabs.
	 */
	private boolean searchPending;
	private watcher searchWatcher = new watcher();

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				final String searchKeyUrl = (String) msg.obj;
				try {
					// A cache hit skips the network entirely; any exception is swallowed, so a
					// failed lookup leaves the current suggestions as they are.
					String result = aCache.getAsString(searchKeyUrl);
					if (result == null) {
						getMusicLibSearchData2(searchKeyUrl);
					} else {
						LogUtils.i("执行缓存了");
						processSearchData2(result);
					}
				} catch (Exception e) {
				}
			}
		}
	};

	/**
	 * Fetches suggestions for a URL not found in the cache and stores the raw response under that
	 * URL before rendering it.
	 */
	private void getMusicLibSearchData2(final String searchKeyUrl) {
		load(HttpRequest.HttpMethod.GET, searchKeyUrl, null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							final ResponseInfo<String> responseInfo) {
						LogUtils.e(responseInfo.result);
						new Thread() {
							@Override
							public void run() {
								// 60 * 60 * 48 is 172800 seconds, so a cached suggestion response
								// lives for 48 hours; the write runs on its own thread to keep
								// disk work off the UI thread.
								ACache.get(context).put(searchKeyUrl,
										responseInfo.result, 60 * 60 * 48);
							}
						}.start();
						LogUtils.e(searchKeyUrl);
						processSearchData2(responseInfo.result);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastShow.toastShow(context, "获取数据失败");
					}
				});
	}

	/**
	 * Renders a suggestion response: status 200 fills the list, 400 shows an error toast, and any
	 * other status or unparsable JSON does nothing.
	 */
	protected void processSearchData2(String result) {
		searchResultInfo = GsonUtils.changeGsonToBean(result,
				SearchResultInfo.class);
		if (searchResultInfo != null) {
			if (searchResultInfo.status == 200) {
				List<SearchResultInfo.Data> Values = searchResultInfo.data;
				msearch.clear();
				for (SearchResultInfo.Data data : Values) {
					msearch.add(SearchResultInfo.ToSearchAutoData(data));
				}

				if (!et_search_content.getText().toString().trim().equals("")) {// 搜索内容不能为空，空了就进不了这个条件
					search_menu_lv.setVisibility(View.GONE);
					// 设置显示
					auto_listview.setVisibility(View.VISIBLE);
					search_history_title.setVisibility(View.GONE);
					// The five-argument adapter shows the given suggestions instead of history; a
					// new adapter is built per response rather than updating the old one.
					mSearchAutoAdapter = new SearchAutoAdapter(context, -1,
							this, msearch, false);
					auto_listview.setAdapter(mSearchAutoAdapter);

				} else {
					search_menu_lv.setVisibility(View.GONE);
					// 设置显示
					auto_listview.setVisibility(View.VISIBLE);
					search_history_title.setVisibility(View.VISIBLE);
					songs = null;
					singers = null;
					albums = null;
					// When the field was cleared before the response arrived, the suggestions are
					// dropped and history is shown again together with clearing all results.
					mSearchAutoAdapter = new SearchAutoAdapter(context, -1,
							this);
					auto_listview.setAdapter(mSearchAutoAdapter);
				}

			} else if (searchResultInfo.status == 400) {
				ToastShow.toastShow(context, "服务器异常！请稍后重试。");
			}
		}
	}

	/**
	 * Fetches full results; the response is also stored in SharedPreferences under its URL, and
	 * parsing errors are only logged.
	 */
	private void getMusicLibSearchData(final String searchUrl) {
		load(HttpRequest.HttpMethod.GET, searchUrl, null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				SharedPreferencesUtils.saveString(context, searchUrl,
						responseInfo.result);
				LogUtils.e(responseInfo.result);
				try {
					processSearchData(responseInfo.result);
				} catch (Exception e) {
					LogUtils.e("歌曲，歌手，专辑为空！！");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e(searchUrl);
				ToastShow.toastShow(context, "获取数据失败");
			}
		});
	}

	/**
	 * Copies the three result lists from a status 200 response; other statuses leave the previous
	 * lists in place.
	 */
	private void processSearchData(String result) {
		searchResultInfo = GsonUtils.changeGsonToBean(result,
				SearchResultInfo.class);
		LogUtils.e(result);
		if (searchResultInfo != null) {

			if (searchResultInfo.status == 200) {

				songs = searchResultInfo.data1;

				singers = searchResultInfo.data2;

				albums = searchResultInfo.data3;

				// If searchPending is still set, no blank page was used in the rebuild the button
				// did, and this response only clears the flag instead of rebuilding.
				if(searchPending){
					searchPending=false;
				}else{
					setNavigatePager();
				}
				
			}
		}
	}

	/**
	 * Looks up every panel widget in view2; must run before any panel handler, since they all read
	 * these fields.
	 */
	protected void initWidget() {
		elbenia_main_view = (RelativeLayout) view2
				.findViewById(R.id.elbenia_main_view);
		content_loading_view = (FrameLayout) view2
				.findViewById(R.id.content_loading_view);
		search_view_details = (FrameLayout) view2
				.findViewById(R.id.search_view_details);
		search_menu_lv = (LinearLayout) view2
				.findViewById(R.id.search_menu_lv);
		search_history_title = (RelativeLayout) view2
				.findViewById(R.id.search_history_title);
		search_menu_back = (ImageView) view2.findViewById(R.id.search_menu_back);
		tv_search = (Button) view2.findViewById(R.id.tv_search);
		et_search_content = (EditTextWithDel) view2
				.findViewById(R.id.et_search_content);
		auto_listview = (ListView) view2.findViewById(R.id.auto_listview);
		// Clearing the field here resets the panel to an empty query on every tap of the outer
		// search field.
		et_search_content.setText("");
		et_search_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the field returns to typing mode: cursorVisible is set from the field so
				// onTextChanged resumes suggestion lookups.
				et_search_content.setCursorVisible(true);
				cursorVisible=et_search_content.isCursorVisible(true);
				search_menu_lv.setVisibility(View.GONE);
				auto_listview.setVisibility(View.VISIBLE);
				search_history_title.setVisibility(View.VISIBLE);
			}
		});

		search_menu_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back only swaps visibility; the panel's state, lists and tabs are kept for the
				// next time it is opened.
				elbenia_main_view.setVisibility(View.VISIBLE);
				search_view_details.setVisibility(View.GONE);
				
				//屏蔽软键盘
				InputMethodManager imm = (InputMethodManager) search_menu_back.getContext().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(
						search_menu_back.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

	}

	@Override
	public void initData() {
		// The last stored hot-search response is drawn first so the list shows without waiting for
		// the network; an empty string means nothing was stored.
		String result = SharedPreferencesUtils
				.getString(
						context,
						"http://api.musicsite.example/android/apihandler.ashx?action=GetHotSearch",
						"");
		LogUtils.w(result);
		if (!TextUtils.isEmpty(result)) {
			try {

				processData(result);
			} catch (Exception e) {
			}

		}
		// The network refresh always follows, whether or not cached data was shown.
		String hotSearchUrl = "http://api.musicsite.example/android/apihandler.ashx?action=GetHotSearch";
		getMusicLibData(hotSearchUrl);
	}

	private void getMusicLibData(final String hotSearchUrl) {

		// A success overwrites the stored copy read by initData and renders the new data; parsing
		// errors are swallowed.
		load(HttpRequest.HttpMethod.GET,
				"http://api.musicsite.example/android/apihandler.ashx?action=GetHotSearch",
				null, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						SharedPreferencesUtils
								.saveString(
										context,
										"http://api.musicsite.example/android/apihandler.ashx?action=GetHotSearch",
										responseInfo.result);
						LogUtils.e(responseInfo.result);
						try {

							processData(responseInfo.result);
						} catch (Exception e) {
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastShow.toastShow(context, "获取数据失败");
					}
				});

	}

	/**
	 * Renders the hot-search list only when the response has status 200 and non-null data.
	 */
	private void processData(String result) {
		hotSearchInfo = GsonUtils.changeGsonToBean(result,
				HotSearchInfo.class);
		if (hotSearchInfo != null) {
			if (hotSearchInfo.status == 200) {
				if (hotSearchInfo.data != null) {
					// The adapter, playlist and click handler are created once; later responses
					// update hotSearchInfo but leave the shown list and musicList as first built.
					if (hotSearchAdapter == null) {
						hotSearchAdapter = new HotSearchAdapter(context,
								hotSearchInfo.data);
						lv_hot_search_top10.setAdapter(hotSearchAdapter);
						// musicList is built in the same order as the adapter's data, so a clicked
						// position indexes the same song in both.
						setData();
						lv_hot_search_top10.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, final int position, long id) {
								LogUtils.w(musicList.get(position).getMusicName());
								BaseApplication.getApplication().setBoolean2(false);
								BaseApplication.getApplication().setBoolean3(false);
								// The switch named "wifi" set to "on" limits online playback to
								// Wi-Fi; any other value plays on any network.
								String stateWifi=new SwitchDao(context).getSwitchStateByname("wifi");
								boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
								if(stateWifi.equals("on")){
								if (wifiOpen) {//wifi
									// Playback is started by broadcast with the whole list and the
									// clicked index, so the receiver can play on through the list.
									new Thread() {
										@Override
										public void run() {
											super.run();
											// 启动播放音乐服务
											Intent intent = new Intent();
											intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
											intent.putParcelableArrayListExtra("musicList",
													musicList);
											intent.putExtra("position", position);
											intent.putExtra("where", "internet");
											context.sendBroadcast(intent);
										}
									}.start();
								} else {
									// Without Wi-Fi, the toast tells apart a mobile connection,
									// where the switch blocks playback, from no connection at all.
									boolean netWorkAvaliable = NetWorkHelper
											.isNetWorkAvaliable(context);
									if (netWorkAvaliable) {
										ToastShow.toastShow(context,
												"当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
									} else {
										ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
									}
								}
							}else{
								new Thread(){
									@Override
									public void run() {
										super.run();
										// 启动播放音乐服务
										Intent intent = new Intent();
										intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
										intent.putParcelableArrayListExtra("musicList",
												musicList);
										intent.putExtra("position", position);
										intent.putExtra("where", "internet");
										context.sendBroadcast(intent);
									}
								}.start();
							}
							}
							
						});
					}
				}
			}
		}
	}
	/**
	 * Maps each hot-search entry to a MusicInfo; the image fields are stored as relative paths and
	 * are joined to the image host here.
	 */
	private void setData() {
		musicList = new ArrayList<MusicInfo>();
		for (int i = 0; i < hotSearchInfo.data.size(); i++) {
			MusicInfo musicInfo = new MusicInfo();
			musicInfo.setId(hotSearchInfo.data.get(i).gqid);
			musicInfo.setMusicName(hotSearchInfo.data.get(i).musicname);
			musicInfo.setArtist(hotSearchInfo.data.get(i).singer);
			musicInfo.setSinger_img_path("http://img.musicsite.example/"
					+ hotSearchInfo.data.get(i).pic300);
			musicInfo.setPlayerAlbum("http://img.musicsite.example/"+hotSearchInfo.data.get(i).zhuanjipic);
			musicInfo.setPath(hotSearchInfo.data.get(i).wma);
			musicInfo.setAlbum("http://img.musicsite.example/"+hotSearchInfo.data.get(i).pic);
			musicInfo.setDuration(hotSearchInfo.data.get(i).mp3_time);
			musicInfo.setAlbum_name(hotSearchInfo.data.get(i).zhuanjiname);
			musicList.add(musicInfo);
		}
	}

	@Override
	public void refreshView() {

	}

	private SearchSongPager searchSongPager;
	private SearchSingerPager searchSingerPager;
	private SearchAlbumsPager searchAlbumsPager;

	/**
	 * set The Title & Content of Navigation Indicator
	 */
	private void setNavigatePager() {
		// Old pagers are dropped so each rebuild creates fresh pages from the current lists and
		// key.
		if (searchSongPager != null || searchSingerPager != null
				|| searchAlbumsPager != null) {
			searchSongPager = null;
			searchSingerPager = null;
			searchAlbumsPager = null;
		}
		LogUtils.e("setNavigatePager");
		indicator = (TabPageIndicator) view2
				.findViewById(R.id.search_details_indicator);
		view_pager = (ViewPager) view2.findViewById(R.id.search_details_pager);
		// Each of the three cases adds one page, so mLists always ends with three entries, in
		// songs, singers, albums order to match the tab titles.
		mLists.clear();
		for (int i = 0; i < 3; i++) {
			switch (i) {
			case 0:
				if(songs!=null){
				searchSongPager = new SearchSongPager(context, songs,
						searchKey);//必须保证songs!=null的时候，否则指向一个空的引用
				mLists.add(searchSongPager);
				LogUtils.e("SearchSongPager-->" + songs.toString());
				}else{
					// While a search is pending, only the first null category gets a BlankPager,
					// because the flag is cleared at once; later null categories get a real pager
					// built with null data.
					if(searchPending){
						mLists.add(new BlankPager(context));
						searchPending=false;
					}else{
				    searchSongPager = new SearchSongPager(context, songs,
						searchKey);
				    mLists.add(searchSongPager);
					}
				}
				break;
				
			case 1:
				if(singers!=null){
				searchSingerPager = new SearchSingerPager(context, singers,
						searchKey);
				mLists.add(searchSingerPager);
				LogUtils.e("SearchSingerPager-->" + singers.toString());
				}else{
					if(searchPending){
						mLists.add(new BlankPager(context));
						searchPending=false;
					}else{
				    searchSingerPager = new SearchSingerPager(context, singers,
						searchKey);
				     mLists.add(searchSingerPager);
					}
				
				}
				break;
			case 2:
				if(albums!=null){
			    searchAlbumsPager = new SearchAlbumsPager(context, albums,
						searchKey);
				mLists.add(searchAlbumsPager);
				LogUtils.e("SearchAlbumsPager-->" + albums.toString());
				}else if (searchPending) {
					mLists.add(new BlankPager(context));
					searchPending=false;
				}else{
					searchAlbumsPager = new SearchAlbumsPager(context, albums,
							searchKey);
					mLists.add(searchAlbumsPager);
				}
				// Set in the last case, so the tab strip becomes visible once all three pages are
				// in place.
				indicator.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}
		}
		indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrentPosition = position;
				LogUtils.e("indicator" + position);
				if (mLists != null) {
					BasePager pager = mLists.get(position);
					// Pages other than the current one are loaded lazily, on first selection;
					// is_load stops a page from loading twice.
					if (!pager.is_load) {
						pager.initData();
					}
				}	
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The adapter keeps a reference to mLists, so the list must not be changed while this
		// adapter is in use.
		ViewPagerAdapter adapter = new ViewPagerAdapter(mLists);
		view_pager.setAdapter(adapter);
		indicator.setViewPager(view_pager);
		LogUtils.e("setCurrentItem");
		// Restores the saved tab; the page there is loaded at once and marked so the listener
		// above does not load it again.
		indicator.setCurrentItem(mCurrentPosition);

		mLists.get(mCurrentPosition).initData();
		mLists.get(mCurrentPosition).is_load = true;

	}

	private void init() {

		mSearchAutoAdapter = new SearchAutoAdapter(context, -1, this);
		auto_listview.setVisibility(View.VISIBLE);
		auto_listview.setAdapter(mSearchAutoAdapter);

		auto_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long arg3) {

				SearchAutoData data = (SearchAutoData) mSearchAutoAdapter
						.getItem(position);
				mAutoEdit.setText(data.getContent());
				mSearchButtoon.performClick();

			}
		});

	}

	/**
	 * Shared listener handed to the suggestion adapters; the search button saves history, and
	 * views whose tag holds a SearchAutoData copy its content into the field.
	 */
	@Override
	public void onClick(View v) {
		LogUtils.e("onclick");
		int id = v.getId();
		if (id == R.id.tv_search) {
			saveSearchHistory();
			mSearchAutoAdapter.initSearchHistory();
		} else if (id == R.id.auto_add) {
			SearchAutoData tag = (SearchAutoData) v.getTag();
		} else {
			SearchAutoData data = (SearchAutoData) v.getTag();
			et_search_content.setText(data.getContent());
		}
	}

	/**
	 * Encodes the characters that would end or alter the key parameter of a query: "a&b#c" becomes
	 * "a%26b%23c". Spaces are left to the callers.
	 */
	private static String escapeKey(String key) {
		return key.replace("%", "%25").replace("&", "%26").replace("#", "%23").replace("+", "%2B");
	}

	/**
	 * Moves the trimmed query to the front of the stored history, removing its earlier copy so
	 * each term appears once; blank input saves nothing.
	 */
	private void saveSearchHistory() {
		String text = et_search_content.getText().toString().trim();
		if (text.length() >= 1) {
			SharedPreferences sp = context.getSharedPreferences(SEARCH_HISTORY,
					context.MODE_PRIVATE);
			String history = sp.getString(SEARCH_HISTORY, "");
			// The history is one string with a trailing comma; split drops the trailing empty
			// part. Example: "b,a," with query "a" gives [b, a], then [a, b], stored as "a,b,".
			String[] tmpHistory = history.split(",");

			ArrayList<String> historyArrayList = new ArrayList<String>(
					Arrays.asList(tmpHistory));

			if (historyArrayList.size() > 0) {
				for (int i = 0; i < historyArrayList.size(); i++) {
					if (text.equals(historyArrayList.get(i))) {
						historyArrayList.remove(i);
						break;
					}
				}
				historyArrayList.add(0, text);
			}

			if (historyArrayList.size() > 0) {
				StringBuilder sbHistory = new StringBuilder();
				for (int i = 0; i < historyArrayList.size(); i++) {
					sbHistory.append(historyArrayList.get(i) + ",");
				}
				sp.edit().putString(SEARCH_HISTORY, sbHistory.toString())
						.commit();
			} else {
				sp.edit().putString(SEARCH_HISTORY, text + ",").commit();
			}

		}
	}

	/**
	 * Switches the panel between history and suggestions as the search field changes, and posts
	 * suggestion lookups.
	 */
	private class watcher implements TextWatcher {
		private Editable sEditable;

		@Override
		@SuppressLint("NewApi")
		public void afterTextChanged(Editable s) {
			LogUtils.i("afterTextChanged");

		}

		@Override
		@SuppressLint("NewApi")
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			LogUtils.i("beforeTextChanged");

			// Fires when the field was empty before the change, so typing into an empty field
			// first shows the history view.
			if (TextUtils.isEmpty(s)) {
				search_menu_lv.setVisibility(View.GONE);
				auto_listview.setVisibility(View.VISIBLE);
				search_history_title.setVisibility(View.VISIBLE);

			}
		}

		@Override
		@SuppressLint("NewApi")
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			LogUtils.i("onTextChanged------->"+cursorVisible);
			// Lookups run only in typing mode; text set by code while the cursor is hidden falls
			// through to the branch below only when it is empty.
			if (!TextUtils.isEmpty(s) && cursorVisible) {
				try {
					mSearchAutoAdapter.performFiltering(s);
					searchKey = escapeKey(s.toString());
					
					if (searchKey.contains(" ")) {
						// Runs of spaces collapse to one and are then encoded. Example: "a  b"
						// becomes "a b", then "a%20b".
						String replace = searchKey.replaceAll(" +", " ")
								.replace(" ", "%20");

						LogUtils.e(replace);
						searchKey = replace;
					}
					
					if (searchKey.contains(" ")) {
						String replace = searchKey.replace(" ", "%20")
								.trim();
						LogUtils.e(replace);
						searchKey = replace;
					}

					String searchKeyUrl = "http://api.musicsite.example/Android/ApiHandler.ashx?action=thinkkey&key="
							+ searchKey;
					Message msg = new Message();
					msg.obj = searchKeyUrl;
					msg.what = 0;
					try {
						// The lookup is posted only when send is non-null, after cancelling it;
						// otherwise no message is sent.
						if (mHandler != null && send != null) {
							send.cancel(true);
							mHandler.sendMessage(msg);
							LogUtils.i("执行了");
						}
					} catch (Exception e) {
					}
				} catch (Exception e) {
					ToastShow.toastShow(context, "服务器繁忙！稍后重试！");
				}
				search_menu_lv.setVisibility(View.GONE);
				auto_listview.setVisibility(View.VISIBLE);
				search_history_title.setVisibility(View.VISIBLE);

			} else if (TextUtils.isEmpty(s)) {
				// Clearing the field drops all results and shows the history again in place of
				// suggestions. Text set while the cursor is hidden changes nothing here.
				search_menu_lv.setVisibility(View.GONE);
				auto_listview.setVisibility(View.VISIBLE);
				search_history_title.setVisibility(View.VISIBLE);

				songs = null;
				singers = null;
				albums = null;
				mSearchAutoAdapter = new SearchAutoAdapter(context, -1,
						SearchPager.this);
				// A fresh history adapter replaces any suggestion adapter left from earlier
				// typing.
				auto_listview.setAdapter(mSearchAutoAdapter);

			}
		}

	}

	/**
	 * Shows the root views of the pages in mLists as the result tabs.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		// 每个页面
		private List<BasePager> mViewPager = null;

		public ViewPagerAdapter(List<BasePager> mLists) {
			mViewPager = mLists;
		}

		// 销毁
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			((ViewPager) container).removeView(mViewPager.get(position)
					.getRootView());
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles follow the fixed page order: songs, singers, then albums for any other
			// position.
			return (position == 0 ? "歌曲" : (position == 1 ? "歌手" : "专辑"));
		}

		// 初始化
		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			((ViewPager) container).addView(mViewPager.get(position)
					.getRootView());
			// The root view doubles as the page key, which is why isViewFromObject compares by
			// identity.
			return mViewPager.get(position).getRootView();
		}

		@Override
		public int getCount() {
			// Fixed at three, which holds because setNavigatePager always puts exactly three pages
			// in the list.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
}
