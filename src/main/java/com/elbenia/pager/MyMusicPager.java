/*
 * Drives the "my music" home page: song counts for local, recently played and downloaded music,
 * the local song menus, and, for a logged-in user, the online song menus fetched over HTTP.
 * initData reads the login fields from SharedPreferences, switches the views between logged-in and
 * logged-out layouts, and loads the menu list through setMyMusicSongMenuView, which shows any
 * cached JSON first and then refetches it. Detail screens live in a second view tree (view2, from
 * BaseApplication.getView), and initWidget must bind those fields before any handler touches them.
 * Creating, deleting and renaming menus go through mHandler, which does the GET on a worker thread
 * and posts parsing back; the receivers br and upbr keep counts and download lists current;
 * playback is requested by broadcasting the play-item action with musicList, position and where
 * extras.
 */
package com.elbenia.pager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbenia.R;
import com.elbenia.ViewHolder;
import com.elbenia.adapter.DownloadMusicAdapter;
import com.elbenia.adapter.Downloaded2MusicAdapter;
import com.elbenia.adapter.MusicMenuSongsAdapter;
import com.elbenia.bean.DownloadInfo;
import com.elbenia.bean.MusicInfo;
import com.elbenia.bean.MusicMenuSongInfo;
import com.elbenia.bean.Switch;
import com.elbenia.bean.UserMusicMenu;
import com.elbenia.bean.UserRid;
import com.elbenia.fragment.HomeFragment;
import com.elbenia.localmusic.Dao;
import com.elbenia.localmusic.DatabaseHelper;
import com.elbenia.localmusic.LocalMenuDao;
import com.elbenia.localmusic.LocalMenuInfo;
import com.elbenia.localmusic.LocalMusicConstants;
import com.elbenia.localmusic.LocalMusicInfo;
import com.elbenia.localmusic.LocalMusicInfoByMenu;
import com.elbenia.localmusic.LocalMusicInfoDao;
import com.elbenia.localmusic.LocalMusicMenu;
import com.elbenia.localmusic.LoveDao;
import com.elbenia.localmusic.MainLocalMusicPager;
import com.elbenia.localmusic.ManagerLocalMusicActivity;
import com.elbenia.localmusic.ManagerRecentlyMusicActivity;
import com.elbenia.localmusic.MenuSwitchDao;
import com.elbenia.localmusic.MusicUtils;
import com.elbenia.localmusic.NewDownloadedDao;
import com.elbenia.localmusic.RecentlyPlayDao;
import com.elbenia.localmusic.StartFromUplvPager;
import com.elbenia.localmusic.SwitchDao;
import com.elbenia.localmusic.ThreeLocalMenuAdapter;
import com.elbenia.manager.BaseApplication;
import com.elbenia.manager.DownloadManager;
import com.elbenia.ui.activity.ManagerMusicMenuSongsActivity;
import com.elbenia.ui.activity.UserLoginRegisterActivity;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.elbenia.ui.view.DialogButton;
import com.elbenia.ui.view.DialogEditText;
import com.elbenia.ui.view.MyListView;
import com.elbenia.utils.GsonUtils;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.MyBitmapUtils;
import com.elbenia.utils.NetWorkHelper;
import com.elbenia.utils.SharedPreferencesUtils;
import com.elbenia.utils.SimpleClient;
import com.elbenia.utils.ToastShow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A pager, not an Activity: everything runs through the inherited context, load, imageLoader and
 * animateFirstListener, and all screens it opens are toggled by visibility rather than started as
 * new activities, except login and the manager activities.
 */
public class MyMusicPager extends BasePager implements LocalMusicConstants {

	/**
	 * 登录方式
	 */
	public static int LOGIN = 0;

	/**
	 * Static, so it is shared by every instance; backs the downloaded-songs adapter and is
	 * refilled in place from nddao so the adapter, which holds this same list, sees new rows after
	 * notifyDataSetChanged.
	 */
	private static List<LocalMusicInfo> lists = new ArrayList<LocalMusicInfo>();
	/**
	 * Static flag read by initData: only when it is false does initData re-fetch page 1 of the
	 * menu whose id ManagerMusicMenuSongsActivity.gdid holds, replacing the open song list.
	 */
	public static boolean isRefreshing = true;
	/**
	 * Index of the menu whose batch-manage action was last chosen; set in showAlertDialog(int) so
	 * the reload in initData passes the same position to getMusicLibData2.
	 */
	private int currentPosition;

	/**
	 * Fields marked with ViewInject are bound from the pager's own layout by ViewUtils.inject in
	 * initView, so they are usable only after initView has run.
	 */
	@ViewInject(value = R.id.my_song_menu_pager)
	private MyListView my_song_menu_pager;// 我的歌单

	@ViewInject(value = R.id.recent_music_info)
	private LinearLayout recent_music_info;// 最近播放

	@ViewInject(value = R.id.recent_music_num)
	private TextView recent_music_num;// 最近播放 - 数量
	@ViewInject(value = R.id.download_music_info)
	private LinearLayout download_music_info;// 下载管理

	@ViewInject(value = R.id.download_music_num)
	private TextView download_music_num;// 下载管理的 数量
	@ViewInject(value = R.id.local_music_info)
	private LinearLayout local_music_info;// 本地音乐

	@ViewInject(value = R.id.local_music_num)
	private TextView local_music_num;// 本地音乐的数量

	@ViewInject(value = R.id.login_state)
	private TextView login_state;// 登录状态

	@ViewInject(value = R.id.login_play_info)
	private TextView login_play_info;// 登录提示信息

	@ViewInject(value = R.id.login_img)
	private ImageView login_img;

	@ViewInject(value = R.id.user_img)
	private ImageView user_img;

	@ViewInject(value = R.id.ll_music_menu_all)
	private LinearLayout ll_music_menu_all;// 歌单

	@ViewInject(value = R.id.default_music_menu)
	private LinearLayout default_music_menu;// 登录显示的我的歌单登录前

	@ViewInject(value = R.id.user_login)
	private LinearLayout user_login;// 登录按钮

	@ViewInject(value = R.id.net_music_menu_num)
	private TextView net_music_menu_num;// 歌单 数量

	/**
	 * The unannotated view fields from here on belong to view2 and stay null until initWidget or
	 * the download click handler looks them up.
	 */
	private LinearLayout ll_music_menu_musiclist;// 歌单详情页随机播放按钮
	private LinearLayout music_download_menu_all;// 歌单详情页下载全部按钮
	private FrameLayout music_menu_details_view_pager;
	private FrameLayout download_detail_view;
	/* 去的View的id**************** */
	private PullToRefreshListView lv_music_menu_details_pager;// 歌单详情
	private RelativeLayout pb_music_menu_details_pager;// 歌单详情
	private PullToRefreshListView music_menu_lv;// 歌单=
	private RelativeLayout pb_music_menu_lv;// 歌单
	@ViewInject(value = R.id.ll_local_music_menu_all)
	private LinearLayout ll_local_music_menu_all;
	private RelativeLayout elbenia_main_view;// 我的音乐界面
	private FrameLayout music_menu_details_info;// 歌单无界面
	private FrameLayout fl_download_titile_no_music;
	private FrameLayout fl_download_titile_downloading;
	private FrameLayout local_menu_details_view_pager;// 本地歌单
	private FrameLayout fl_download_titile_downloaded;
	private FrameLayout local_music_menu_details_info;
	private LinearLayout ll_download_titile_downloading;
	private LinearLayout ll_download_titile_downloading_all_start;
	private LinearLayout ll_download_titile_downloaded_random_player;

	private RadioGroup download_radio;
	private RadioButton rb_downloaded;
	private RadioButton rb_downloading;
	private TextView tv_download_manager;// 管理
	private TextView tv_music_menu_num;
	private TextView tv_download_info_downloading;
	private TextView tv_music_menu_name;
	private TextView tv_music_download_menusong;
	@ViewInject(value = R.id.ll_local_music_menu_all_num)
	private TextView ll_local_music_menu_all_num;

	private ImageButton music_menu_ib_play;// 歌单详情页列表播放
	private ImageView music_menu_ib_detail;// 歌单详情页编辑
	private ImageView iv_download_info_downloading;// 下载详情页右上角按钮
	/* 去的ListView的id**************** */
	@ViewInject(value = R.id.local_song_menu_pager)
	private MyListView local_song_menu_pager;// 本地歌单
	/**
	 * Reset to null whenever a menu is opened, so the next processData2 builds a fresh adapter
	 * over the new musicList_song instead of notifying the old one.
	 */
	private MusicMenuSongsAdapter musicMenuSongs;
	private DownloadMusicAdapter downloadMusicAdapter;
	private ListView lv_download_musicinfo_downloading;
	private ListView lv_download_musicinfo_downloaded;
	/**
	 * Rebuilt by setData; the old list is cleared before the field is replaced, so callers that
	 * keep a reference must copy it.
	 */
	private ArrayList<MusicInfo> musicList;
	/**
	 * Reused by setData2 across calls: cleared, refilled and shuffled, so each caller gets the
	 * same list object.
	 */
	private ArrayList<MusicInfo> musicList2;
	private String imageUrl;
	private String name;
	private String rid;
	/**
	 * URL of the logged-in user's menu list; it is also the SharedPreferences key under which the
	 * last response is cached, so changing its format invalidates the cache.
	 */
	private String url;
	/**
	 * Output slot of getMoreLoadUrl: the song-list URL for page num, read right after each call.
	 */
	private String rUrlString;// 更多网址
	private String urlMuscicMenu;// 歌单详情网址
	private String addMusicMenuUrl;// 新建歌单网址
	private String delMenu;
	private String addMenu;
	/**
	 * Current page of the open menu's song list; 1 means the first page, and setParseUrl2 and
	 * pull-down reset it to 1.
	 */
	private int num = 1;
	private JSONObject json;
	private ImageView music_menu_details_title_left,
			music_menu_back, local_music_menu_back, local_menu_back,
			top_music_menu_iv_view, iv_download_back;
	private TextView music_menu_create;

	/**
	 * songMenuAdapter drives the full menu list (music_menu_lv) over musicList_t; songMenuAdapter2
	 * drives the home-page preview over musicList_m and shows at most three rows.
	 */
	private MySongMenuAdapter songMenuAdapter;
	private MySongMenuAdapter2 songMenuAdapter2;
	/**
	 * Last parsed menu list; both processDataDetail and processDataSongMenu replace it, and every
	 * position-based lookup (gdid, title, songscount, picbig) indexes into it.
	 */
	private UserMusicMenu userMusicMenu;
	private UserMusicMenu userMusicMenu2;
	private MusicMenuSongInfo musicMenuSongInfo;
	/**
	 * Songs of the open menu, accumulated across pages; setParseUrl2 replaces it with an empty
	 * list, and processData2 does nothing while it is null.
	 */
	private ArrayList<MusicMenuSongInfo.Data> musicList_song;
	private List<UserMusicMenu.Data> musicList_m;// 列表数据
	private List<UserMusicMenu.Data> musicList_t;
	private CheckBox iv_music_download_switch;
	/**
	 * Id of the menu currently open in the detail page; the rename, delete and batch-manage
	 * actions all send this value.
	 */
	private String gdid;
	private View view;
	DisplayImageOptions options;

	private LinkedHashSet<DownloadInfo> downloadInfoSet = new LinkedHashSet<DownloadInfo>();
	/**
	 * The list handed to DownloadMusicAdapter; every refresh clears and refills it in place rather
	 * than replacing it, so an existing adapter still points at current data.
	 */
	private List<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
	/**
	 * Created in initData; the download handlers read it, so the download screen needs initData to
	 * have run first.
	 */
	private Dao dao = null;
	private List<DownloadInfo> lditing = null;
	/**
	 * Holds the DownloadManager singleton's own handlersMap, keyed by download URL, so clear and
	 * remove here also change the manager's state.
	 */
	private Map<String, HttpHandler> handlersmap = null;
	private List<LocalMusicInfo> ldit = null;
	private Downloaded2MusicAdapter downloadedMusicAdapter2 = null;
	/**
	 * These DAOs are built by field initialisers, which run after super(context) returns, so the
	 * inherited context is already set when they are created.
	 */
	LocalMusicInfoDao localdao = new LocalMusicInfoDao(context);
	RecentlyPlayDao rpdao = new RecentlyPlayDao(context);

	LocalMenuDao lmdao = new LocalMenuDao(context);

	NewDownloadedDao nddao = new NewDownloadedDao(context);

	MenuSwitchDao msdao = new MenuSwitchDao(context);

	private View view2;
	/**
	 * Guards so upbr is registered once per action even though the radio listener runs on every
	 * tab switch; without them each switch would add another registration and duplicate the
	 * handling.
	 */
	private boolean downloadedReceiverRegistered = false;
	private boolean downloadingReceiverRegistered = false;
	/**
	 * Message codes: 0 creates a menu (obj is the name), 1 deletes one (obj is the full request
	 * URL), 2 renames the open menu (obj is the new name); each does its GET on a new thread and
	 * posts the result back to this handler.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			if (msg.what == 0) {
				final String newMusicMenuName = (String) msg.obj;
				if (newMusicMenuName != null) {

					// The new name is passed through Uri.encode so spaces and non-ASCII characters
					// survive in the query string.
					addMusicMenuUrl = "http://api.tunes.example/android/ApiHandler.ashx?action=diyadd&uid="
							+ rid
							+ "&title="
							+ Uri.encode(newMusicMenuName);
					LogUtils.e(addMusicMenuUrl);
					new Thread() {
						public void run() {
							try {
								SimpleClient.getHttpClient();
								addMenu = SimpleClient.doGet(addMusicMenuUrl,
										null);
								LogUtils.e(addMenu);
							} catch (Exception e) {
								e.printStackTrace();
								// Clearing the field on any exception means the parse below never
								// works on a reply left over from an earlier request.
								addMenu = null;
							}
							// Posted back so parsing and view updates run on the thread that owns
							// mHandler rather than the worker thread.
							mHandler.post(new Runnable() {
								public void run() {
					UserRid musicMenu = GsonUtils.changeGsonToBean(addMenu,
							UserRid.class);

					// The menu views are reloaded at once and again 100 ms later, both before the
					// reply's status is checked, so the list is refreshed even when the request
					// failed.
					setMyMusicSongMenuView(url);

					setSongMenuInfo();
					HomeFragment.mDatas.get(0).initData();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							setMyMusicSongMenuView(url);

							setSongMenuInfo();
							HomeFragment.mDatas.get(0).initData();
						}
					}, 100);

					if (musicMenu != null) {// 判断数据获取成功

						if (musicMenu.status == 200) {
							// Result "1" is treated as success: url is rebuilt from rid and a
							// toast reports whether the name already appeared in the list; result
							// "2" only rebuilds url.
							if ("1".equals(musicMenu.result)) {// 网络状态正常
								url = "http://api.tunes.example/android/ApiHandler.ashx?action=GetGedan&loginid="
										+ rid;

								// exists becomes true if any listed title equals the requested
								// name; for example a list with titles A and B and a new name B
								// yields the "already exists" toast.
								boolean exists = false;
								for (int i = 0; i < musicList_t.size(); i++) {
									if (newMusicMenuName
											.equals(userMusicMenu.data.get(i).title)) {
										exists = true;
									}

								}
								ToastShow.toastShow(context, exists ? "歌单已存在" : "添加歌单成功");
								net_music_menu_num.setText("全部"
										+ userMusicMenu.data.size() + "个");
							}
							if ("2".equals(musicMenu.result)) {
								url = "http://api.tunes.example/android/ApiHandler.ashx?action=GetGedan&loginid="
										+ rid;
							}
						}
					}
								}
							});
						};

					}.start();

				}
			} else if (msg.what == 1) {
				// Unlike create and rename, the request URL arrives complete in obj, built by
				// showAlertDialog(int) from rid and gdid.
				final String delMusicMenu = (String) msg.obj;
				LogUtils.e(delMusicMenu);
				if (delMusicMenu != null) {
					new Thread() {
						public void run() {
							try {
								SimpleClient.getHttpClient();
								delMenu = SimpleClient.doGet(delMusicMenu, null);
								LogUtils.e(delMenu);
							} catch (Exception e) {
								e.printStackTrace();
							}
							mHandler.post(new Runnable() {
								public void run() {
					UserRid musicMenu = GsonUtils.changeGsonToBean(delMenu,
							UserRid.class);

					setMyMusicSongMenuView(url);
					setSongMenuInfo();
					HomeFragment.mDatas.get(0).initData();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							setMyMusicSongMenuView(url);

							setSongMenuInfo();
							HomeFragment.mDatas.get(0).initData();
						}
					}, 100);
					if (musicMenu != null) {// 判断数据获取成功

						// Only status 200 with result "1" counts as deleted; otherwise the reloads
						// still run but no toast is shown.
						if (musicMenu.status == 200
								&& "1".equals(musicMenu.result)) {// 网络状态正常
							url = "http://api.tunes.example/android/ApiHandler.ashx?action=GetGedan&loginid="
									+ rid;
							ToastShow.toastShow(context, "删除歌单成功");
							net_music_menu_num.setText("全部"
									+ userMusicMenu.data.size() + "个");
							HomeFragment.mDatas.get(0).initData();
						}
					}
								}
							});
						};

					}.start();
				}
			} else if (msg.what == 2) {
				// The rename request is built from the current rid and gdid fields, so gdid must
				// still name the open menu when this message is handled.
				final String renameMusicMenu = (String) msg.obj;
				if (renameMusicMenu != null) {
					try {

						if (renameMusicMenu != null) {
							LogUtils.e(renameMusicMenu);
							LogUtils.e("http://api.tunes.example/Android/ApiHandler.ashx?action=gdrename&loginid="
									+ rid
									+ "&gdid="
									+ gdid
									+ "&newname="
									+ renameMusicMenu);
							new Thread() {
								public void run() {
									try {
										SimpleClient.getHttpClient();
										final String renameMenu = SimpleClient
												.doGet("http://api.tunes.example/Android/ApiHandler.ashx?action=gdrename&loginid="
														+ rid
														+ "&gdid=" + gdid
														+ "&newname="
														+ renameMusicMenu,
														null);
										LogUtils.e(renameMenu);
										// The reply is parsed on the handler's thread; the GET
										// itself stays on the worker thread, and any exception
										// there skips the post entirely.
										mHandler.post(new Runnable() {
											public void run() {
										UserRid musicMenu = GsonUtils
												.changeGsonToBean(
														renameMenu,
														UserRid.class);

										setMyMusicSongMenuView(url);
										setSongMenuInfo();
										HomeFragment.mDatas.get(0)
												.initData();
										new Handler()
												.postDelayed(
														new Runnable() {
															@Override
															public void run() {
																setMyMusicSongMenuView(url);

																setSongMenuInfo();
																HomeFragment.mDatas
																		.get(0)
																		.initData();
															}
														}, 100);

										if (musicMenu != null) {// 判断数据获取成功

											if (musicMenu.status == 200
													&& "1".equals(musicMenu.result)) {// 网络状态正常
												url = "http://api.tunes.example/android/ApiHandler.ashx?action=GetGedan&loginid="
														+ rid;
												ToastShow.toastShow(
														context, "重命名成功");
												HomeFragment.mDatas.get(0)
														.initData();
											}
										}
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}
								};

							}.start();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
	};
	/**
	 * Receivers are registered against the given context and are never unregistered in this code,
	 * so they live as long as that context keeps them.
	 */
	public MyMusicPager(Context context) {
		super(context);
		// Registered once here, not on every initData, so each broadcast is handled once.
		context.registerReceiver(upbr, new IntentFilter(
				"refesh_start_from_next_lv"));
		// The same upbr object is registered under a second filter; it tells the actions apart by
		// checking getAction itself.
		context.registerReceiver(upbr, new IntentFilter(
				"refesh_start_from_next_lv_downloading"));
		// br gets all count and menu actions in one filter, including the login broadcast that
		// triggers initData again.
		IntentFilter brfilter = new IntentFilter();
		brfilter.addAction("update_downloaded_num");
		brfilter.addAction("use_zhanghao_password_login");// 登录
		brfilter.addAction("update_local_music_num");
		brfilter.addAction("update_local_menu_num");
		brfilter.addAction("update_recently_play_num");
		brfilter.addAction("update_music_menu_list");
		context.registerReceiver(br, brfilter);
	}
	/**
	 * Must run before initData: it inflates the layout and injects every ViewInject field from it.
	 */
	@Override
	public View initView() {
		// 指定布局文件
		view = View.inflate(context, R.layout.mymusic_main_view, null);
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * Reloads the page: counts through daoHandler, login state and avatar, then the online menu
	 * list; br calls it again after a login broadcast, and the back buttons call it through
	 * HomeFragment.mDatas.
	 */
	@Override
	public void initData() {
		// Before the login fields below are reloaded, this uses whatever rid the previous call
		// left; pages other than 1 are dropped because the list is refreshed from page 1.
		if (isRefreshing != true) {
			urlMuscicMenu = "http://api.tunes.example/android/ApiHandler.ashx?action=GetGeDanSongsList&loginid="
					+ rid
					+ "&gdid="
					+ ManagerMusicMenuSongsActivity.gdid
					+ "&PageIndex=1&PageSize=30";
			getMusicLibData2(urlMuscicMenu, currentPosition, true);// 刷新歌单列表
		}
		// A new Dao on every call; handlers created earlier keep their captured references to the
		// field and so see the replacement.
		dao = new Dao(context);

		// The thread only posts message 0; the counting and database work then runs in daoHandler
		// on its own looper thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				daoHandler.sendEmptyMessage(0);

			}
		}).start();

		// Reads rid, name and imageUrl with "" as default; the branch below treats the user as
		// logged in only when all three are non-empty.
		setQQLoginUserInfo();
		// 如果ID不为空的话，就改变状态
		if (!"".equals(rid) && !"".equals(name) && !"".equals(imageUrl)) {
			user_login.setClickable(false);
			login_img.setClickable(false);
			// 歌单
			my_song_menu_pager.setVisibility(View.VISIBLE);
			// 用户头像不显示
			login_img.setVisibility(View.INVISIBLE);
			// 用户昵称
			login_state.setText(name);
			// 用户提示
			login_play_info.setVisibility(View.GONE);
			// 更改歌单标题的头像
			ll_music_menu_all.setVisibility(View.VISIBLE);
			// view2 must be fetched before initWidget, because initWidget and
			// setSongMenuDetailsView look everything up in it.
			view2 = BaseApplication.getApplication().getView();
			initWidget();
			setSongMenuDetailsView();// 歌单详情
			ll_local_music_menu_all.setVisibility(View.VISIBLE);
			default_music_menu.setVisibility(View.GONE);
			// 设置用户图像
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.weidenglu_touxing)
					.showImageForEmptyUri(R.drawable.weidenglu_touxing)
					.showImageOnFail(R.drawable.weidenglu_touxing)
					.cacheInMemory(true).cacheOnDisk(true)
					.resetViewBeforeLoading(false)
					.displayer(new CircleBitmapDisplayer())
					// 设置用户图片显示为圆形
					.build();
			MyBitmapUtils.bitmapUtils.display(user_img, imageUrl);
			imageLoader.displayImage(imageUrl, user_img, options,
					animateFirstListener);
		} else {
			// 登录按钮
			login_img.setVisibility(View.VISIBLE);
			login_img.setClickable(true);
			// 用户昵称
			login_state.setText("未登录");
			login_play_info.setVisibility(View.VISIBLE);
			login_play_info.setText("登录之后更精彩");
			ll_music_menu_all.setVisibility(View.GONE);
			user_img.setImageResource(R.drawable.weidenglu_touxing);
			default_music_menu.setVisibility(View.VISIBLE);
			my_song_menu_pager.setVisibility(View.GONE);
			user_login.setClickable(true);
			login_img.setClickable(true);
			// 设置用户头像点击事件
			user_login.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							UserLoginRegisterActivity.class);
					LogUtils.e("可以点击");
					context.startActivity(intent);

				}
			});
			default_music_menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							UserLoginRegisterActivity.class);
					context.startActivity(intent);

				}
			});
			// 设置登录按钮点击事件
			login_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,
							UserLoginRegisterActivity.class);
					context.startActivity(intent);

				}
			});
		}

		// Both branches give url the same value, so after any call it points at the current rid's
		// menu list (with an empty id when logged out).
		if (url != null) {
			url = null;
			url = "http://api.tunes.example/android/ApiHandler.ashx?action=GetGedan&loginid=" + rid;
		} else {
			url = "http://api.tunes.example/android/ApiHandler.ashx?action=GetGedan&loginid=" + rid;
		}
		LogUtils.e(url);

		// Shows the cached menu list at once, then requests a fresh copy.
		setMyMusicSongMenuView(url);

		setClick();

	}

	/**
	 * Wires the four entries of the home page: local music, download manager, recently played and
	 * local menus; each hides elbenia_main_view and shows its own detail view inside view2.
	 */
	private void setClick() {
		// 设置本地音乐跳转事件
		local_music_info.setOnClickListener(new View.OnClickListener() {

			private FrameLayout local_detail_view;
			private ImageView iv_local_back;

			@Override
			public void onClick(View v) {
				// Recounts through daoHandler so the local count is current when the local screen
				// opens.
				new Thread(new Runnable() {
					@Override
					public void run() {
						daoHandler.sendEmptyMessage(0);
					}
				}).start();
				view2 = BaseApplication.getApplication().getView();
				local_detail_view = (FrameLayout) view2
						.findViewById(R.id.local_detail_view);
				iv_local_back = (ImageView) view2
						.findViewById(R.id.iv_local_back);
				// Back restores the home view, reruns HomeFragment's first pager and recounts; the
				// local detail view is hidden only after that reload has started.
				iv_local_back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						elbenia_main_view.setVisibility(View.VISIBLE);
						HomeFragment.mDatas.get(0).initData();
						local_detail_view.setVisibility(View.INVISIBLE);
						daoHandler.sendEmptyMessage(0);
					}
				});
				initWidget();
				// 初始化LocalMusicPager
				elbenia_main_view.setVisibility(View.INVISIBLE);
				local_detail_view.setVisibility(View.VISIBLE);
				// A new MainLocalMusicPager each time; its initData fills the local detail screen
				// shown above.
				MainLocalMusicPager mlp = new MainLocalMusicPager(context);
				mlp.initData();
			}
		});
		// 设置下载管理跳转事件
		download_music_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The download screen's fields are bound from view2 here rather than in
				// initWidget, so they stay null until this entry is first clicked.
				view2 = BaseApplication.getApplication().getView();
				initWidget();
				download_radio = (RadioGroup) view2
						.findViewById(R.id.download_radio);
				download_radio
						.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {

								// The same listener serves both tabs; each branch shows only its
								// own title bar and rewires the shared tv_download_manager button
								// for that tab.
								switch (checkedId) {
								case R.id.rb_downloaded:// 已下载
									// upbr is registered for update_downloaded_num only on the
									// first visit to this tab; the flag stops repeat
									// registrations.
									if (!downloadedReceiverRegistered) {
										context.registerReceiver(upbr,
												new IntentFilter(
														"update_downloaded_num"));
										downloadedReceiverRegistered = true;
									}
									tv_download_manager.setVisibility(View.VISIBLE);
									// The group already has this id checked, so RadioGroup ignores
									// the call and the listener does not run again.
									download_radio
											.check(R.id.rb_downloaded);
									fl_download_titile_no_music
											.setVisibility(View.INVISIBLE);
									fl_download_titile_downloading
											.setVisibility(View.INVISIBLE);
									fl_download_titile_downloaded
											.setVisibility(View.VISIBLE);
									// The static list is refilled in place; an adapter created
									// earlier already holds it, so notifyDataSetChanged is enough.
									ldit = nddao.getMusicInfo();
									lists.clear();
									lists.addAll(ldit);
									// The adapter is created once per instance; later visits only
									// notify it.
									if (ldit != null
											&& downloadedMusicAdapter2 == null) {
										downloadedMusicAdapter2 = new Downloaded2MusicAdapter(
												lists, context);
										lv_download_musicinfo_downloaded
												.setAdapter(downloadedMusicAdapter2);

									} else {
										downloadedMusicAdapter2
												.notifyDataSetChanged();

									}
									lv_download_musicinfo_downloaded
											.setOnItemClickListener(new AdapterView.OnItemClickListener() {
												public void onItemClick(
														AdapterView<?> parent,
														View view,
														final int position,
														long id) {
													// Building the playlist runs on a worker thread; the
													// broadcast carries the whole downloaded list, the
													// tapped index and where "local".
													new Thread() {
														public void run() {
															ArrayList<MusicInfo> playlist = new ArrayList<MusicInfo>();
															for (LocalMusicInfo localmusicInfo : lists) {
																playlist.add(LocalMusicInfo
																		.ToMusicinfo(localmusicInfo));
															}
															Intent intent = new Intent();
															intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
															intent.putParcelableArrayListExtra(
																	"musicList",
																	playlist);
															intent.putExtra(
																	"position",
																	position);
															intent.putExtra(
																	"where",
																	"local");
															context.sendBroadcast(intent);
														};
													}.start();
												}
											});

									tv_download_manager
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													// The list is handed over through BaseApplication,
													// and from 16 tells ManagerLocalMusicActivity which
													// screen opened it.
													BaseApplication app = BaseApplication
															.getApplication();
													app.setManagerlist(lists);
													Intent it = new Intent(
															context,
															ManagerLocalMusicActivity.class);
													it.putExtra("from", 16);
													context.startActivity(it);
												}
											});
									ll_download_titile_downloaded_random_player
											.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													new Thread() {
														public void run() {
															ArrayList<MusicInfo> playlist = new ArrayList<MusicInfo>();
															for (LocalMusicInfo localmusicInfo : lists) {
																playlist.add(LocalMusicInfo
																		.ToMusicinfo(localmusicInfo));
															}
															Intent intent = new Intent();
															intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
															// Math.random() lies in [0, 1), so for 5 songs the
															// product lies in [0, 5) and the cast gives 0 to 4;
															// an empty list gives 0.
															int position = (int) (Math
																	.random() * playlist
																	.size());

															intent.putParcelableArrayListExtra(
																	"musicList",
																	playlist);
															intent.putExtra(
																	"position",
																	position);
															intent.putExtra(
																	"where",
																	"local");
															context.sendBroadcast(intent);
														};
													}.start();



												}
											});
									break;
								case R.id.rb_downloading:// 下载中
									// Registers upbr for download-progress broadcasts, at most
									// once per instance.
									if (!downloadingReceiverRegistered) {
										context.registerReceiver(upbr,
												new IntentFilter(
														"update_downloading_info"));
										downloadingReceiverRegistered = true;
									}
									// The DownloadManager's live map of running transfers; its
									// size is compared with the saved list to choose which header
									// row to show.
									handlersmap = DownloadManager.getInstance().handlersMap;
									fl_download_titile_no_music
											.setVisibility(View.INVISIBLE);
									fl_download_titile_downloading
											.setVisibility(View.VISIBLE);
									fl_download_titile_downloaded
											.setVisibility(View.INVISIBLE);
									lditing = dao.getInfos();
									// With 4 saved downloads and none running the start-all row
									// shows; with 2 of 4 running the pause-all row shows; when the
									// counts are equal neither branch matches and the visibility
									// stays as it was.
									if (lditing.size() != 0
											&& handlersmap.size() == 0) {
										ll_download_titile_downloading_all_start
												.setVisibility(View.VISIBLE);
										ll_download_titile_downloading
												.setVisibility(View.GONE);
									} else if (lditing.size() != 0
											&& handlersmap.size() != 0
											&& handlersmap.size() < lditing
													.size()) {
										ll_download_titile_downloading_all_start
												.setVisibility(View.GONE);
										ll_download_titile_downloading
												.setVisibility(View.VISIBLE);

									}
									// Refilled in place so the adapter built next reads the
									// current rows.
									downloadInfoList.clear();
									downloadInfoList.addAll(lditing);
									if (lditing != null) {
										// A new adapter on each tab visit, unlike the downloaded
										// tab, and it is given the ListView as well.
										downloadMusicAdapter = new DownloadMusicAdapter(
												downloadInfoList, context);
										downloadMusicAdapter
												.setListView(lv_download_musicinfo_downloading);
										lv_download_musicinfo_downloading
												.setAdapter(downloadMusicAdapter);
									}
									// On this tab the manager button pauses everything first, then
									// opens ManagerRecentlyMusicActivity with from 17 and the
									// queue converted to MusicInfo tagged "internet".
									tv_download_manager
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													// The stored state is set to pause before the
													// handlers are cancelled, so the list drawn after
													// the broadcast already shows paused rows.
													dao.updataAllstate("pause");
													if (handlersmap.size() != 0) {
														Iterator<HttpHandler> iterator = handlersmap
																.values()
																.iterator();
														while (iterator
																.hasNext()) {
															HttpHandler httphandler = iterator
																	.next();
															if (!httphandler
																	.isCancelled()) {
																httphandler
																		.cancel();
															}
														}
														Intent it = new Intent();
														it.setAction("update_downloading_info");
														context.sendBroadcast(it);
														// Cleared only after every handler is cancelled,
														// leaving the manager with no running downloads.
														handlersmap.clear();
														ll_download_titile_downloading_all_start
																.setVisibility(View.VISIBLE);
														ll_download_titile_downloading
																.setVisibility(View.GONE);
													}
													BaseApplication app = BaseApplication
															.getApplication();
													List<MusicInfo> temp = new ArrayList<MusicInfo>();
													for (DownloadInfo info : downloadInfoList) {
														temp.add(DownloadInfo
																.ToMusicInfo(
																		info,
																		"internet"));
													}
													app.setRecentlylist(temp);
													Intent it = new Intent(
															context,
															ManagerRecentlyMusicActivity.class);
													it.putExtra("from", 17);
													context.startActivity(it);
												}
											});
									ll_download_titile_downloading
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													// Same pause-all as the manager button, without
													// leaving the screen.
													dao.updataAllstate("pause");
													if (handlersmap.size() != 0) {
														Iterator<HttpHandler> iterator = handlersmap
																.values()
																.iterator();
														while (iterator
																.hasNext()) {
															HttpHandler httphandler = iterator
																	.next();
															if (!httphandler
																	.isCancelled()) {
																httphandler
																		.cancel();
															}
														}
														Intent it = new Intent(
																"update_downloading_info");
														context.sendBroadcast(it);
														handlersmap.clear();
														ll_download_titile_downloading_all_start
																.setVisibility(View.VISIBLE);
														ll_download_titile_downloading
																.setVisibility(View.GONE);
													}
												}
											});
									ll_download_titile_downloading_all_start
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													// 全状态更改之前

													dao.updataAllstate("beforestart");
													if (handlersmap.size() != 0) {
														Iterator<HttpHandler> iterator = handlersmap
																.values()
																.iterator();
														while (iterator
																.hasNext()) {
															HttpHandler httphandler = iterator
																	.next();
															if (!httphandler
																	.isCancelled()) {
																httphandler
																		.cancel();
															}
														}
													}
													handlersmap.clear();

													for (DownloadInfo downloadInfo : lditing) {
														DownloadManager
																.getInstance()
																.downloadresume(
																		downloadInfo,
																		context);

													}

													// The adapter is rebuilt after the resumes so its
													// rows are drawn from the updated states.
													downloadMusicAdapter = new DownloadMusicAdapter(
															downloadInfoList,
															context);
													lv_download_musicinfo_downloading
															.setAdapter(downloadMusicAdapter);

													Intent it = new Intent(
															"update_downloading_info");
													context.sendBroadcast(it);
													ll_download_titile_downloading_all_start
															.setVisibility(View.GONE);
													ll_download_titile_downloading
															.setVisibility(View.VISIBLE);
												}
											});
									lv_download_musicinfo_downloading
											.setOnItemClickListener(new AdapterView.OnItemClickListener() {

												@Override
												public void onItemClick(
														AdapterView<?> parent,
														View arg1,
														int position, long arg3) {
													// Tapping a row toggles it: a URL found in
													// handlersmap means the download is running, so it
													// is paused, cancelled and removed; otherwise it is
													// set to beforestart and resumed.
													DownloadInfo dinfo = (DownloadInfo) parent
															.getItemAtPosition(position);
													if (handlersmap
															.containsKey(dinfo
																	.getUrl())) {
														dao.updatastate(
																"pause",
																dinfo.getUrl());
														Intent it = new Intent(
																"update_downloading_info");
														context.sendBroadcast(it);
														handlersmap
																.get(dinfo
																		.getUrl())
																.cancel();
														handlersmap
																.remove(dinfo
																		.getUrl());
														// Once the last running download is paused the
														// start-all row replaces the pause-all row.
														if (handlersmap.size() == 0) {
															ll_download_titile_downloading_all_start
																	.setVisibility(View.VISIBLE);
															ll_download_titile_downloading
																	.setVisibility(View.GONE);
														} else {
															ll_download_titile_downloading_all_start
																	.setVisibility(View.GONE);
															ll_download_titile_downloading
																	.setVisibility(View.VISIBLE);
														}
													} else {
														dao.updatastate(
																"beforestart",
																dinfo.getUrl());
														DownloadManager
																.getInstance()
																.downloadresume(
																		dinfo,
																		context);
														Intent it = new Intent(
																"update_downloading_info");
														context.sendBroadcast(it);

													}

												}
											});

									break;
								default:
									break;
								}

							}
						});
				// These lookups must finish before the check() call below, because that call runs
				// the listener above, which uses these fields.
				rb_downloaded = (RadioButton) view2
						.findViewById(R.id.rb_downloaded);
				rb_downloading = (RadioButton) view2
						.findViewById(R.id.rb_downloading);
				fl_download_titile_downloading = (FrameLayout) view2
						.findViewById(R.id.fl_download_titile_downloading);
				fl_download_titile_downloaded = (FrameLayout) view2
						.findViewById(R.id.fl_download_titile_downloaded);
				fl_download_titile_no_music = (FrameLayout) view2
						.findViewById(R.id.fl_download_titile_no_music);
				lv_download_musicinfo_downloading = (ListView) view2
						.findViewById(R.id.lv_download_musicinfo_downloading);
				lv_download_musicinfo_downloaded = (ListView) view2
						.findViewById(R.id.lv_download_musicinfo_downloaded);
				ll_download_titile_downloading = (LinearLayout) view2
						.findViewById(R.id.ll_download_titile_downloading);
				ll_download_titile_downloading_all_start = (LinearLayout) view2
						.findViewById(R.id.ll_download_titile_downloading_all_start);

				tv_download_manager = (TextView) view2
						.findViewById(R.id.tv_download_manager);
				elbenia_main_view.setVisibility(View.INVISIBLE);
				download_detail_view.setVisibility(View.VISIBLE);
				// Selecting the downloaded tab runs the listener the first time; if the group
				// already has it checked, RadioGroup does not fire again and the tab keeps its
				// previous contents.
				download_radio.check(R.id.rb_downloaded);// 默认选中已下载
			}
		});
		// 设置最近播放跳转事件
		recent_music_info.setOnClickListener(new View.OnClickListener() {

			// Opens the recently played list in StartFromUplv; the pager is created with a title,
			// the number 11 and an empty string.
			private FrameLayout StartFromUplv_view;
			private ImageView back;

			@Override
			public void onClick(View v) {
				view2 = BaseApplication.getApplication().getView();
				initWidget();
				elbenia_main_view = (RelativeLayout) view2
						.findViewById(R.id.elbenia_main_view);
				StartFromUplv_view = (FrameLayout) view2
						.findViewById(R.id.StartFromUplv);
				back = (ImageView) view2.findViewById(R.id.back);
				// Back shows the home view again and reruns HomeFragment's first pager so the
				// recent count is refreshed.
				back.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						elbenia_main_view.setVisibility(View.VISIBLE);
						HomeFragment.mDatas.get(0).initData();
						StartFromUplv_view.setVisibility(View.INVISIBLE);
					}
				});
				StartFromUplvPager afp = new StartFromUplvPager(context, "最近播放",
						11, "");
				afp.initData();
				elbenia_main_view.setVisibility(View.INVISIBLE);
				StartFromUplv_view.setVisibility(View.VISIBLE);
			}
		});

		// 点击本地歌单弹出歌单选项
		ll_local_music_menu_all.setOnClickListener(new View.OnClickListener() {
			// Opens the local menu details through a LocalMusicMenu built with 0, null and 0,
			// which fills that screen.
			@Override
			public void onClick(View v) {
				view2 = BaseApplication.getApplication().getView();
				initWidget();
				local_music_menu_details_info.setVisibility(View.VISIBLE);
				elbenia_main_view.setVisibility(View.INVISIBLE);
				LocalMusicMenu lcm = new LocalMusicMenu(context, 0, null, 0);
				lcm.initData();
			}
		});

	}

	/**
	 * Rebinds every shared detail-view field from view2 and resets the back-button listeners;
	 * view2 must be set first, which is why every caller assigns it right before.
	 */
	private void initWidget() {
		elbenia_main_view = (RelativeLayout) view2
				.findViewById(R.id.elbenia_main_view);
		music_menu_details_info = (FrameLayout) view2
				.findViewById(R.id.music_menu_details_info);
		pb_music_menu_lv = (RelativeLayout) view2
				.findViewById(R.id.pb_music_menu_lv);
		pb_music_menu_details_pager = (RelativeLayout) view2
				.findViewById(R.id.pb_music_menu_details_pager);
		local_music_menu_details_info = (FrameLayout) view2
				.findViewById(R.id.local_music_menu_details_info);
		download_detail_view = (FrameLayout) view2
				.findViewById(R.id.download_detail_view);
		ll_download_titile_downloaded_random_player = (LinearLayout) view2
				.findViewById(R.id.ll_download_titile_downloaded_random_player);
		music_menu_details_view_pager = (FrameLayout) view2
				.findViewById(R.id.music_menu_details_view_pager);
		iv_music_download_switch = (CheckBox) view2
				.findViewById(R.id.iv_music_download_switch);
		music_download_menu_all = (LinearLayout) view2
				.findViewById(R.id.music_download_menu_all);
		tv_music_download_menusong = (TextView) view2
				.findViewById(R.id.tv_music_download_menusong);
		local_menu_details_view_pager = (FrameLayout) view2
				.findViewById(R.id.local_menu_details_view_pager);
		local_menu_back = (ImageView) view2
				.findViewById(R.id.local_menu_details_title_left);
		tv_music_menu_num = (TextView) view2
				.findViewById(R.id.tv_music_menu_num);
		tv_music_menu_name = (TextView) view2
				.findViewById(R.id.tv_music_menu_name);
		music_menu_ib_play = (ImageButton) view2
				.findViewById(R.id.music_menu_ib_play);
		ll_music_menu_musiclist = (LinearLayout) view2
				.findViewById(R.id.ll_music_menu_musiclist);
		music_menu_back = (ImageView) view2.findViewById(R.id.music_menu_back);
		local_music_menu_back = (ImageView) view2
				.findViewById(R.id.local_music_menu_back);
		music_menu_ib_detail = (ImageView) view2
				.findViewById(R.id.music_menu_ib_detail);
		top_music_menu_iv_view = (ImageView) view2
				.findViewById(R.id.top_music_menu_iv_view);
		iv_download_back = (ImageView) view2
				.findViewById(R.id.iv_download_back);

		music_menu_details_title_left = (ImageView) view2
				.findViewById(R.id.music_menu_details_title_left);
		music_menu_create = (TextView) view2
				.findViewById(R.id.music_menu_create);
		music_menu_lv = (PullToRefreshListView) view2
				.findViewById(R.id.music_menu_lv);
		lv_music_menu_details_pager = (PullToRefreshListView) view2
				.findViewById(R.id.lv_music_menu_details_pager);

		// Each back button restores elbenia_main_view and hides only its own screen; most also
		// post message 0 so the counts update.
		music_menu_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				elbenia_main_view.setVisibility(View.VISIBLE);
				music_menu_details_info.setVisibility(View.INVISIBLE);
				daoHandler.sendEmptyMessage(0);

			}
		});
		local_music_menu_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				elbenia_main_view.setVisibility(View.VISIBLE);
				local_music_menu_details_info.setVisibility(View.INVISIBLE);
				daoHandler.sendEmptyMessage(0);
			}
		});
		iv_download_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				elbenia_main_view.setVisibility(View.VISIBLE);
				HomeFragment.mDatas.get(0).initData();
				download_detail_view.setVisibility(View.INVISIBLE);
			}
		});
		local_menu_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				elbenia_main_view.setVisibility(View.VISIBLE);
				HomeFragment.mDatas.get(0).initData();
				local_menu_details_view_pager.setVisibility(View.INVISIBLE);
				daoHandler.sendEmptyMessage(0);
			}
		});

	}

	/**
	 * Runs on the main thread for the actions registered in the constructor; each if compares the
	 * action, so one broadcast can match only its own branch.
	 */
	BroadcastReceiver br = new BroadcastReceiver() {
		public void onReceive(android.content.Context context,
				android.content.Intent intent) {
			// Each count action reads the count straight from its DAO, so a sender only has to
			// broadcast the action name.
			if (intent.getAction().equals("update_local_music_num")) {
				local_music_num.setText(localdao.getDataCount() + "首");
			}
			if (intent.getAction().equals("update_recently_play_num")) {
				recent_music_num.setText(rpdao.getDataCount() + "首");
			}
			if (intent.getAction().equals("update_downloaded_num")) {
				download_music_num.setText(nddao.getDataCount() + "首");
			}
			// Rebuilds the local-menu adapter on each broadcast rather than notifying the old one.
			if (intent.getAction().equals("update_local_menu_num")) {
				int menu_num = lmdao.getDataCount();
				ll_local_music_menu_all_num.setText("全部" + menu_num + "个");
				List<LocalMenuInfo> lminfo = lmdao.getMusicInfo();

				ThreeLocalMenuAdapter tma = new ThreeLocalMenuAdapter(context,
						lminfo);
				local_song_menu_pager.setAdapter(tma);

			}
			// After login, initData reloads user info and menus; the two entry points are then
			// made unclickable.
			if (intent.getAction().equals("use_zhanghao_password_login")) {
				initData();
				user_login.setClickable(false);
				default_music_menu.setClickable(false);
			}
			// Removes the song at removeposition (default 0) from the open menu and updates both
			// count labels from the list size; it needs musicList_song to exist, so a menu must
			// have been opened first.
			if (intent.getAction().equals("update_music_menu_list")) {
				int position = intent.getIntExtra("removeposition", 0);
				musicList_song.remove(position);
				tv_music_menu_num.setText("歌曲数量："
						+ musicList_song.size() + "首");
				tv_music_download_menusong.setText("下载全部("
						+ musicList_song.size() + ")首");
				BaseApplication.getApplication().setMusicMenuSongInfo(musicMenuSongInfo);
				if (musicMenuSongs == null) {
					musicMenuSongs = new MusicMenuSongsAdapter(context, musicList_song,0);
					lv_music_menu_details_pager.getRefreshableView().setAdapter(
							musicMenuSongs);
				} else {
					musicMenuSongs
							.notifyDataSetChanged();
				}
			}

		};
	};
	// 主页面数据开始加载
	Handler daoHandler = new Handler() {
		// Counts and local-menu setup; message 0 is the routine refresh and message 3 also
		// rebuilds album, artist and folder tables. Every path refreshes all three counts first.
		public void handleMessage(android.os.Message msg) {
			local_music_num.setText(localdao.getDataCount() + "首");
			download_music_num.setText(nddao.getDataCount() + "首");
			recent_music_num.setText(rpdao.getDataCount() + "首");
			// When no local menu exists, one named 本地歌单 with 0 songs is created, so the list below
			// is never empty after this point.
			if (lmdao.getDataCount() == 0) {
				LocalMenuInfo lmi = new LocalMenuInfo();
				lmi.setMenuname("本地歌单");
				lmi.setSong_number(0);
				lmdao.creatMenuInfo(lmi);
			}

			ll_local_music_menu_all_num.setText("全部" + lmdao.getDataCount()
					+ "个");

			List<LocalMenuInfo> lminfo = lmdao.getMusicInfo();

			ThreeLocalMenuAdapter tma = new ThreeLocalMenuAdapter(context,
					lminfo);
			local_song_menu_pager.setAdapter(tma);
			// A new click listener on each refresh; the tapped LocalMenuInfo's id and name drive a
			// LocalMusicInfoByMenu that fills the local menu detail view.
			local_song_menu_pager
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View arg1, int position, long arg3) {
							view2 = BaseApplication.getApplication().getView();
							initWidget();

							LocalMenuInfo lMenuInfo = (LocalMenuInfo) parent
									.getItemAtPosition(position);

							LocalMusicInfoByMenu lmibm = new LocalMusicInfoByMenu(
									context, lMenuInfo.getId(),
									lMenuInfo.getMenuname());
							lmibm.initData();
							elbenia_main_view.setVisibility(View.INVISIBLE);
							local_menu_details_view_pager
									.setVisibility(View.VISIBLE);

						}
					});

			// An empty local-music table triggers a full rescan through MusicUtils after deleting
			// the tables; any exception is swallowed and the counts shown above stay as read.
			if (localdao.getDataCount() == 0) {
				try {

					DatabaseHelper mHelper = DatabaseHelper.getHelper(context);
					mHelper.deleteTables(context);
					MusicUtils.queryMusic(context, 3);
					MusicUtils.queryAlbums(context);
					MusicUtils.queryArtist(context);
					MusicUtils.queryFolder(context);
				} catch (Exception e) {
				}
			}
			// Message 3 rebuilds only the derived album, artist and folder tables, not the song
			// table itself.
			if (msg.what == 3) {
				DatabaseHelper mHelper = DatabaseHelper.getHelper(context);
				mHelper.deleteTablesThree(context);
				MusicUtils.queryAlbums(context);
				MusicUtils.queryArtist(context);
				MusicUtils.queryFolder(context);
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Keeps the download screen's two lists current; each branch first checks the action, and the
	 * later two also check that the list view has been bound.
	 */
	BroadcastReceiver upbr = new BroadcastReceiver() {

		public void onReceive(android.content.Context context, Intent intent) {
			long temp = 0;
			if (intent.getAction().equals("update_downloading_info")
					&& System.currentTimeMillis() - temp > 2000) {
				// Refilled in place so an existing adapter only needs notifyDataSetChanged.
				lditing = dao.getInfos();
				downloadInfoList.clear();
				downloadInfoList.addAll(lditing);

				if (lditing != null) {
					if (downloadMusicAdapter == null) {
						downloadMusicAdapter = new DownloadMusicAdapter(
								downloadInfoList, context);
						lv_download_musicinfo_downloading
								.setAdapter(downloadMusicAdapter);
					} else {
						downloadMusicAdapter.notifyDataSetChanged();
					}

				}

				// Header rules: an empty queue shows the pause-all row; saved items with nothing
				// running show start-all; some but not all running shows pause-all.
				if (downloadInfoList.size() == 0) {
					ll_download_titile_downloading_all_start
							.setVisibility(View.GONE);
					ll_download_titile_downloading.setVisibility(View.VISIBLE);

				}
				if (downloadInfoList.size() != 0 && handlersmap.size() == 0) {

					ll_download_titile_downloading_all_start
							.setVisibility(View.VISIBLE);
					ll_download_titile_downloading.setVisibility(View.GONE);
				}
				if (downloadInfoList.size() != 0 && handlersmap.size() != 0
						&& handlersmap.size() < downloadInfoList.size()) {

					ll_download_titile_downloading_all_start
							.setVisibility(View.GONE);
					ll_download_titile_downloading.setVisibility(View.VISIBLE);
				}
				temp = System.currentTimeMillis();
			}
			// Only acts once the download screen has been opened, because
			// lv_download_musicinfo_downloading is bound only there.
			if (intent.getAction().equals(
					"refesh_start_from_next_lv_downloading")
					&& lv_download_musicinfo_downloading != null) {
				lditing = dao.getInfos();
				downloadInfoList.clear();
				downloadInfoList.addAll(lditing);
				if (lditing != null) {
					if (downloadMusicAdapter == null) {
						downloadMusicAdapter = new DownloadMusicAdapter(
								downloadInfoList, context);
						lv_download_musicinfo_downloading
								.setAdapter(downloadMusicAdapter);
					} else {
						downloadMusicAdapter.notifyDataSetChanged();
					}

				}

				if (downloadInfoList.size() == 0) {
					ll_download_titile_downloading_all_start
							.setVisibility(View.GONE);
					ll_download_titile_downloading.setVisibility(View.VISIBLE);

				}

			}
			// Both actions refresh the downloaded list from nddao, but only once its ListView has
			// been bound.
			if (intent.getAction().equals("refesh_start_from_next_lv")
					|| intent.getAction().equals(
							"update_downloaded_num")) {
				ldit = nddao.getMusicInfo();
				if (ldit != null && lv_download_musicinfo_downloaded != null) {
					lists.clear();
					lists.addAll(ldit);
					if (ldit != null && downloadedMusicAdapter2 == null) {
						downloadedMusicAdapter2 = new Downloaded2MusicAdapter(
								lists, context);
						lv_download_musicinfo_downloaded
								.setAdapter(downloadedMusicAdapter2);
					} else {
						downloadedMusicAdapter2.notifyDataSetChanged();
					}
				}
			}

		}
	};

	/**
	 * Cache-then-network: any stored response for this URL is parsed at once, then getMusicLibData
	 * fetches a fresh one and parses it again.
	 */
	private void setMyMusicSongMenuView(String url) {

		/* -----------读取数据------------- */
		String result = SharedPreferencesUtils.getString(context, url, "");
		LogUtils.w(result);
		if (!TextUtils.isEmpty(result)) {
			processData(result);
		}

		getMusicLibData(url);

	}

	/**
	 * 获取网络数据
	 */
	private void getMusicLibData(final String url) {
		// load is inherited; the callbacks below run after the request completes, and onSuccess
		// both caches and parses the reply.
		load(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("默认歌单" + responseInfo.result);

				// Saved under the URL before parsing, so the next open of the page shows this
				// reply even without network.
				SharedPreferencesUtils.saveString(context, url,
						responseInfo.result);
				processData(responseInfo.result);
			}

			// A failure is ignored; the cached list shown earlier stays in place.
			@Override
			public void onFailure(HttpException error, String msg) {

			}
		});

	}

	private void setParseUrl2(final String url2, final int position) {

		// Opening a menu starts from page 1 with an empty song list; processData2 only fills
		// musicList_song once it is non-null.
		num = 1;

		musicList_song = new ArrayList<>();



		// With num 1, rUrlString comes out equal to url2.
		getMoreLoadUrl(num, url2);

		LogUtils.e(rUrlString);

		// Any cached page-1 reply for this menu is appended to the new list first; the request
		// below then appends its own rows.
		String result = SharedPreferencesUtils.getString(context, url2, "");

		LogUtils.w(result);

		if (!TextUtils.isEmpty(result)) {
			processData2(result, position,false);
		}

		getMusicLibData2(rUrlString, position,false);

		// 设置双层刷新
		lv_music_menu_details_pager.setMode(PullToRefreshBase.Mode.BOTH);
		// 上拉刷新
		lv_music_menu_details_pager
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// Each trigger advances num and requests that page; processData2 appends
						// it because isRefresh is false.
						num++;
						getMoreLoadUrl(num, url2);
						getMusicLibData2(rUrlString, position,false);
						LogUtils.e(rUrlString);
					}
				});
		// 设置刷新监听器
		lv_music_menu_details_pager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase arg0) {

						// 获取网络数据
						num = 1;
						getMusicLibData2(url2, position,true);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase arg0) {

						LogUtils.e("1111111111111111");
						num++;
						getMoreLoadUrl(num, url2);
						getMusicLibData2(rUrlString, position,false);
						LogUtils.e(rUrlString);
					}

				});

	}

	/**
	 * 设置更多load地址
	 * 
	 * @param currentPage
	 *            当前页数
	 */
	private int getMoreLoadUrl(int currentPage, String url) {

		// Rewrites the page number. Example: url ending in "&gdid=5&PageIndex=1&PageSize=30" with
		// currentPage 3 splits into "...&gdid=5&" and "&PageSize=30", giving
		// "...&gdid=5&PageIndex=3&PageSize=30". The url must contain "PageIndex=1" with text after
		// it, otherwise index [1] is out of bounds.
		num = currentPage;
		rUrlString = url.split("PageIndex=1")[0] + "PageIndex=" + num
				+ url.split("PageIndex=1")[1];

		LogUtils.e(rUrlString);
		// The new URL is handed back through rUrlString, not the return value, which is just the
		// page number.
		return currentPage;
	}

	/**
	 * 获取网络异步数据
	 */
	private void getMusicLibData2before(final String rUrl, int position) {
		// Fetches songs for menu id 0 and replaces the LoveDao contents with them; the position
		// argument is not read.
		load(HttpRequest.HttpMethod.GET, rUrl, null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e(responseInfo.result);
				musicMenuSongInfo = GsonUtils.changeGsonToBean(
						responseInfo.result, MusicMenuSongInfo.class);
				LoveDao lvdao = new LoveDao(context);
				lvdao.delete();
				lvdao.saveLoves(musicMenuSongInfo.data);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastShow.toastShow(context, "获取数据失败");

			}

		});

	}

	/**
	 * 获取网络异步数据
	 */
	private void getMusicLibData2(final String rUrl, final int position,final boolean isRefresh) {
		// Shared loader for menu song pages; both callbacks hide the detail progress view, and
		// only success hands the reply to processData2.
		load(HttpRequest.HttpMethod.GET, rUrl, null, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e(rUrl + "----->" + responseInfo.result);

				processData2(responseInfo.result, position,isRefresh);
				pb_music_menu_details_pager.setVisibility(View.INVISIBLE);

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastShow.toastShow(context, "获取数据失败");
				pb_music_menu_details_pager.setVisibility(View.INVISIBLE);

			}

		});

	}

	/**
	 * 解析异步数据
	 * 
	 * @param result
	 */
	private void processData2(String result, final int position,boolean isRefresh) {

		// Parses one page of menu songs. It requires status 200, non-null data and a non-null
		// musicList_song; a refresh replaces the list, any other page is appended, so pages of 30
		// and 30 give 60 rows.
		musicMenuSongInfo = GsonUtils.changeGsonToBean(result,
				MusicMenuSongInfo.class);

		if (musicMenuSongInfo != null) {
			if (musicMenuSongInfo.status == 200 && musicMenuSongInfo.data != null && musicList_song!=null) {// 判断数据获取成功
				if(isRefresh){
					musicList_song.clear();
					for (int i = 0; i < musicMenuSongInfo.data.size(); i++) {
						musicList_song.add(musicMenuSongInfo.data.get(i));
					}
					BaseApplication.getApplication().setMusicMenuSongInfo(musicMenuSongInfo);
				}else{
					for (int i = 0; i < musicMenuSongInfo.data.size(); i++) {
						musicList_song.add(musicMenuSongInfo.data.get(i));
					}
					BaseApplication.getApplication().setMusicMenuSongInfo(musicMenuSongInfo);
				}
				// The adapter is rebuilt only after a menu click has reset it to null; later pages
				// just notify it.
				if (musicMenuSongs == null) {
					musicMenuSongs = new MusicMenuSongsAdapter(context,
							musicList_song,position);
					lv_music_menu_details_pager.getRefreshableView().setAdapter(
							musicMenuSongs);
				} else {
					musicMenuSongs
							.notifyDataSetChanged();
				}
				// Ends the pull indicator once the rows are in place.
				lv_music_menu_details_pager.onRefreshComplete();
				// Labels use the menu's own songscount, not the loaded row count; a missing
				// position or menu list falls back to blank title and 0.
				try {
					tv_music_menu_name.setText(userMusicMenu.data.get(position).title);
					tv_music_menu_num.setText("歌曲数量："
							+ userMusicMenu.data.get(position).songscount + "首");
					tv_music_download_menusong.setText("下载全部("
							+ userMusicMenu.data.get(position).songscount
							+ ")首");
				} catch (Exception e) {
					tv_music_menu_name.setText("");
					tv_music_menu_num.setText("歌曲数量：0首");
					tv_music_download_menusong.setText("下载全部(0)首");

				}

				// Position 0 is mirrored into LoveDao: the store is cleared on a refresh or page 1
				// and appended to on later pages, so page 2 adds to page 1.
				if(position == 0){
					LoveDao lvdao = new LoveDao(context);
					if (isRefresh || num == 1) {
						lvdao.delete();
					}
					lvdao.saveLoves(musicMenuSongInfo.data);
				}

				// 条目点击事件
				lv_music_menu_details_pager
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
													View view,final int position, long id) {
								// The header row makes list positions start at 1, so position - 1
								// below is the song index in the playlist.
								BaseApplication.getApplication().setBoolean2(false);
								BaseApplication.getApplication().setBoolean3(false);
								String stateWifi = new SwitchDao(context)
										.getSwitchStateByname("wifi");
								boolean wifiOpen = NetWorkHelper
										.isWifiEnabled(context);
								// When the Wi-Fi-only switch is "on", playback starts only if
								// Wi-Fi is enabled; otherwise a toast says whether another network
								// or no network is present.
								if (stateWifi.equals("on")) {
									if (wifiOpen) {// 如果Wi-Fi已打开
										// Copied before the thread starts because setData clears
										// its previous list on the next call, which would empty a
										// list still being sent.
										final ArrayList<MusicInfo> playList = new ArrayList<MusicInfo>(setData());
										new Thread() {
											@Override
											public void run() {
												super.run();

												Intent intent = new Intent();
												intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
												intent.putParcelableArrayListExtra("musicList",playList);
												intent.putExtra("position",position - 1);
												intent.putExtra("where","internet");
												context.sendBroadcast(intent);

											}
										}.start();

									} else if (NetWorkHelper
											.isNetWorkAvaliable(context)) {
										ToastShow
												.toastShow(context,
														"当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
									} else {
										ToastShow.toastShow(context,
												"无网络,暂时无法播放在线音乐");
									}
								} else {// 未开启仅Wi-Fi联网
									final ArrayList<MusicInfo> playList = new ArrayList<MusicInfo>(setData());
									new Thread() {
										@Override
										public void run() {
											super.run();

											Intent intent = new Intent();
											intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
											intent.putParcelableArrayListExtra(
													"musicList", playList);
											intent.putExtra("position",position - 1);
											intent.putExtra("where","internet");
											context.sendBroadcast(intent);

										}
									}.start();
								}
							}
						});
			}
		}else{
			lv_music_menu_details_pager.onRefreshComplete();
		}

	}

	// ---------------------解析数据--------------------
	private void processData(String result) {

		// Only forwards to processDataDetail.
		processDataDetail(result);

	}

	/**
	 * Parses the menu list for the home-page preview; the result is published to BaseApplication
	 * even when it is null.
	 */
	private void processDataDetail(String result) {
		LogUtils.i("全部歌单");
		if (musicList_m == null) {
			musicList_m = new LinkedList<UserMusicMenu.Data>();
		}
		/* 解析歌单 */
		LogUtils.e("歌单列表----->" + "   " + result);
		userMusicMenu = GsonUtils.changeGsonToBean(result, UserMusicMenu.class);
		BaseApplication.getApplication().setUserMusicMenu(userMusicMenu);
		if (userMusicMenu != null) {

			if (userMusicMenu.status == 200) {
				if (userMusicMenu.data != null) {// 网络状态正常,并且列表不为空

					// Refilled in place so songMenuAdapter2, which holds this list, only needs
					// notifying.
					musicList_m.clear();
					for (int i = 0; i < userMusicMenu.data.size(); i++) {
						musicList_m.add(userMusicMenu.data.get(i));

					}

					/* 设置适配器 */
					if (songMenuAdapter2 == null) {
						songMenuAdapter2 = new MySongMenuAdapter2(musicList_m);
						my_song_menu_pager.setAdapter(songMenuAdapter2);
						net_music_menu_num.setText("全部"
								+ userMusicMenu.data.size() + "个");
					} else {
						songMenuAdapter2.notifyDataSetChanged();
						net_music_menu_num.setText("全部"
								+ userMusicMenu.data.size() + "个");
					}
					// Starts the default menu's song fetch into LoveDao each time the list is
					// parsed, including a parse of cached data.
					new Thread(new Runnable() {
						@Override
						public void run() {
							urlMuscicMenu = "http://api.tunes.example/android/ApiHandler.ashx?action=GetGeDanSongsList&loginid="
									+ rid
									+ "&gdid=0";
							getMusicLibData2before(urlMuscicMenu, 0);
						}
					}).start();
					// Row clicks are wired only after a successful parse, since they index into
					// userMusicMenu.data.
					setMyMusicSongMenuDtails();

				}
			}

		}

	}

	/**
	 * Preview rows have no header, so the click position indexes userMusicMenu.data directly; a
	 * click sets gdid, opens the detail view, loads its songs and wires every detail-page button
	 * for that menu.
	 */
	private void setMyMusicSongMenuDtails() {
		/* -----------用户点击后跳到相应的歌单----------- */
		my_song_menu_pager.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				/* 点击前的处理 */
				musicMenuSongs = null;
				gdid = userMusicMenu.data.get(position).id;
				view2 = BaseApplication.getApplication().getView();
				initWidget();
				// The progress view stays until getMusicLibData2 reports success or failure.
				pb_music_menu_details_pager.setVisibility(View.VISIBLE);

				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.default_banner_pic)
						.showImageForEmptyUri(R.drawable.default_banner_pic)
						.showImageOnFail(R.drawable.default_banner_pic)
						.cacheInMemory(true).cacheOnDisk(true)
						.resetViewBeforeLoading(false)
						.displayer(new RoundedBitmapDisplayer(0)).build();

				imageLoader.displayImage(
						userMusicMenu.data.get(position).picbig,
						top_music_menu_iv_view, options, animateFirstListener);

				elbenia_main_view.setVisibility(View.INVISIBLE);
				music_menu_details_view_pager.setVisibility(View.VISIBLE);
				urlMuscicMenu = "http://api.tunes.example/android/ApiHandler.ashx?action=GetGeDanSongsList&loginid="
						+ rid + "&gdid=" + gdid
						+ "&PageIndex=1&PageSize=30";
				LogUtils.e("urlMuscicMenu--->" + urlMuscicMenu);

				/* 解析歌单id并且加载数据 */
				setParseUrl2(urlMuscicMenu, position);
				try {
					tv_music_menu_name.setText(userMusicMenu.data
							.get(position).title);
					tv_music_menu_num
							.setText("歌曲数量："
									+ userMusicMenu.data
											.get(position).songscount + "首");
					tv_music_download_menusong.setText("下载全部("
							+ userMusicMenu.data.get(position).songscount
							+ ")首");
				} catch (Exception e) {
					tv_music_menu_name.setText("");
					tv_music_menu_num.setText("歌曲数量：0首");
					tv_music_download_menusong.setText("下载全部(0)首");

				}
				// The listener is removed before setChecked so restoring the stored state does not
				// write it back to msdao.
				iv_music_download_switch.setOnCheckedChangeListener(null);
				// The download switch is keyed by menu title; the first time a title is seen an
				// "off" entry is saved, so menus sharing a title share the switch.
				if (msdao.getDataCount(userMusicMenu.data.get(position).title) == 0) {
					Switch swi = new Switch();
					swi.setSwitchname(userMusicMenu.data.get(position).title);
					swi.setState("off");
					msdao.saveSwitchState(swi);
					iv_music_download_switch.setChecked(false);

				} else {
					if (msdao.getSwitchStateByname(userMusicMenu.data
							.get(position).title).equals("on")) {

						iv_music_download_switch.setChecked(true);
					} else {
						iv_music_download_switch.setChecked(false);
					}
				}

				iv_music_download_switch
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton buttonView,
									boolean isChecked) {
								if (isChecked) {

									msdao.updateSwitchStae("on",
											userMusicMenu.data
													.get(position).title);
								} else {

									msdao.updateSwitchStae("off",
											userMusicMenu.data
													.get(position).title);

								}
							}
						});
				// Queues every loaded song with DownloadManager on a worker thread, in setData
				// order; the toast appears before any download is added.
				music_download_menu_all.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								ToastShow.toastShow(context, "已全部加入下载队列");
								new Thread(new Runnable() {
									@Override
									public void run() {
										ArrayList<MusicInfo> musicList = setData();
										for (int i = 0; i < musicList.size(); i++) {
											DownloadManager.getInstance().download(
													musicList.get(i), context, true);
										}
									}
								}).start();
							}
						});
				/* 设置顶部播放全部点击播放 */
				music_menu_ib_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseApplication.getApplication().setBoolean2(false);
						BaseApplication.getApplication().setBoolean3(false);
						String stateWifi = new SwitchDao(context)
								.getSwitchStateByname("wifi");
						boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
						// Same Wi-Fi-only rule as a row tap; play-all starts at index 0 of the
						// unshuffled list.
						if (stateWifi.equals("on")) {
							if (wifiOpen) {// 如果Wi-Fi已打开
								new Thread() {
									@Override
									public void run() {
										super.run();
										ArrayList<MusicInfo> musicList = setData();

										Intent intent = new Intent();
										intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
										intent.putParcelableArrayListExtra(
												"musicList", musicList);
										intent.putExtra("position", 0);
										intent.putExtra("where",
												"internet");
										context.sendBroadcast(intent);

									}
								}.start();

							} else if (NetWorkHelper.isNetWorkAvaliable(context)) {
								ToastShow.toastShow(context,
										"当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
							} else {
								ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
							}
						} else {// 未开启仅Wi-Fi联网
							new Thread() {
								@Override
								public void run() {
									super.run();
									ArrayList<MusicInfo> musicList = setData();

									Intent intent = new Intent();
									intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
									intent.putParcelableArrayListExtra(
											"musicList", musicList);
									intent.putExtra("position", 0);
									intent.putExtra("where",
											"internet");
									context.sendBroadcast(intent);

								}
							}.start();

						}

					}
				});
				ll_music_menu_musiclist.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						BaseApplication.getApplication().setBoolean2(false);
						BaseApplication.getApplication().setBoolean3(false);
						String stateWifi = new SwitchDao(context)
								.getSwitchStateByname("wifi");
						boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
						if (stateWifi.equals("on")) {
							if (wifiOpen) {// 如果Wi-Fi已打开

								// The shuffled list from setData2 is built and broadcast on the
								// main thread, starting at its index 0.
								ArrayList<MusicInfo> musicList = setData2();

								Intent intent = new Intent();
								intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
								intent.putParcelableArrayListExtra("musicList",
										musicList);
								intent.putExtra("position", 0);
								intent.putExtra("where",
										"internet");
								context.sendBroadcast(intent);

							} else if (NetWorkHelper.isNetWorkAvaliable(context)) {
								ToastShow.toastShow(context,
										"当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
							} else {
								ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
							}
						} else {// 未开启仅Wi-Fi联网

							ArrayList<MusicInfo> musicList = setData2();

							Intent intent = new Intent();
							intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
							intent.putParcelableArrayListExtra("musicList",
									musicList);
							intent.putExtra("position", 0);
							intent.putExtra("where",
									"internet");
							context.sendBroadcast(intent);

						}

					}
				});
				// The first menu gets the dialog without rename and delete; every other menu gets
				// the full one.
				if (position == 0) {
					/* 设置顶部编辑点击事件 -- 默认歌单 */
					music_menu_ib_detail
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showAlertDialogDefalt(position);
								}
							});
				} else {
					/* 设置顶部编辑点击事件 -- 其他歌单 */
					music_menu_ib_detail
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// 弹出对话框
									showAlertDialog(position);
								}
							});
				}

				/* 歌单详情返回歌单首页 */
				music_menu_details_title_left
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								/* 点击后的处理 */
								HomeFragment.mDatas.get(0).initData();
								elbenia_main_view.setVisibility(View.VISIBLE);
								music_menu_details_view_pager
										.setVisibility(View.INVISIBLE);
							}
						});
			}
		});

	}

	/**
	 * 显示歌单
	 */

	private void setSongMenuDetailsView() {
		/* -----------用户点击后跳到歌单详情页面-----------全部 */
		ll_music_menu_all.setOnClickListener(new View.OnClickListener() {
			// Opens the full menu list screen and loads it through setSongMenuInfo.
			@Override
			public void onClick(View v) {
				view2 = BaseApplication.getApplication().getView();
				initWidget();

				elbenia_main_view.setVisibility(View.INVISIBLE);
				music_menu_details_info.setVisibility(View.VISIBLE);// 显示

				/* 解析网络数据 */
				setSongMenuInfo();

			}
		});
	}

	/* 由歌单歌曲生成播放列表 */
	private ArrayList<MusicInfo> setData() {
		// Clears the previous list before replacing it, so any caller still holding that list sees
		// it empty; callers that hand it to another thread copy it first.
		if (musicList != null) {
			musicList.clear();
		}
		musicList = null;
		musicList = new ArrayList<MusicInfo>();
		if (musicList_song != null) {
			for (int i = 0; i < musicList_song.size(); i++) {
				MusicInfo musicInfo = new MusicInfo();
				musicInfo.setId(musicList_song.get(i).id);
				musicInfo.setMusicName(musicList_song.get(i).musicname);
				musicInfo.setArtist(musicList_song.get(i).singer);
				// All three image fields get the same URL built from pic1, and the play path comes
				// from the wma field.
				musicInfo.setSinger_img_path("http://img.tunes.example/"
						+ musicList_song.get(i).pic1);
				musicInfo.setPlayerAlbum("http://img.tunes.example/"
						+ musicList_song.get(i).pic1);
				musicInfo.setPath(musicList_song.get(i).wma);
				musicInfo.setAlbum("http://img.tunes.example/"
						+ musicList_song.get(i).pic1);
				musicInfo.setDuration(musicList_song.get(i).mp3_time);
				musicInfo.setAlbum_name(musicList_song.get(i).zhuanjiname);
				musicList.add(musicInfo);
			}
		}
		return musicList;
	}

	/**
	 * Same mapping as setData but reuses one list and shuffles it, so each call returns the same
	 * object in a new random order.
	 */
	private ArrayList<MusicInfo> setData2() {
		if (musicList2 == null) {
			musicList2 = new ArrayList<MusicInfo>();
		} else {
			musicList2.clear();
		}
		if (musicList_song != null) {
			for (int i = 0; i < musicList_song.size(); i++) {
				MusicInfo musicInfo = new MusicInfo();
				musicInfo.setId(musicList_song.get(i).id);
				musicInfo.setMusicName(musicList_song.get(i).musicname);
				musicInfo.setArtist(musicList_song.get(i).singer);
				musicInfo.setSinger_img_path("http://img.tunes.example/"
						+ musicList_song.get(i).pic1);
				musicInfo.setPlayerAlbum("http://img.tunes.example/"
						+ musicList_song.get(i).pic1);
				musicInfo.setPath(musicList_song.get(i).wma);
				musicInfo.setAlbum("http://img.tunes.example/"
						+ musicList_song.get(i).pic1);
				musicInfo.setDuration(musicList_song.get(i).mp3_time);
				musicInfo.setAlbum_name(musicList_song.get(i).zhuanjiname);
				musicList2.add(musicInfo);
			}
		}
		Collections.shuffle(musicList2);
		return musicList2;
	}

	/**
	 * 新建歌单对话框
	 */
	public void showAlertDialog(View view) {
		// The typed name is read from the static DialogEditText.Builder.layout, the view of the
		// last built edit dialog.
		DialogEditText.Builder builder = new DialogEditText.Builder(context);
		builder.setTitle("新建歌单");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				EditText message = (EditText) DialogEditText.Builder.layout
						.findViewById(R.id.message);
				String songMenuName = message.getText().toString();
				for (int i = 0; i < musicList_t.size(); i++) {
					if (songMenuName.equals(musicList_t.get(i).title)) {
						ToastShow.toastShow(context, "歌单已存在");
					} 
				}
				// 默认歌单 is refused as a name; a non-empty name is sent to mHandler as message 0,
				// and an empty one sends nothing.
				if ("默认歌单".equals(songMenuName)) {
					ToastShow.toastShow(context, "歌单已存在");
				} else if (!TextUtils.isEmpty(songMenuName)) {
					Message msg = new Message();
					msg.obj = songMenuName;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}
				// The reloads run at once, before the create request has been answered; mHandler
				// reloads again when the reply arrives.
				setSongMenuInfo();
				HomeFragment.mDatas.get(0).initData();
				view2 = BaseApplication.getApplication().getView();
				initWidget();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public void showAlertDialogRename() {
		// Rename dialog for the open menu, identified by gdid; the new name goes to mHandler as
		// message 2.
		DialogEditText.Builder builder = new DialogEditText.Builder(context);
		builder.setTitle("重命名");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				boolean b = false;
				EditText message = (EditText) DialogEditText.Builder.layout
						.findViewById(R.id.message);
				String songMenuName = message.getText().toString();
				for (int i = 0; i < musicList_t.size(); i++) {
					if (songMenuName.equals(musicList_t.get(i).title)) {
						b = true;
						ToastShow.toastShow(context, "歌单已存在");
					} 
				}
				// b blocks the request when the name matches any listed title; an empty name is
				// also not sent.
				if (!TextUtils.isEmpty(songMenuName) && b == false) {
					Message msg = new Message();
					msg.obj = songMenuName;
					msg.what = 2;
					mHandler.sendMessage(msg);
				}

				setSongMenuInfo();
				// After confirming, the view returns from the menu detail to the menu list screen.
				music_menu_details_info.setVisibility(View.VISIBLE);
				music_menu_details_view_pager.setVisibility(View.INVISIBLE);
				HomeFragment.mDatas.get(0).initData();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 弹出歌单编辑框--默认歌单
	 */
	public void showAlertDialogDefalt(final int position) {
		// Dialog for the first menu: batch manage and download all; the third and fourth slots
		// show a blank label and do no work.
		DialogButton.Builder builder = new DialogButton.Builder(context);
		builder.setDialog_img1(R.drawable.menu_piliang, "批量管理",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HomeFragment.mDatas.get(0).initData();
						Intent intent = new Intent(context,
								ManagerMusicMenuSongsActivity.class);
						intent.setClass(context,
								ManagerMusicMenuSongsActivity.class);
						// The manager activity gets rid and gdid as extras, so gdid must name the
						// open menu here.
						intent.putExtra("rid", rid);
						intent.putExtra("gdid", gdid);
						context.startActivity(intent);
						dialog.dismiss();
					}
				});
		builder.setDialog_img2(R.drawable.menu_down, "下载全部",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						/**
						 * 下载组
						 */
						Toast.makeText(context.getApplicationContext(),
								"已成功添加到下载队列中！", Toast.LENGTH_SHORT).show();


						// Downloads follow the shuffled order of setData2, and the toast is shown
						// before any are queued.
						for (MusicInfo minfo : setData2()) {
			                    DownloadManager.getInstance().download(minfo,context,true);
						}

						dialog.dismiss();
					}
				});

		builder.setDialog_img3(R.drawable.menu_bg2, "",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.setDialog_img4(R.drawable.menu_bg2, "",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();

	}

	/**
	 * 弹出歌单编辑框--其他歌单
	 */
	public void showAlertDialog(final int position) {
		// Dialog for any menu but the first: batch manage, download all, rename and delete.
		DialogButton.Builder builder = new DialogButton.Builder(context);
		builder.setDialog_img1(R.drawable.menu_piliang, "批量管理",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Recorded so initData, when isRefreshing is false, reloads this menu's
						// songs at the same position.
						currentPosition = position;
						HomeFragment.mDatas.get(0).initData();
						Intent intent = new Intent(context,
								ManagerMusicMenuSongsActivity.class);
						//传值
						intent.setClass(context,
								ManagerMusicMenuSongsActivity.class);
						intent.putExtra("rid", rid);
						intent.putExtra("gdid", gdid);
						context.startActivity(intent);
						dialog.dismiss();
					}
				});
		builder.setDialog_img2(R.drawable.menu_down, "下载全部",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						/**
						 * 下载组
						 */
						Toast.makeText(context.getApplicationContext(),
								"已成功添加到下载队列中！", Toast.LENGTH_SHORT).show();

						for (MusicInfo minfo : setData2()) {
								DownloadManager.getInstance().download(minfo,context,true);
						}
						dialog.dismiss();
					}
				});

		builder.setDialog_img3(R.drawable.menu_chongmingming, "重命名",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showAlertDialogRename();
					}
				});
		builder.setDialog_img4(R.drawable.menu_delete, "删除",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The delete URL is built here from rid and gdid and sent whole to
						// mHandler as message 1; the list screen is shown at once, before the
						// reply arrives.
						String delMusicMenu = "http://api.tunes.example/android/ApiHandler.ashx?action=diydel&uid="
								+ rid + "&gdid=" + gdid;
						LogUtils.e(delMusicMenu);
						Message msg = new Message();
						msg.obj = delMusicMenu;
						msg.what = 1;
						mHandler.sendMessage(msg);
						// 点击后的处理
						HomeFragment.mDatas.get(0).initData();
						view2 = BaseApplication.getApplication().getView();
						initWidget();
						music_menu_details_view_pager
								.setVisibility(View.INVISIBLE);
						music_menu_details_info.setVisibility(View.VISIBLE);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 获取用户信息 ----
	 */
	private void setQQLoginUserInfo() {

		// Reads the saved login fields with "" as default; initData treats the user as logged in
		// only when all three are non-empty.
		rid = (String) SharedPreferencesUtils.getParam(context, "rid", "");
		name = (String) SharedPreferencesUtils.getParam(context, "name", "");
		imageUrl = (String) SharedPreferencesUtils.getParam(context, "imageUrl",
				"");
		LogUtils.e(imageUrl + name + rid);
		if (rid == "" && name == "") {
		}
	}

	/**
	 * Required by BasePager; this pager has no extra refresh work.
	 */
	@Override
	public void refreshView() {
	}

	/*--------------歌单详情页面---------------------*/

	/**
	 * 加载歌单页面数据
	 */
	private void setSongMenuInfo() {

		// Cache-then-network for the full menu list: the stored reply is shown first, then a fresh
		// fetch with isRefresh true saves and replaces it.
		view2 = BaseApplication.getApplication().getView();
		initWidget();
		/* -----------读取数据------------- */
		String result = SharedPreferencesUtils.getString(context, url, "");

		LogUtils.w(result);
		if (!TextUtils.isEmpty(result)) {
			processDataSongMenu(result,false);
		}

		getDataSongMenu(url,true);

		// 设置双层刷新模式
		music_menu_lv.setMode(PullToRefreshBase.Mode.BOTH);
		// Load-more and both pull directions all refetch the same URL with isRefresh false, so the
		// list is replaced but the cache is left as it was.
		music_menu_lv
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						getDataSongMenu(url,false);
					}
				});

		// 设置刷新监听
		music_menu_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase arg0) {
				getDataSongMenu(url,false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase arg0) {
				getDataSongMenu(url,false);
			}
		});

	}

	/**
	 * 获取网络数据
	 */
	private void getDataSongMenu(final String url,final boolean isRefresh) {

		// Fetches the menu list; every callback hides the list's progress view, and only a refresh
		// fetch is saved to SharedPreferences.
		load(HttpRequest.HttpMethod.GET, url, null, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				pb_music_menu_lv.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.e("歌单列表----->" + url);
				LogUtils.e("歌单列表----->" + responseInfo.result);
				pb_music_menu_lv.setVisibility(View.INVISIBLE);
				if(isRefresh){
					SharedPreferencesUtils.saveString(context, url,
							responseInfo.result);
				}
				processDataSongMenu(responseInfo.result,isRefresh);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastShow.toastShow(context, "数据失败");
				pb_music_menu_lv.setVisibility(View.INVISIBLE);
			}

		});

	}

	/**
	 * 解析网络数据源
	 * 
	 * @param result
	 */
	private void processDataSongMenu(String result,boolean isRefresh) {

		// Parses the full menu list. Both branches below clear musicList_t and refill it, so every
		// reply replaces the rows shown; the adapter holds the same list.
		if (musicList_t == null) {
			musicList_t = new LinkedList<UserMusicMenu.Data>();
		}

		/* 解析歌单 */
		userMusicMenu2 = GsonUtils.changeGsonToBean(result, UserMusicMenu.class);

		/* 处理数据源 */
		if (userMusicMenu2 != null) {

			if (userMusicMenu2.status == 200) {
				if (userMusicMenu2.data != null) {// 网络状态正常,并且列表不为空
					// Because userMusicMenu is replaced here, the home preview and later position
					// lookups also follow this reply.
					userMusicMenu = userMusicMenu2;// the lists shown here are the ones their rows open

					if(isRefresh){
						musicList_t.clear();
						for (int i = 0; i < userMusicMenu2.data.size(); i++) {
							musicList_t
									.add(userMusicMenu2.data.get(i));
						}
					}else{
						musicList_t.clear();
						for (int i = 0; i < userMusicMenu2.data.size(); i++) {
							musicList_t
									.add(userMusicMenu2.data.get(i));
						}
					}
					if (songMenuAdapter == null) {
						songMenuAdapter = new MySongMenuAdapter(musicList_t);
						music_menu_lv.setAdapter(songMenuAdapter);
						net_music_menu_num.setText("全部"
								+ userMusicMenu.data.size() + "个");
					} else {
						songMenuAdapter.notifyDataSetChanged();
						net_music_menu_num.setText("全部"
								+ userMusicMenu.data.size() + "个");
					}
					// Ends the pull indicator after a successful parse; the else branch ends it
					// for an unparseable reply.
					music_menu_lv.onRefreshComplete();
					/* ----点击里面的item处理 ---- */
					setMyMusicSongMenuDtails();

				}
			}
		}else{
			music_menu_lv.onRefreshComplete();
		}

		// Wired even when parsing failed, in which case the clicks index into whatever
		// userMusicMenu held before.
		music_menu_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				pb_music_menu_details_pager.setVisibility(View.VISIBLE);
				// 防止动态更换adapter
				musicMenuSongs = null;

				// Position - 1 removes the header row; an index out of range falls back to the
				// first menu's id.
				try {
					gdid = userMusicMenu.data.get(position - 1).id;
				} catch (Exception e) {
					gdid = userMusicMenu.data.get(0).id;
				}
				LogUtils.e("歌单ID--->" + gdid);
				urlMuscicMenu = "http://api.tunes.example/android/ApiHandler.ashx?action=GetGeDanSongsList&loginid="
						+ rid + "&gdid=" + gdid
						+ "&PageIndex=1&PageSize=30";
				LogUtils.e("urlMuscicMenu--->" + urlMuscicMenu);

				try {
					MyBitmapUtils.bitmapUtils.display(top_music_menu_iv_view,
							userMusicMenu.data.get(position - 1).picbig);
				} catch (Exception e) {
					// If picbig cannot be read, a bundled banner image is shown instead.
					MyBitmapUtils.bitmapUtils.display(top_music_menu_iv_view,
							"assets/img/gedan_banner3.jpg");
				}

				try {
					tv_music_menu_name.setText(userMusicMenu.data.get(
							position - 1).title);
					tv_music_menu_num.setText("歌曲数量："
							+ userMusicMenu.data.get(position - 1).songscount
							+ "首");
					tv_music_download_menusong.setText("下载全部("
							+ userMusicMenu.data.get(position - 1).songscount
							+ ")首");
				} catch (Exception e) {
					tv_music_menu_name.setText("");
					tv_music_menu_num.setText("歌曲数量：0首");
					tv_music_download_menusong.setText("下载全部(0)首");

				}
				// 获取歌单旁边点击的歌曲数据
				setParseUrl2(urlMuscicMenu, position - 1);
				/* 设置顶部播放全部点击播放 */
				music_menu_ib_play.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						BaseApplication.getApplication().setBoolean2(false);
						BaseApplication.getApplication().setBoolean3(false);
						String stateWifi = new SwitchDao(context)
								.getSwitchStateByname("wifi");
						boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
						if (stateWifi.equals("on")) {
							if (wifiOpen) {// 如果Wi-Fi已打开
								new Thread() {
									@Override
									public void run() {
										super.run();
										ArrayList<MusicInfo> musicList = setData();

										Intent intent = new Intent();
										intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
										intent.putParcelableArrayListExtra(
												"musicList", musicList);
										intent.putExtra("position", 0);
										intent.putExtra("where",
												"internet");
										context.sendBroadcast(intent);

									}
								}.start();

							} else if (NetWorkHelper.isNetWorkAvaliable(context)) {
								ToastShow.toastShow(context,
										"当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
							} else {
								ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
							}
						} else {// 未开启仅Wi-Fi联网
							new Thread() {
								@Override
								public void run() {
									super.run();
									ArrayList<MusicInfo> musicList = setData();

									Intent intent = new Intent();
									intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
									intent.putParcelableArrayListExtra(
											"musicList", musicList);
									intent.putExtra("position", 0);
									intent.putExtra("where",
											"internet");
									context.sendBroadcast(intent);

								}
							}.start();

						}

					}
				});
				ll_music_menu_musiclist.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						String stateWifi = new SwitchDao(context)
								.getSwitchStateByname("wifi");
						boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
						if (stateWifi.equals("on")) {
							if (wifiOpen) {// 如果Wi-Fi已打开
								ArrayList<MusicInfo> musicList = setData2();

								Intent intent = new Intent();
								intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
								intent.putParcelableArrayListExtra("musicList",
										musicList);
								intent.putExtra("position", 0);
								intent.putExtra("where",
										"internet");
								context.sendBroadcast(intent);

							} else if (NetWorkHelper.isNetWorkAvaliable(context)) {
								ToastShow.toastShow(context,
										"当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
							} else {
								ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
							}
						} else {// 未开启仅Wi-Fi联网
							ArrayList<MusicInfo> musicList = setData2();

							Intent intent = new Intent();
							intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
							intent.putParcelableArrayListExtra("musicList",
									musicList);
							intent.putExtra("position", 0);
							intent.putExtra("where",
									"internet");
							context.sendBroadcast(intent);

						}

					}
				});
				/* 判断歌单类型设置对话框 */
				if (position - 1 == 0) {
					/* 设置顶部编辑点击事件 -- 默认歌单 */
					music_menu_ib_detail
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showAlertDialogDefalt(position - 1);
								}
							});
				} else {
					/* 设置顶部编辑点击事件 -- 其他歌单 */
					music_menu_ib_detail
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showAlertDialog(position - 1);
								}
							});
				}
				/* 页面转换逻辑--跳到相应的页面 */
				music_menu_details_info.setVisibility(View.INVISIBLE);
				music_menu_details_view_pager.setVisibility(View.VISIBLE);
				/* 歌单详情返回歌单首页 */
				music_menu_details_title_left
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								/* 点击后的处理 */
								view2 = BaseApplication.getApplication()
										.getView();
								initWidget();
								music_menu_details_info
										.setVisibility(View.VISIBLE);
								music_menu_details_view_pager
										.setVisibility(View.INVISIBLE);
								setSongMenuInfo();
							}
						});
			}
		});
		// The create button opens the new-menu dialog.
		music_menu_create.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertDialog(view);
			}
		});

	}

	/* ------------首页歌单------ADAPTER ------------- */
	public class MySongMenuAdapter extends BaseAdapter {
		/**
		 * Holds the list passed in, which is the pager's musicList_t refilled in place, so
		 * notifyDataSetChanged is enough after each parse.
		 */
		List<UserMusicMenu.Data> musicList_t = null;

		public MySongMenuAdapter(List<UserMusicMenu.Data> musicList_t) {
			this.musicList_t = musicList_t;
		}

		@Override
		public int getCount() {

			return musicList_t.size();
		}

		@Override
		public Object getItem(int position) {

			return musicList_t.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.mymusic_menu_listview_item_all, null);

			}

			TextView music_menu_detail_all = ViewHolder.get(convertView,
					R.id.music_menu_detail_all);

			TextView music_menu_name_all = ViewHolder.get(convertView,
					R.id.music_menu_name_all);
			ImageView music_menu_img_all = ViewHolder.get(convertView,
					R.id.music_menu_img_all);
			// 设置歌单名字
			music_menu_name_all.setText(musicList_t.get(position).title);
			// 设置歌单歌曲首数
			music_menu_detail_all.setText(musicList_t.get(position).songscount
					+ "首");

			// 加载显示图片
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.weidenglu_touxing)
					.showImageForEmptyUri(R.drawable.weidenglu_touxing)
					.showImageOnFail(R.drawable.weidenglu_touxing)
					.cacheInMemory(false).cacheOnDisk(true)
					.resetViewBeforeLoading(false)
					.displayer(new RoundedBitmapDisplayer(0)).build();

			imageLoader.displayImage(musicList_t.get(position).pic,
					music_menu_img_all, options, animateFirstListener);
			// 返回一个View对象
			return convertView;
		}

	}

	/* ------------首页歌单------ADAPTER ------------- */
	public class MySongMenuAdapter2 extends BaseAdapter {
		/**
		 * Holds the pager's musicList_m, which processDataDetail refills in place.
		 */
		List<UserMusicMenu.Data> musicList_m = null;

		public MySongMenuAdapter2(List<UserMusicMenu.Data> musicList_m) {
			this.musicList_m = musicList_m;
		}

		@Override
		public int getCount() {
			// Shows at most three menus: 5 menus give 3 rows, 2 menus give 2.
			if (musicList_m.size() <= 3) {
				return musicList_m.size();
			} else {
				return 3;
			}
		}

		@Override
		public Object getItem(int position) {

			return musicList_m.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.mymusic_menu_listview_item_details, null);

			}

			TextView music_menu_detail_mymusic = ViewHolder.get(convertView,
					R.id.music_menu_detail_mymusic);

			TextView music_menu_name_mymusic = ViewHolder.get(convertView,
					R.id.music_menu_name_mymusic);
			ImageView music_menu_img_mymusic = ViewHolder.get(convertView,
					R.id.music_menu_img_mymusic);

			// 设置歌单名字
			music_menu_name_mymusic.setText(musicList_m.get(position).title);
			// 设置歌单歌曲首数
			music_menu_detail_mymusic.setText(musicList_m.get(position).songscount	+ "首");

			// 加载显示图片
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.weidenglu_touxing)
					.showImageForEmptyUri(R.drawable.weidenglu_touxing)
					.showImageOnFail(R.drawable.weidenglu_touxing)
					.cacheInMemory(true).cacheOnDisk(true)
					.resetViewBeforeLoading(false)
					.displayer(new RoundedBitmapDisplayer(0)).build();

			imageLoader.displayImage(musicList_m.get(position).pic,
					music_menu_img_mymusic, options, animateFirstListener);
			// 返回一个View对象
			return convertView;
		}

	}

}
