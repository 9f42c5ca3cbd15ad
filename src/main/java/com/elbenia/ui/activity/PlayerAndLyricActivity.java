/*
 * Shows the now-playing screen: transport buttons, a seek bar, scrolling lyrics, album art over a
 * blurred and darkened background, a playlist overlay, and a side page with singer and album
 * links. It plays no audio itself. Buttons send broadcast intents with com.elbenia.service
 * actions, and PlayerService reports state, seek and mode changes back through three listeners
 * that are registered in onResume and removed in onPause. Each state update rebinds the current
 * track's buttons and posts delayed handler messages that load artwork. It also requests the
 * track's details, from which the lyric text and the singer and album data are parsed. The lyric
 * text is kept in lrcString and fed back into the LrcView on every seek update.
 */
package com.elbenia.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.elbenia.R;
import com.elbenia.adapter.PlayListAdapter;
import com.elbenia.bean.MusicDetailsInfo;
import com.elbenia.bean.MusicInfo;
import com.elbenia.bean.UserRid;
import com.elbenia.localmusic.DownloadedDao;
import com.elbenia.localmusic.LoveDao;
import com.elbenia.localmusic.MusicUtils;
import com.elbenia.localmusic.NewDownloadedDao;
import com.elbenia.lyric.LrcRow;
import com.elbenia.lyric.LrcView;
import com.elbenia.lyric.Lyrc;
import com.elbenia.lyric.LyrcUtil;
import com.elbenia.manager.BaseApplication;
import com.elbenia.manager.DownloadManager;
import com.elbenia.pager.AlbumsPager;
import com.elbenia.pager.SearchSingerDetailPager;
import com.elbenia.service.OnModeChangeListener;
import com.elbenia.service.OnPlayerStateChangeListener;
import com.elbenia.service.OnSeekChangeListener;
import com.elbenia.service.PlayerService;
import com.elbenia.ui.view.BlurImageViewUtils;
import com.elbenia.ui.view.MyScrollView;
import com.elbenia.utils.ACache;
import com.elbenia.utils.Utils;
import com.elbenia.utils.FormatUtil;
import com.elbenia.utils.GsonUtils;
import com.elbenia.utils.ImageUtil;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.MyBitmapUtils;
import com.elbenia.utils.SharedPreferencesUtils;
import com.elbenia.utils.SimpleClient;
import com.elbenia.utils.ToastShow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

@TargetApi(16)
public class PlayerAndLyricActivity extends BaseActivity {
	/**
	 * Details address for the current track, built from musicId on each state change. The same
	 * string is also the SharedPreferences key under which the raw response is cached.
	 */
	private String netLrcPath;
	private LrcView mLrcView;
	private ACache mCache;
	/**
	 * The three service callbacks are created in initView and only take effect between onResume
	 * and onPause, when they are registered with PlayerService.
	 */
	private OnSeekChangeListener seekChangeListener;
	private OnModeChangeListener modeChangeListener;
	private OnPlayerStateChangeListener stateChangeListener;

	/**
	 * List on the left page, found after initLrc has attached that page to player_msv.
	 */
	private ListView player_left;
	private PlayerLeftAdapter playerLeftAdapter;

	// 下载、上一个、播放、下一个、播放模式
	private ImageButton ib_Player_download, ib_Player_pre, ib_Player_play,
			ib_Player_next, ib_Player_mode;
	/**
	 * Icons drawn inside the play and mode buttons; the state and mode callbacks swap their
	 * images, and imgMode is hidden when either application flag is set.
	 */
	private ImageView imgPlay, imgMode;

	/** 进度条 */
	private SeekBar seekBar;

	/** 滑动标记 */
	private boolean istracking = false;

	/** 播放时间 */
	private TextView player_tv_time_current, player_tv_time_total;

	/**
	 * Full-screen background image. It receives the blurred album art and is darkened through
	 * changeLight(-60); the colour filter stays on the view, so it also applies to bitmaps set
	 * later.
	 */
	private ImageView activity_player_skin;

	/**
	 * player_img is looked up again on every state change before it is used.
	 */
	private ImageView title_left, title_right, player_img;

	private TextView play_mid_title, tv_singer, tv_album;

	private TextView tv_player_singer_name_item, tv_player_album_name_item;

	private ImageView iv_Player_download;

	/**
	 * Playlist overlay. It is swapped with player_main: the title_right click shows it and the
	 * player_title_left click hides it again.
	 */
	private FrameLayout playlist_fl;

	/** 显示|隐藏播放列表 */
	private boolean display = false;

	/** 临时进度 */
	private int tempprogress = 0;
	private static List<MusicInfo> playlists = new ArrayList<MusicInfo>();

	/**
	 * The service's track list from the latest non-empty state update; it stays null until then.
	 * Mode labels, playlist clicks, downloads and handler messages all index into it.
	 */
	private ArrayList<MusicInfo> musicList;

	// 播放列表播放模式
	private TextView player_title_left, player_title_txtTitle,
			player_listitem_music_time;
	private ImageView player_list_ivMode;
	/**
	 * Playlist view; its adapter is created on the first non-empty state update.
	 */
	private ListView player_lv;

	// 解析歌词
	private String lrcString;
	/**
	 * Created on the first load call and reused for every later request.
	 */
	private HttpUtils httpUtils;
	private String path;
	/**
	 * saveFile writes to the file named by filePath and fileName, so both must be assigned before
	 * it is called.
	 */
	private String fileName;
	private String filePath;
	private InputStream is;

	private Drawable drawable = null;
	/**
	 * Latest parsed details response. The singer and album click handlers read this field when
	 * clicked, so they act on whichever response arrived last, not on the one present when they
	 * were bound.
	 */
	private MusicDetailsInfo musicDetailsInfo;
	/**
	 * Clickable rows on the left page; their handlers are attached only after a details response
	 * with status 200.
	 */
	private RelativeLayout tv_player_singer_name, tv_player_album_name;

	/**
	 * Page indicator dots for the three pages of player_msv; the selected page shows banner_num2
	 * and the others banner_num1.
	 */
	private ImageView dot_left, dot_mid, dot_right;
	/**
	 * The three pages are inflated in initLrc and added to player_msv in the order left, main,
	 * list, which gives page indices 0, 1 and 2.
	 */
	private View player_lrc_main;
	private View player_lrc_list;
	private View player_lrc_left;
	private LinearLayout player_main;
	private MyScrollView player_msv;
	/**
	 * Fields of the current track, set on each state change. The share and favourite handlers read
	 * them when clicked, not when they are bound.
	 */
	private String musicId;
	private String artistName;
	private String albumName;
	private String musicName;
	/**
	 * Track id parsed from the details response; it is reset to an empty string when parsing
	 * fails.
	 */
	private String currentMusicId;
	/**
	 * Album art address of the current track; it is used as the share image and passed on to
	 * AlbumsPager.
	 */
	private String musicImage;
	/**
	 * Views inside view2, looked up by initWidget.
	 */
	private RelativeLayout elbenia_main_view;
	private FrameLayout elbenia_main_view_singer;
	private FrameLayout musiclib_singer_albums_details_view;
	private FrameLayout elbenia_main_view_others_singer;
	private FrameLayout elbenia_main_view_rank;
	/** 加载等待的视图 */
	private FrameLayout content_loading_view;
	/**
	 * Shared view taken from BaseApplication.getView(); it is assigned just before each initWidget
	 * call, which depends on it.
	 */
	private View view2;
	private TextView tv_title_text;
	private ImageView singer_details_title_left, singer_details_title_left2,
			singer_details_title_left3, singer_details_title_left4;
	private ImageButton player_shares, player_favs;
	/**
	 * Local stores created in initView: download records, favourites, and a second download table
	 * that is queried by save path.
	 */
	private DownloadedDao ddao = null;
	private LoveDao lvdao = null;
	private NewDownloadedDao nddao = null;
	/**
	 * Image options rebuilt in several places; each display call uses the options built just
	 * before it.
	 */
	DisplayImageOptions options;
	/**
	 * Blurs the background once it has loaded; it is passed to the background display in handler
	 * message 1.
	 */
	public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * Builds the screen. setContentView must run before any lookup, and initMiniPlayer must run
	 * before the flag check below because that check touches imgMode. setPlayerList assigns the
	 * playlist header views that the mode callback writes to.
	 */
	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.player_lyric);
		initMiniPlayer();
		setSeekBar();
		initLrc();
		ddao = new DownloadedDao(this);
		lvdao = new LoveDao(this);
		nddao = new NewDownloadedDao(this);

		mLrcView = (LrcView) findViewById(R.id.lyric_view);
		title_left = (ImageView) findViewById(R.id.title_left);
		title_right = (ImageView) findViewById(R.id.title_right);
		play_mid_title = (TextView) findViewById(R.id.play_mid_title);
		player_main = (LinearLayout) findViewById(R.id.player_main);
		activity_player_skin = (ImageView) findViewById(R.id.activity_player_skin);
		setPlayerList();
		player_tv_time_total = (TextView) findViewById(R.id.player_tv_time_total);
		player_tv_time_current = (TextView) findViewById(R.id.player_tv_time_current);
		player_listitem_music_time = (TextView) findViewById(R.id.player_listitem_music_time);
		iv_Player_download = (ImageView) findViewById(R.id.iv_Player_download);
		// 点击返回
		title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// When either application flag is set, the playlist button and mode image are hidden.
		// INVISIBLE keeps their layout space, so the other buttons do not move.
		boolean boolean2 = BaseApplication.getApplication().getBoolean2();
		boolean boolean3 = BaseApplication.getApplication().getBoolean3();
		if (boolean2 || boolean3) {
			title_right.setVisibility(View.INVISIBLE);
			imgMode.setVisibility(View.INVISIBLE);
		} else {
			title_right.setVisibility(View.VISIBLE);
			imgMode.setVisibility(View.VISIBLE);
		}
		title_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playlist_fl.setVisibility(View.VISIBLE);
				player_main.setVisibility(View.GONE);
			}
		});

		// 获取播放模式
		modeChangeListener = new OnModeChangeListener() {
			@Override
			public void onModeChange(int mode) {
				switch (mode) {
				case 1:// 单曲播放
					imgMode.setImageResource(R.drawable.player_xunhuan_one);
					player_list_ivMode
							.setImageResource(R.drawable.player_xunhuan_one);
					if (musicList != null) {
						player_title_txtTitle.setText("单曲循环("
								+ musicList.size() + "首)");
					} else {
						player_title_txtTitle.setText("单曲循环(0首)");
					}
					break;
				case 3:// 顺序播放
					imgMode.setImageResource(R.drawable.player_xunhuan_all);
					player_list_ivMode
							.setImageResource(R.drawable.player_xunhuan_all);
					if (musicList != null) {
						player_title_txtTitle.setText("顺序播放(" + musicList.size()
								+ "首)");
					} else {
						player_title_txtTitle.setText("顺序播放(0首)");
					}

					break;
				case 0: // 随机播放
					imgMode.setImageResource(R.drawable.player_xunhuan_random);
					player_list_ivMode
							.setImageResource(R.drawable.player_xunhuan_random);
					if (musicList != null) {
						player_title_txtTitle.setText("随机播放("
								+ musicList.size() + "首)");
					} else {
						player_title_txtTitle.setText("随机播放(0首)");
					}

					break;
				default:
					break;
				}
			}
		};

		// 进度条滑动
		seekChangeListener = new OnSeekChangeListener() {
			@Override
			public void onSeekChange(int progress, int secondprogress, int max,
					String time, String duration) {
				seekBar.setMax(max);// 设置最大值
				seekBar.setSecondaryProgress(secondprogress * max / 100);// 第二进度条
				seekBar.setProgress(progress); // 设置进度
				// The raw progress value goes straight to the lyric view, so lyric row times must
				// use the same unit as the service's progress.
				mLrcView.seekLrcToTime(progress);
				player_tv_time_current.setText(time);
				String maxTime = FormatUtil.formatTime(max);
				player_tv_time_total.setText(maxTime);
				// The lyric list is rebuilt from lrcString on every seek tick, so lyrics from a
				// details response that has just arrived appear at the next tick.
				refreshLrcView();
			}
		};
		// Login values are read once here and captured by the state listener. Later changes to
		// them are not seen by the login checks below, except that the favourite handler re-reads
		// rid when it sends its request.
		String rid = (String) SharedPreferencesUtils.getParam(this, "rid", "");
		String name = (String) SharedPreferencesUtils.getParam(this, "name",
				"");
		String imageUrl = (String) SharedPreferencesUtils.getParam(this,
				"imageUrl", "");
		// Called by the service on every play state change. It refreshes the title, icons and
		// artwork, rebinds the per-track click handlers, and starts a new details request for the
		// track at position.
		stateChangeListener = new OnPlayerStateChangeListener() {
			// Created from the first non-empty list. Later calls only update the play position and
			// notify, and they do not hand the new musicList to the adapter.
			private PlayListAdapter adapter;


			// 根据状态修改UI
			@Override
			public void onStateChange(int state, int mode,
					ArrayList<MusicInfo> musicList, int position) {

				// With no tracks, only the title changes and the method returns; the musicList
				// field keeps its previous value.
				if (musicList == null || musicList.size() == 0) {
					play_mid_title.setText("我的音乐");
					return;
				}

				if (adapter == null) {
					adapter = new PlayListAdapter(PlayerAndLyricActivity.this,
							musicList);
					adapter.setPlayPosition(position);
					player_lv.setAdapter(adapter);
				} else {
					adapter.setPlayPosition(position);
					adapter.notifyDataSetChanged();
				}

				player_lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

				// Stored for the mode labels, the playlist item clicks and the handler messages,
				// all of which read the field later.
				PlayerAndLyricActivity.this.musicList = musicList; // 传值

				// 歌曲标题
				play_mid_title.setText(musicList.get(position).getMusicName());

				// Shows the plain download icon for a non-local track that either has no download
				// record, or has a record whose save path has no row in the second table. Because
				// || short-circuits, getInfoDownloaded is called only when a download record
				// exists. Local tracks always get the done icon.
				if (!musicList.get(position).getWhere().equals("local")
						&& (ddao.isNotDownloaded(musicList.get(position).getPath()) || nddao
								.getDataCountByPath(ddao.getInfoDownloaded(
										musicList.get(position).getPath())
										.getSavePath()) <= 0)) {
					iv_Player_download
							.setImageResource(R.drawable.player_download);
				} else {
					iv_Player_download
							.setImageResource(R.drawable.player_download_ok);
				}

				player_img = (ImageView) findViewById(R.id.player_img);
				tv_singer = (TextView) findViewById(R.id.tv_singer);
				tv_album = (TextView) findViewById(R.id.tv_album);
				player_shares = (ImageButton) findViewById(R.id.player_shares);
				player_favs = (ImageButton) findViewById(R.id.player_favs);

				// 判断用户是否登录,判断喜欢按钮是否为标白
				if (!TextUtils.isEmpty(rid) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(imageUrl)) {
					if (lvdao.getDataCount(musicList.get(position).getId()) > 0) {
						player_favs.setImageResource(R.drawable.player_love_ok);
					} else {
						player_favs.setImageResource(R.drawable.player_love);
					}
				}

				// 显示设置图片为圆角
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.default_album_pic300) // 加载图片时显示的图片
						.showImageForEmptyUri(R.drawable.default_album_pic300) // 空地址显示的默认图片
						.showImageOnFail(R.drawable.default_album_pic300)
						.cacheInMemory(true).cacheOnDisk(true)
						// 使用RoundedBitmapDisplayer显示圆角图片
						.displayer(new RoundedBitmapDisplayer(50)).build();

				// 当前播放器的图片地址

				Message msg = new Message();
				// Message 2 loads the rounded cover into player_img. All three messages are
				// delayed 300 ms, and the handler indexes musicList when the message is delivered,
				// not when it is posted.
				msg.obj = position;
				msg.what = 2;
				mHandler.sendMessageDelayed(msg, 300);

				// Local tracks read their embedded artwork on a worker thread. The image is
				// rounded with radius 10 and handed to the main thread as message 3, because views
				// may only be changed there.
				if (musicList.get(position).getWhere().equals("local")) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							BitmapFactory.decodeResource(getResources(),
									R.drawable.default_album_pic300);
							Bitmap bitmap2 = MyBitmapUtils
									.getRoundImage(
											MusicUtils.getArtworkFromFile(
													PlayerAndLyricActivity.this,
													musicList.get(position)
															.getSongid(),
													musicList.get(position)
															.getAlbum_id()),
											10);
							Message msg = new Message();
							msg.obj = bitmap2;
							msg.what = 3;
							mHandler.sendMessageDelayed(msg, 300);
						}
					}).start();
				}

				// Message 1 loads the background art for the same position.
				Message msg2 = new Message();
				msg2.obj = position;
				msg2.what = 1;
				mHandler.sendMessageDelayed(msg2, 300);

				// 歌手专辑
				artistName = musicList.get(position).getArtist();
				albumName = musicList.get(position).getAlbum_name();
				tv_singer.setText(musicList.get(position).getArtist());
				tv_album.setText(musicList.get(position).getAlbum_name());
				// Read by the share text, the share link and the favourite requests.
				musicId = musicList.get(position).getId();
				musicName = musicList.get(position).getMusicName();
				LogUtils.e(musicName);
				musicImage = musicList.get(position).getPlayerAlbum();

				// 歌词网络地址
				netLrcPath = "http://api.music.example/android/apihandler.ashx?action=Play&sid="
						+ musicId;
				// Until the request below completes, lrcString still holds the previous track's
				// lyrics, so the refreshLrcView call at the end of this method redraws those.
				LogUtils.w(netLrcPath);

				// 下载音乐
				ib_Player_download
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// 判断是否是本地歌曲，不是，则下载
								if (!musicList.get(position).getWhere()
										.equals("local")) {
									// The handler is replaced on every state change, so the
									// captured position and musicList always match the track
									// shown. setDataDownload returns the list element itself.
									MusicInfo musicInfo = setDataDownload(position);
									DownloadManager.getInstance().download(
											musicInfo, PlayerAndLyricActivity.this,
											false);
								} else {
									Toast.makeText(PlayerAndLyricActivity.this,
											"当前歌曲已下载!", Toast.LENGTH_SHORT)
											.show();
								}
							}
						});

				// 点击分享
				player_shares.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The share title link, the text and the image are built at click time
						// from musicId, artistName, musicName and musicImage.
						OnekeyShare oks = new OnekeyShare();
						oks.setNotification(R.drawable.ic_launcher,
								getString(R.string.app_name));
						oks.setTitle(getString(R.string.share));
						oks.setTitleUrl("http://www.music.example/play/" + musicId
								+ ".htm");
						oks.setText("我正在使用悦音音乐 for Android，聆听到这首"
								+ artistName + "的歌" + "《" + musicName
								+ "》送给您！（分享自@悦音音乐，听好歌，上悦音。）");
						oks.setImagePath(musicImage);
						oks.setImageUrl(musicImage);
						oks.setUrl("http://www.music.example/");
						oks.setComment(getString(R.string.share));
						oks.setSite(getString(R.string.app_name));
						oks.setSiteUrl("http://www.music.example/");
						oks.setSilent(true);
						// 启动分享GUI
						oks.show(PlayerAndLyricActivity.this);
					}
				});

				// 喜欢按钮事件
				player_favs.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 判断用户是否登录
						if (TextUtils.isEmpty(rid) && TextUtils.isEmpty(name) && TextUtils.isEmpty(imageUrl)) {
							// The login screen opens only when all three captured values are
							// empty; in every other case the favourite toggles.
							Intent intent = new Intent(
									PlayerAndLyricActivity.this,
									UserLoginRegisterActivity.class);
							startActivity(intent);
						} else {
							// 判断是否已经被喜欢
							if (lvdao.getDataCount(musicList.get(position)
									.getId()) > 0) {
								// The local favourites table and the icon change first. The server
								// request then goes through handler message 0, which runs it on a
								// new thread, and its result never rolls back the local change.
								lvdao.delete(musicList.get(position).getId());
								player_favs
										.setImageResource(R.drawable.player_love);
								ToastShow.toastShow(PlayerAndLyricActivity.this, "已从默认歌单移除");

								// rid is read again here, so the request uses the current login id
								// rather than the one captured in initView.
								String rid = (String) SharedPreferencesUtils
										.getParam(PlayerAndLyricActivity.this,
												"rid", "");
								String musicUrl = "http://api.music.example/android/ApiHandler.ashx?action=delsong&uid="
										+ rid + "&gdid=0&sids=" + musicId;
								Message msg = new Message();
								msg.obj = musicUrl;
								msg.what = 0;
								mHandler.sendMessage(msg);
							} else {
								// Adds the track locally, then sends the matching add request for
								// list 0 in the same way as the removal above.
								lvdao.saveLove(musicList.get(position).getId());
								player_favs
										.setImageResource(R.drawable.player_love_ok);
								ToastShow.toastShow(PlayerAndLyricActivity.this, "已收藏到默认歌单");

								String rid = (String) SharedPreferencesUtils
										.getParam(PlayerAndLyricActivity.this,
												"rid", "");
								String musicUrl = "http://api.music.example/android/ApiHandler.ashx?action=addsong&uid="
										+ rid + "&gdid=0&sids=" + musicId;
								LogUtils.e("已添加到默认歌单" + musicUrl);
								Message msg = new Message();
								msg.obj = musicUrl;
								msg.what = 0;
								mHandler.sendMessage(msg);
							}
						}
					}
				});
				// A new details request goes out on every state change. It fills lrcString and the
				// singer and album rows once the response arrives.
				getLrcData(netLrcPath);
				setListViewClick();
				refreshLrcView();

				// State codes 1 and 4 show the pause icon, codes 2 and 3 show the play icon, and
				// any other code leaves the icon unchanged.
				switch (state) {
				case 1:
					imgPlay.setImageResource(R.drawable.player_pause);
					break;
				case 2:
					imgPlay.setImageResource(R.drawable.player_play);
					break;
				case 3:
					imgPlay.setImageResource(R.drawable.player_play);
					break;
				case 4:
					imgPlay.setImageResource(R.drawable.player_pause);
					break;

				default:
					break;
				}
			}

			// Reads a lyric file, skips blank lines and joins the rest with CRLF. A file with
			// lines "[00:01]a", "", "[00:02]b" becomes "[00:01]a\r\n[00:02]b\r\n". Any read error
			// returns an empty string.
			private String getFromLrcFile(String path) {
				try {
					InputStreamReader inputReader = new InputStreamReader(
							new FileInputStream(path));
					BufferedReader bufReader = new BufferedReader(inputReader);
					String line = "";
					String Result = "";
					while ((line = bufReader.readLine()) != null) {
						if (line.trim().equals(""))
							continue;
						Result += line + "\r\n";
					}
					return Result;
				} catch (Exception e) {
					e.printStackTrace();
				}
				return "";
			}
		};

	}

	/**
	 * 显示|隐藏播放列表(默认隐藏)
	 */
	private void setPlayerList() {
		// Binds the playlist overlay. Its header text and mode icon are filled later by the mode
		// callback.
		playlist_fl = (FrameLayout) findViewById(R.id.playlist_fl);
		player_title_left = (TextView) findViewById(R.id.player_title_left);
		player_title_txtTitle = (TextView) findViewById(R.id.player_title_txtTitle);
		player_list_ivMode = (ImageView) findViewById(R.id.player_list_ivMode);
		player_lv = (ListView) findViewById(R.id.player_lv_list);

		player_title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				playlist_fl.setVisibility(View.GONE);
				player_main.setVisibility(View.VISIBLE);
			}
		});
		// Sends the same mode broadcast as the mini player's mode button. The icon changes only
		// when the service calls modeChangeListener back.
		player_list_ivMode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("com.elbenia.service.ACTION_MODE");
				sendBroadcast(intent);
			}
		});
	}

	/**
	 * Binds the views inside view2, so view2 must be assigned first. Each back button shows
	 * elbenia_main_view again and hides just one overlay.
	 */
	private void initWidget() {
		content_loading_view = (FrameLayout) view2
				.findViewById(R.id.content_loading_view);

		ImageView loding_back = (ImageView) view2.findViewById(R.id.loding_back);
		tv_title_text = (TextView) view2.findViewById(R.id.tv_title_text);

		loding_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				elbenia_main_view.setVisibility(View.VISIBLE);
				content_loading_view.setVisibility(View.INVISIBLE);
			}
		});

		elbenia_main_view_singer = (FrameLayout) view2
				.findViewById(R.id.elbenia_main_view_singer);
		musiclib_singer_albums_details_view = (FrameLayout) view2
				.findViewById(R.id.musiclib_singer_albums_details_view);
		elbenia_main_view_others_singer = (FrameLayout) view2
				.findViewById(R.id.elbenia_main_view_others_singer);
		elbenia_main_view_rank = (FrameLayout) view2
				.findViewById(R.id.elbenia_main_view_rank);
		elbenia_main_view = (RelativeLayout) view2
				.findViewById(R.id.elbenia_main_view);
		singer_details_title_left = (ImageView) view2
				.findViewById(R.id.singer_details_title_left);

		// 返回首页
		singer_details_title_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				elbenia_main_view.setVisibility(View.VISIBLE);
				elbenia_main_view_singer.setVisibility(View.INVISIBLE);
			}
		});

		singer_details_title_left2 = (ImageView) view2
				.findViewById(R.id.rank_details_title_left2);

		// 返回首页
		singer_details_title_left2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				elbenia_main_view.setVisibility(View.VISIBLE);
				musiclib_singer_albums_details_view
						.setVisibility(View.INVISIBLE);
			}
		});

		singer_details_title_left3 = (ImageView) view2
				.findViewById(R.id.others_singer_details_title_left);

		// 返回首页
		singer_details_title_left3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				elbenia_main_view.setVisibility(View.VISIBLE);
				elbenia_main_view_others_singer.setVisibility(View.INVISIBLE);
			}
		});
		singer_details_title_left4 = (ImageView) view2
				.findViewById(R.id.rank_details_title_left);

		// 返回首页
		singer_details_title_left4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				elbenia_main_view.setVisibility(View.VISIBLE);
				elbenia_main_view_rank.setVisibility(View.INVISIBLE);
			}
		});
	}

	/**
	 * 保存文件
	 */
	public void saveFile(String str) {
		// Overwrites any existing file, since the writer opens with append false, and closes the
		// writer in finally even when writing fails. The success toast appears only if no
		// exception was thrown; any failure is only printed.
		try {
			File file = new File(filePath, fileName);
			BufferedWriter bw = new BufferedWriter(new FileWriter(file, false));
			try {
				bw.write(str);
				bw.flush();
			} finally {
				bw.close();
			}
			ToastShow.toastShow(getApplicationContext(),
					fileName + "保存成功");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 网络解析歌词
	 * 
	 */
	protected void getLrcData(final String netLrcPath) {
		// On success the raw response is cached under the request address and then parsed twice:
		// processData for the lyrics and id, processData2 for the singer and album rows. A failure
		// only prints, and earlier data stays in place.
		load(HttpMethod.GET, netLrcPath, null, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				SharedPreferencesUtils.saveString(PlayerAndLyricActivity.this,
						netLrcPath, responseInfo.result);
				LogUtils.w(responseInfo.result);

				processData(responseInfo.result);
				processData2(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("数据失败");
			}
		});
	}

	/**
	 * 解析一级数据
	 * 
	 * @param result
	 */
	protected void processData(String result) {
		// Turns the response into a map and reads the text form of any entry whose key contains
		// "data". That form is key=value pairs joined by ", ". The lyrics are the text between
		// "tlrcword=" and ", zjname=". The id is the text after the first "=" and before ",
		// musicname=": for "{k=42, musicname=…" this gives "42".
		try {
			Map<String, Object> maps = GsonUtils.changeGsonToMaps(result);
			for (Entry<String, Object> entry : maps.entrySet()) {
				String key = entry.getKey().toString();
				String value = entry.getValue().toString();

				if (key.contains("data")) {
					String[] split = value.split("tlrcword=")[1].split(", zjname=");

					LogUtils.w(split[0]);
					lrcString = split[0];

					currentMusicId = value.split(", musicname=")[0].split("=")[1];
					LogUtils.e("正在播放的歌曲ID-->" + currentMusicId);
				}
			}
		} catch (Exception e) {
			// Any parse failure, such as a missing marker making the split index 1 out of range,
			// clears both fields. refreshLrcView then shows no rows.
			lrcString = "";
			currentMusicId = "";
		}
	}

	/**
	 * 解析二级数据
	 * 
	 * @param result
	 */
	protected void processData2(String result) {
		// Only a response with status 200 fills the singer and album rows and binds their clicks;
		// for any other response the rows keep their earlier text and handlers.
		musicDetailsInfo = GsonUtils.changeGsonToBean(result,
				MusicDetailsInfo.class);

		if (musicDetailsInfo != null && musicDetailsInfo.status == 200) {
			tv_player_singer_name_item
					.setText("歌手:" + musicDetailsInfo.data.singername);
			tv_player_album_name_item
					.setText("专辑:" + musicDetailsInfo.data.zjname);

			if (!TextUtils.isEmpty(tv_player_singer_name_item.getText())) {
				tv_player_singer_name
						.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// finish is only requested here; the handler goes on to show the
								// singer page inside the shared view from the application.
								finish();
								view2 = BaseApplication.getApplication()
										.getView();
								initWidget();
								elbenia_main_view.setVisibility(View.INVISIBLE);
								musiclib_singer_albums_details_view
										.setVisibility(View.INVISIBLE);
								elbenia_main_view_others_singer
										.setVisibility(View.INVISIBLE);
								elbenia_main_view_rank
										.setVisibility(View.INVISIBLE);

								tv_title_text.setText("歌手");
								content_loading_view
										.setVisibility(View.VISIBLE);

								// The pages are handed the main screen's activity: this one finishes.
								SearchSingerDetailPager searchSingerDetailPager = new SearchSingerDetailPager(
										view2.getContext(),
										elbenia_main_view_singer,
										musicDetailsInfo.data.singerid);
								searchSingerDetailPager.initData();
							}
						});
			}
			if (!TextUtils.isEmpty(tv_player_album_name_item.getText())) {
				tv_player_album_name.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						view2 = BaseApplication.getApplication().getView();
						initWidget();
						elbenia_main_view.setVisibility(View.INVISIBLE);
						musiclib_singer_albums_details_view
								.setVisibility(View.INVISIBLE);
						elbenia_main_view_others_singer
								.setVisibility(View.INVISIBLE);
						elbenia_main_view_rank.setVisibility(View.INVISIBLE);

						tv_title_text.setText("专辑");
						content_loading_view.setVisibility(View.VISIBLE);

						// Requests the first page of up to 100 albums for the singer; the pager is
						// also given the album id, name and art so it can open on that album.
						String url = "http://api.music.example/android/apihandler.ashx?action=getalbumsbysingerid&singerid="
								+ musicDetailsInfo.data.singerid
								+ "&pageindex=1&pagesize=100";
						LogUtils.i(url);

						AlbumsPager albumsPager = new AlbumsPager(
								view2.getContext(),url, musicDetailsInfo.data.zjid,
										musicImage, musicDetailsInfo.data.zjname,
										false);

						albumsPager.initData();
					}
				});
			}
		}
	}

	/**
	 * 初始化滚动歌词界面
	 */
	private void initLrc() {
		// Pages must be added before the lookups below, because player_left and the singer and
		// album rows live inside them.
		dot_left = (ImageView) findViewById(R.id.dot_left);
		dot_mid = (ImageView) findViewById(R.id.dot_mid);
		dot_right = (ImageView) findViewById(R.id.dot_right);
		player_msv = (MyScrollView) findViewById(R.id.player_msv);
		player_lrc_main = View.inflate(this, R.layout.player_lrc_main, null);

		player_lrc_list = View.inflate(this, R.layout.player_lrc_list, null);

		player_lrc_left = View.inflate(this, R.layout.player_lrc_left, null);

		player_msv.addView(player_lrc_left, 0);
		player_msv.addView(player_lrc_main, 1);
		player_msv.addView(player_lrc_list, 2);

		player_left = (ListView) findViewById(R.id.player_left);

		tv_player_singer_name = (RelativeLayout) findViewById(R.id.tv_player_singer_name);
		tv_player_singer_name_item = (TextView) findViewById(R.id.tv_player_singer_name_item);
		tv_player_album_name = (RelativeLayout) findViewById(R.id.tv_player_album_name);
		tv_player_album_name_item = (TextView) findViewById(R.id.tv_player_album_name_item);

		// 获得当前窗体界面
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Scrolling one screen width to the right starts the pager on the main page, index 1,
		// assuming each page is one screen wide.
		player_msv.scrollTo(dm.widthPixels, 0);// 滚到指定位置
		player_msv.setPageChangeListener(new MyScrollView.PageChangeListener() {
			@Override
			public void moveTo(int currIndex) {
				// Opening page 0 first shows the cached response for the current address, when
				// there is one, and then requests it again for fresh data.
				if (currIndex == 0) {
					dot_left.setImageResource(R.drawable.banner_num2);
					dot_mid.setImageResource(R.drawable.banner_num1);
					dot_right.setImageResource(R.drawable.banner_num1);

					String result = SharedPreferencesUtils.getString(
							PlayerAndLyricActivity.this, netLrcPath, "");
					LogUtils.w(result);
					if (!TextUtils.isEmpty(result)) {
						processData2(result);
					}
					getLrcData(netLrcPath);
				}
				if (currIndex == 1) {
					dot_left.setImageResource(R.drawable.banner_num1);
					dot_mid.setImageResource(R.drawable.banner_num2);
					dot_right.setImageResource(R.drawable.banner_num1);
				}
				if (currIndex == 2) {
					dot_left.setImageResource(R.drawable.banner_num1);
					dot_mid.setImageResource(R.drawable.banner_num1);
					dot_right.setImageResource(R.drawable.banner_num2);
				}
			}
		});
	}

	/**
	 * 滑动进度条
	 */
	private void setSeekBar() {
		// onProgressChanged always records tempprogress and broadcasts only user changes made
		// outside a drag, such as key presses. A drag sends a single broadcast on release,
		// carrying the last value seen.
		seekBar = (SeekBar) findViewById(R.id.player_seek);
		seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				istracking = false;
				if (!istracking) {
					Intent intent = new Intent("com.elbenia.service.ACTION_SEEKBAR");
					intent.putExtra("progress", tempprogress);
					sendBroadcast(intent);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				istracking = true;
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tempprogress = progress;
				if (fromUser && !istracking) {
					Intent intent = new Intent("com.elbenia.service.ACTION_SEEKBAR");
					intent.putExtra("progress", progress);
					sendBroadcast(intent);
				}
			}
		});
	}

	/**
	 * 下载
	 */
	private MusicInfo setDataDownload(int position) {
		// Returns the musicList element at position itself, so the download manager receives the
		// same object that the playlist holds.
		MusicInfo musicInfo = new MusicInfo();
		musicInfo = musicList.get(position);
		return musicInfo;
	}

	/**
	 * 初始化底部迷你播放器
	 */
	private void initMiniPlayer() {
		// Each button only broadcasts an action to the service; the icons update when the service
		// calls the listeners back.
		ib_Player_download = (ImageButton) findViewById(R.id.ib_Player_download);
		ib_Player_pre = (ImageButton) findViewById(R.id.ib_Player_pre);
		ib_Player_play = (ImageButton) findViewById(R.id.ib_Player_play);
		ib_Player_next = (ImageButton) findViewById(R.id.ib_Player_next);
		ib_Player_mode = (ImageButton) findViewById(R.id.ib_Player_mode);

		imgPlay = (ImageView) findViewById(R.id.imgPlay);
		imgMode = (ImageView) findViewById(R.id.imgMode);

		// 播放音乐
		ib_Player_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("com.elbenia.service.ACTION_PLAY_BUTTON");
				sendBroadcast(intent);
			}
		});

		// 上一曲
		ib_Player_pre.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("com.elbenia.service.ACTION_PLAY_PREVIOUS");
				sendBroadcast(intent);
			}
		});

		// 下一曲
		ib_Player_next.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("com.elbenia.service.ACTION_PLAY_NEXT");
				sendBroadcast(intent);
			}
		});

		// 播放模式
		ib_Player_mode.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("com.elbenia.service.ACTION_MODE");
				sendBroadcast(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtils.d("onResume--->");
		// The registrations are paired with the removals in onPause, so while the activity is
		// paused no callback touches its views.
		PlayerService.registerStateChangeListener(stateChangeListener);
		PlayerService.registerSeekChangeListener(seekChangeListener);
		PlayerService.registerModeChangeListener(modeChangeListener);
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogUtils.d("onPause--->");
		PlayerService.unRegisterStateChangeListener(stateChangeListener);
		PlayerService.unRegisterSeekChangeListener(seekChangeListener);
		PlayerService.unRegisterModeChangeListener(modeChangeListener);
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void load(HttpMethod method, String url, RequestParams params,
			RequestCallBack callBack) {
		// Each request is fetched fresh because the cache expiry is set to 0. A null params
		// becomes an empty RequestParams. When Utils.getNetworkType returns 0, nothing is sent and
		// the callback is never called.
		if (httpUtils == null) {
			httpUtils = new HttpUtils();
		}

		httpUtils.configCurrentHttpCacheExpiry(0);
		if (params == null) {
			params = new RequestParams();
		}

		int isAvailable = Utils.getNetworkType(this);
		if (isAvailable != 0) {
			try {
				httpUtils.send(method, url, params, callBack);
			} catch (Exception e) {
				httpUtils.send(method, "", params, callBack);
			}
		}
	}

	@Override
	public void refreshView() {

	}

	/**
	 * 刷新歌词
	 */
	private void refreshLrcView() {
		// Appending CRLF ends the last line before it is parsed. With five parsed entries, entries
		// 2 to 4 become three rows, each copying text, time point and sleep time as a string.
		final List<Lyrc> Lyrics = LyrcUtil.readLRC(lrcString + "\r\n");
		final List<LrcRow> rows = new ArrayList<LrcRow>();
		for (int i = 0; i < Lyrics.size(); i++) {
			if (i >= 2) {// 跳过前两行
				final Lyrc lrc = Lyrics.get(i);
				LrcRow lrcRow = new LrcRow();
				lrcRow.content = lrc.lrcString;
				lrcRow.time = lrc.timePoint;
				lrcRow.strTime = lrc.sleepTime + "";
				rows.add(lrcRow);
			}
		}

		mLrcView.setLrc(rows);
	}

	private void setListViewClick() {
		// A click asks the service to play the tapped index, sending the whole current list with
		// where set to internet.
		player_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
				intent.putParcelableArrayListExtra("musicList", musicList);
				intent.putExtra("position", position);
				intent.putExtra("where", "internet");
				sendBroadcast(intent);
			}
		});
	}

	/**
	 * 等比缩小大图
	 */
	private Bitmap cutPicture(Bitmap bitmap) {
		// 获得当前窗体界面
		DisplayMetrics dm = new DisplayMetrics();
		// The x scale works out to screenHeight / picWidth and the y scale to screenHeight /
		// picHeight, so the result is screenHeight pixels square. On a 1080x1920 screen a 500x500
		// image becomes 1920x1920, and a 50x50 square is cut at (390, 810).
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int picWidth = bitmap.getWidth();
		int picHeight = bitmap.getHeight();

		float scaleWidth = ((float) screenWidth) / picWidth;
		float scaleHeight = ((float) screenHeight) / picHeight;

		Matrix matrix = new Matrix();
		// 按照屏幕和图片高度比进行缩放
		matrix.postScale(screenHeight * scaleWidth / screenWidth, scaleHeight);
		Bitmap picNewRes = Bitmap.createBitmap(bitmap, 0, 0, picWidth,
				picHeight, matrix, true);

		// 裁剪图片
		Bitmap showPic = Bitmap.createBitmap(picNewRes, screenWidth / 2 - 150,
				screenHeight / 2 - 150, 50, 50);

		return showPic;
	}

	private Bitmap cutPicture2(Bitmap bitmap) {
		// 获得当前窗体界面
		DisplayMetrics dm = new DisplayMetrics();
		// Scales the image as cutPicture does and keeps the top-left screen-sized area. The scaled
		// width is screenHeight, so the crop fits only when screenHeight is at least screenWidth;
		// otherwise createBitmap throws IllegalArgumentException.
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		int picWidth = bitmap.getWidth();
		int picHeight = bitmap.getHeight();

		float scaleWidth = ((float) screenWidth) / picWidth;
		float scaleHeight = ((float) screenHeight) / picHeight;

		Matrix matrix = new Matrix();
		// 按照屏幕和图片高度比进行缩放
		matrix.postScale(screenHeight * scaleWidth / screenWidth, scaleHeight);
		Bitmap picNewRes = Bitmap.createBitmap(bitmap, 0, 0, picWidth,
				picHeight, matrix, true);
		// 裁剪图片
		Bitmap showPic = Bitmap.createBitmap(picNewRes, 0, 0, screenWidth,
				screenHeight);
		return showPic;
	}

	/**
	 * 调整图片亮度
	 * 
	 * @param imageView
	 * @param brightness
	 */
	private void changeLight(ImageView imageView, int brightness) {
		// The matrix adds brightness to the red, green and blue channels and leaves alpha alone,
		// with results clamped to 0..255. With -60, a channel value of 200 becomes 140 and 40
		// becomes 0.
		ColorMatrix cMatrix = new ColorMatrix();
		cMatrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0,// 改变亮度
				brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 });
		imageView.setColorFilter(new ColorMatrixColorFilter(cMatrix));
	}

	// 加载歌曲图片
	Handler mHandler = new Handler() {
		// Runs on the thread that created the activity. Message codes: 0 sends the favourite
		// request in msg.obj on a new thread; 1 loads the background; 2 loads the rounded cover; 3
		// shows a local artwork bitmap, or the defaults when it is null.
		@Override
		public void handleMessage(Message msg) {
			// 在后台线程请求收藏/取消收藏地址
			if (msg.what == 0) {
				final String addMusicUrl;
				final Drawable asDrawable = drawable;
				if (msg.obj != null) {
					if (msg.obj != null) {
						try {
							addMusicUrl = (String) msg.obj;
							new Thread() {
								@Override
								public void run() {
									try {
										SimpleClient.getHttpClient();
										String addMenu = SimpleClient.doGet(
												addMusicUrl, null);
										LogUtils.e(addMenu);
										UserRid musicMenu = GsonUtils
												.changeGsonToBean(addMenu,
														UserRid.class);
										// The server result is only logged, and only a status of
										// 200 with result "1" counts as success.
										if (musicMenu != null
												&& musicMenu.status == 200
												&& "1".equals(musicMenu.result)) {
											LogUtils.e("已经收藏到默认歌单");
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			} else if (msg.what == 1) {
				// position comes from msg.obj and musicList is read now, 300 ms after posting, so
				// a list replaced in between is indexed with the old position.
				final int position = (Integer) msg.obj;
				if (musicList.get(position).getPlayerAlbum() != null) {
					// An art address equal to the bare image base means the track has no picture.
					// In that case player_img gets the default cover, and the background keeps its
					// current image, darkened.
					boolean begin = musicList.get(position).getPlayerAlbum()
							.equals("http://img.music.example/");
					LogUtils.e(musicList.get(position).getPlayerAlbum());
					LogUtils.e("http://img.music.example/");
					LogUtils.e(begin + "");
					// These options have no placeholders, so the background keeps its current
					// image until the new one arrives. animateFirstListener then replaces it with
					// a blurred copy.
					options = new DisplayImageOptions.Builder()
							.cacheInMemory(true).cacheOnDisk(true).build();
					if (!begin) {
						try {
							imageLoader.displayImage(
									musicList.get(position).getPlayerAlbum(),
									activity_player_skin, options,
									animateFirstListener);
							// 图片调暗
							changeLight(activity_player_skin, -60);
						} catch (Exception e) {
							activity_player_skin.setImageBitmap(BitmapFactory
									.decodeResource(getResources(),
											R.drawable.player_bg));
							// 图片调暗
							changeLight(activity_player_skin, -60);
						}
					} else {
						LogUtils.e("图片地址不存在！");
						player_img.setImageBitmap(BitmapFactory
								.decodeResource(getResources(),
										R.drawable.default_album_pic300));

						// 图片调暗
						changeLight(activity_player_skin, -60);

					}
				}
			} else if (msg.what == 2) {
				// 显示设置图片为圆角
				final int position = (Integer) msg.obj;
				// A null art address or the bare base skips this message, leaving player_img as it
				// was. Display errors are ignored.
				if (musicList.get(position).getPlayerAlbum() != null) {
					if (!musicList.get(position).getPlayerAlbum().equals("http://img.music.example/")) {
						try {
							options = new DisplayImageOptions.Builder()
									.showImageForEmptyUri(R.drawable.default_album_pic300) // 空地址显示的默认图片
									.showImageOnFail(R.drawable.default_album_pic300)
									.cacheInMemory(true).cacheOnDisk(true)
									// 使用RoundedBitmapDisplayer显示圆角图片
									.displayer(new RoundedBitmapDisplayer(50))
									.build();
							imageLoader.displayImage(musicList.get(position)
									.getPlayerAlbum(), player_img, options);
						} catch (Exception e) {

						}
					}
				}
			} else if (msg.what == 3) {
				Bitmap obj = (Bitmap) msg.obj;
				if (obj != null) {
					player_img.setImageBitmap(obj);
					// A blurred copy of the local artwork becomes the background, so local tracks
					// get the same look as network tracks.
					BlurImageViewUtils stackBlurManager = new BlurImageViewUtils(
							ImageUtil.zoomBitmap(obj, 1.0f, 1.0f));
					LogUtils.e(obj.getWidth() + "----" + obj.getHeight());
					stackBlurManager.process(40);
					activity_player_skin.setImageBitmap(stackBlurManager
							.returnBlurredImage());
					// 图片调暗
					changeLight(activity_player_skin, -60);
				} else {
					player_img.setImageBitmap(BitmapFactory.decodeResource(
							getResources(), R.drawable.default_album_pic300));

					activity_player_skin.setImageBitmap(BitmapFactory
							.decodeResource(getResources(),
									R.drawable.player_bg));
					// 图片调暗
					changeLight(activity_player_skin, -60);
				}
			}
		}
	};

	/**
	 * Static, so it keeps no reference to the activity and reaches resources through
	 * BaseApplication. Each completed load is blurred with radius 40 and set on the target view;
	 * if blurring throws, player_bg is shown instead.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		/**
		 * Shared by all instances for the life of the process. Each distinct address is added
		 * once, and the list is synchronized because loader callbacks may come from other threads.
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

				BlurImageViewUtils stackBlurManager;
				try {
					stackBlurManager = new BlurImageViewUtils(ImageUtil
							.zoomBitmap(loadedImage, 1.0f, 1.0f));
					LogUtils.e(loadedImage.getWidth() + "----"
							+ loadedImage.getHeight());
					stackBlurManager.process(40);
					imageView.setImageBitmap(stackBlurManager
							.returnBlurredImage());
				} catch (Exception e) {
					LogUtils.i("毛玻璃失败！");
					imageView.setImageBitmap(BitmapFactory.decodeResource(
							BaseApplication.getApplication().getResources(),
							R.drawable.player_bg));
				}
			}
		}
	}

	/**
	 * class 歌手、专辑、相似歌曲列表适配器
	 */
	public class PlayerLeftAdapter extends BaseAdapter {
		/**
		 * Always three rows: singer, album and similar songs. artistName and albumName are read
		 * when each row is drawn, and recycled views are reused.
		 */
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
				convertView = View.inflate(PlayerAndLyricActivity.this,
						R.layout.musiclib_hot_singer_listview_item, null);
			}
			TextView grid_text = (TextView) convertView
					.findViewById(R.id.tv_hotsinger_name);

			ImageView player_left_ib_next = (ImageView) convertView
					.findViewById(R.id.player_left_ib_next);

			switch (position) {
			case 0:
				grid_text.setText("歌手:" + artistName);
				grid_text.setTextColor(Color.WHITE);
				player_left_ib_next.setVisibility(View.VISIBLE);
				break;
			case 1:
				grid_text.setText("专辑:" + albumName);
				grid_text.setTextColor(Color.WHITE);
				player_left_ib_next.setVisibility(View.VISIBLE);
				break;
			case 2:
				grid_text.setText("相似歌曲推荐");
				grid_text.setTextColor(Color.WHITE);
				player_left_ib_next.setVisibility(View.INVISIBLE);
				break;
			}
			return convertView;
		}
	}
}
