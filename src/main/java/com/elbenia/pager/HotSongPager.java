/*
 * Shows one singer's hot songs as a paged, pull-to-refresh list loaded from a web API, and lets
 * the user play, shuffle-play, download, share or favorite them. initView wires the list's
 * gestures, and initData then requests page 1. Each request goes through getMoreLoadUrl, which
 * writes the page number into hotSongUrl, and then getMusicLibData, whose callback hands the JSON
 * to processData to replace or extend musicList_m. That one list is shared by the adapter, the
 * play and download builders and the per-song dialog, so every position they use indexes it.
 * Playback is requested by broadcasting built MusicInfo lists under the ACTION_PLAY_ITEM action,
 * and favorite changes go through mHandler to a background HTTP call.
 */
package com.elbenia.pager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbenia.R;
import com.elbenia.ViewHolder;
import com.elbenia.bean.MusicInfo;
import com.elbenia.bean.SingerSongDetailsInfo;
import com.elbenia.bean.SingerSongDetailsInfo.Data;
import com.elbenia.localmusic.LoveDao;
import com.elbenia.localmusic.SwitchDao;
import com.elbenia.manager.BaseApplication;
import com.elbenia.manager.DownloadManager;
import com.elbenia.ui.activity.AddFavoritesMusicActivity;
import com.elbenia.ui.activity.UserLoginRegisterActivity;
import com.elbenia.ui.view.DialogButton.Builder;
import com.elbenia.utils.GsonUtils;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.NetWorkHelper;
import com.elbenia.utils.SharedPreferencesUtils;
import com.elbenia.utils.ToastShow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 音乐库歌手热门歌曲页
 */
public class HotSongPager extends BasePager {

	@ViewInject(R.id.lv_singer_details_pager)
	private PullToRefreshListView lv_singer_details_pager;
	@ViewInject(R.id.pb_lv_singer_details_pager)
	private ProgressBar pb_lv_singer_details_pager;
	@ViewInject(R.id.music_download)
	private LinearLayout music_download;
	@ViewInject(R.id.tv_music_download_newsong)
	private TextView tv_music_download_newsong;
	@ViewInject(R.id.randomplay_musiclist)
	private LinearLayout randomplay_musiclist;
	@ViewInject(R.id.tv_randomplay_newsong)
	private TextView tv_randomplay_newsong;

	/**
	 * Relative request path that must contain "pageindex=1"; it is also the SharedPreferences key
	 * under which the page-1 response is cached.
	 */
	private String hotsongs;
	private String id;

	/**
	 * Full URL of the page last built by getMoreLoadUrl; each request reads it right after it is
	 * rebuilt.
	 */
	private String hotSongUrl;
	private String moreUrl;
	private SingerSongDetailsInfo singerSongDetailsInfo;
	/**
	 * Songs loaded so far, in page order. The adapter holds this same list object, so clearing or
	 * appending here changes what the list shows once notifyDataSetChanged runs.
	 */
	private List<Data> musicList_m = new ArrayList<Data>();
	private SingerNewSongAdapter singerNewSongAdapter;
	/**
	 * One-based index of the newest requested page: reset to 1 on pull-down, increased on
	 * load-more, and lowered again when a load-more request fails.
	 */
	private int num = 1;
	/**
	 * Singer picture URL, reused as singer image, album image and share image for every song.
	 */
	private String picUrl;

	public HotSongPager(Context context, String hotsongs, String id, String bgPicUrl) {
		super(context);
		this.hotsongs = hotsongs;
		this.id = id;
		this.picUrl = bgPicUrl;
	}

	@Override
	public void refreshView() {
	}

	/**
	 * Copies each loaded row into a MusicInfo, taking name, artist, path, duration and album name
	 * from the row and prefixing the image host to its album picture name.
	 */
	private ArrayList<MusicInfo> setDataMore() {
		// Each call builds a new list, in musicList_m order so that indexes match the rows.
		ArrayList<MusicInfo> musicList = new ArrayList<MusicInfo>();
		for (int i = 0; i < musicList_m.size(); i++) {
			MusicInfo musicInfo = new MusicInfo();
			musicInfo.setId(musicList_m.get(i).id);
			musicInfo.setMusicName(musicList_m.get(i).musicname);
			musicInfo.setArtist(musicList_m.get(i).singer);
			musicInfo.setSinger_img_path(picUrl);
			musicInfo.setPlayerAlbum("http://img.tunes.example/"
					+ musicList_m.get(i).zjpic);
			musicInfo.setPath(musicList_m.get(i).wma);
			musicInfo.setAlbum(picUrl);
			musicInfo.setDuration(musicList_m.get(i).mp3_time);
			musicInfo.setAlbum_name(musicList_m.get(i).zhuanjiname);
			musicList.add(musicInfo);
		}
		return musicList;
	}

	@Override
	public void initData() {
		// num starts at 1, so this builds the page-1 URL and requests it as a refresh; the list is
		// then filled by processData.
		num = getMoreLoadUrl(num);
		getMusicLibData(hotSongUrl, true);
		// 下载全部
		tv_music_download_newsong.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToastShow.toastShow(context, "已全部加入下载队列");
				// Items are built here and queued on a background thread. The toast appears before
				// anything is queued, and an empty list queues nothing.
				final List<MusicInfo> downloadList = setDataMore();
				new Thread(new Runnable() {
					@Override
					public void run() {
						for (int i = 0; i < downloadList.size(); i++) {
							DownloadManager.getInstance().download(downloadList.get(i),
									context, true);
						}
					}
				}).start();

			}
		});

		// Shuffle-play button: plays all loaded songs in random order, starting from the first
		// entry of the shuffled list.
		tv_randomplay_newsong.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 用来判断点击进度条中点或拖动播放时听的是网络歌曲
				BaseApplication.getApplication().setBoolean2(false);
				BaseApplication.getApplication().setBoolean3(false);
				String stateWifi = new SwitchDao(context)
						.getSwitchStateByname("wifi");
				boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
				// With the "wifi" switch "on", playback goes ahead only when Wi-Fi is enabled;
				// otherwise a toast tells whether some other network is up or none is. With the
				// switch in any other state it plays on any connection.
				if (stateWifi.equals("on")) {
					if (wifiOpen) {
						// The list is built and broadcast off the UI thread; position 0 is the
						// first song of the shuffled order, not of the screen.
						new Thread() {
							@Override
							public void run() {
								super.run();
								// 设置MusicInfo数组
								ArrayList<MusicInfo> musicList = setData2();
								Intent intent0 = new Intent();
								intent0.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
								intent0.putParcelableArrayListExtra("musicList",
										musicList);
								intent0.putExtra("position", 0);
								intent0.putExtra("where", "internet");
								context.sendBroadcast(intent0);

							}

						}.start();
					} else {
						boolean netWorkAvaliable = NetWorkHelper
								.isNetWorkAvaliable(context);
						if (netWorkAvaliable) {
							ToastShow.toastShow(context, "当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
						} else {
							ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
						}
					}
				} else {
					new Thread() {
						@Override
						public void run() {
							super.run();
							// 设置MusicInfo数组
							ArrayList<MusicInfo> musicList = setData2();
							Intent intent0 = new Intent();
							intent0.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
							intent0.putParcelableArrayListExtra("musicList",
									musicList);
							intent0.putExtra("position", 0);
							intent0.putExtra("where", "internet");
							context.sendBroadcast(intent0);

						}

					}.start();
				}
			}
		});
	}

	/**
	 * Shuffles a fresh list from setDataMore, so musicList_m and the on-screen order stay
	 * untouched.
	 */
	private ArrayList<MusicInfo> setData2() {
		ArrayList<MusicInfo> list = setDataMore();
		Collections.shuffle(list);
		return list;
	}

	// 上拉刷新和下拉刷新加载数据
	private int getMoreLoadUrl(int i) {
		num = i;
		String moreStr = hotsongs.split("pageindex=1")[0];
		String moreStr2 = hotsongs.split("pageindex=1")[1];
		hotSongUrl = moreStr + "pageindex=" + num + moreStr2;
		hotSongUrl = "http://api.tunes.example/" + hotSongUrl;
		LogUtils.e(hotSongUrl);
		// Returns the page it was given; callers store it back into num.
		return num;
	}

	@Override
	public View initView() {
		View view = View.inflate(context,
				R.layout.musiclib_singer_details_song_listview, null);
		// Fills the @ViewInject fields from the inflated layout; initData already uses them, so
		// initView must run before initData.
		ViewUtils.inject(this, view);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which fetches the next page.
		lv_singer_details_pager.setMode(Mode.BOTH);
		lv_singer_details_pager
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {
						// 用来判断点击进度条中点或拖动播放时听的是网络歌曲
						BaseApplication.getApplication().setBoolean2(false);
						BaseApplication.getApplication().setBoolean3(false);
						Data data;
						// Row positions count any header views, so one is subtracted to index
						// musicList_m when a header is present.
						if (((ListView) lv_singer_details_pager
								.getRefreshableView()).getHeaderViewsCount() > 0) {
							data = musicList_m.get(position - 1);// 有头部时位置减一
						} else {
							data = musicList_m.get(position);// 无头部
						}
						if (!data.is_read) {
							data.is_read = true;
						}
						// 生成播放列表
						final ArrayList<MusicInfo> playList = setDataMore();
						LogUtils.w(playList.get(position - 1).getMusicName());
						// 播放模式判断
						String stateWifi = new SwitchDao(context)
								.getSwitchStateByname("wifi");
						boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
						// Same Wi-Fi rule as the shuffle-play button: play on Wi-Fi, else a toast,
						// when the switch is on; play anyway when it is off.
						if (stateWifi.equals("on")) {
							if (wifiOpen) {
								new Thread() {
									@Override
									public void run() {
										super.run();
										Intent intent = new Intent();
										intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
										intent.putParcelableArrayListExtra(
												"musicList", playList);
										intent.putExtra("position",
												position - 1);
										intent.putExtra("where", "internet");
										context.sendBroadcast(intent);
									}
								}.start();
							} else {
								boolean netWorkAvaliable = NetWorkHelper
										.isNetWorkAvaliable(context);
								if (netWorkAvaliable) {
									ToastShow.toastShow(context, "当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
								} else {
									ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
								}
							}
						} else {
							new Thread() {
								@Override
								public void run() {
									super.run();
									Intent intent = new Intent();
									intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
									intent.putParcelableArrayListExtra(
											"musicList", playList);
									intent.putExtra("position", position - 1);
									intent.putExtra("where", "internet");
									context.sendBroadcast(intent);
								}
							}.start();
						}
					}
				});

		lv_singer_details_pager.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

			@Override
			public void onLastItemVisible() {
				// Reaching the last row requests the next page and appends it, since isRefresh is
				// false.
				num = num + 1;
				// 加载更多
				num = getMoreLoadUrl(num);
				getMusicLibData(hotSongUrl, false);
				LogUtils.e(hotSongUrl);

			}
		});
		lv_singer_details_pager.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshBase) {
				// 下拉刷新
				num = 1;
				num = getMoreLoadUrl(num);
				LogUtils.e(hotSongUrl);
				getMusicLibData(hotSongUrl, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshBase) {
				// Pull-up works like reaching the last row: next page, appended.
				num = num + 1;
				// 加载更多
				num = getMoreLoadUrl(num);
				getMusicLibData(hotSongUrl, false);
				LogUtils.e(hotSongUrl);
			}
		});
		return view;
	}

	/**
	 * Sends a GET for the given URL through load; isRefresh decides whether the result replaces
	 * the list and whether it is cached.
	 */
	private void getMusicLibData(String hotSongUrl, final boolean isRefresh) {
		HttpMethod method = HttpMethod.GET;
		RequestCallBack<String> callBack = new RequestCallBack<String>() {
			// 请求成功
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println(responseInfo.result);
				pb_lv_singer_details_pager.setVisibility(View.INVISIBLE);
				// Only refreshes request page 1, so only page 1 is ever cached, under the hotsongs
				// key.
				if (isRefresh) {
					// 只缓存第1页而已
					SharedPreferencesUtils.saveString(context, hotsongs,
							responseInfo.result);
				}
				processData(responseInfo.result, isRefresh);
			}

			// 请求失败
			@Override
			public void onFailure(HttpException error, String msg) {
				System.out.println("数据失败");
				pb_lv_singer_details_pager.setVisibility(View.INVISIBLE);
				// Ends the pull animation so the list can be pulled again after an error.
				lv_singer_details_pager.onRefreshComplete();
				// Undoes the increment of a failed load-more so the next attempt asks for the same
				// page: num 3 fails, drops to 2, and the next load-more requests 3 again.
				if (!isRefresh) {
					num = num - 1;
				}
			}
		};
		load(method, hotSongUrl, null, callBack);

	}

	/**
	 * Parses the JSON into SingerSongDetailsInfo and merges its rows into musicList_m: replaced on
	 * refresh, appended otherwise.
	 */
	private void processData(String result, final boolean isRefresh) {
		pb_lv_singer_details_pager.setVisibility(View.INVISIBLE);
		singerSongDetailsInfo = (SingerSongDetailsInfo) GsonUtils
				.changeGsonToBean(result, SingerSongDetailsInfo.class);
		// 设置数据给listview
		if (singerSongDetailsInfo.data != null) {
			if (isRefresh) {
				musicList_m.clear();
				for (int i = 0; i < singerSongDetailsInfo.data.size(); i++) {
					musicList_m.add(singerSongDetailsInfo.data.get(i));
				}
			} else {
				for (int i = 0; i < singerSongDetailsInfo.data.size(); i++) {
					musicList_m.add(singerSongDetailsInfo.data.get(i));
				}
			}
			// The adapter is created on the first successful load and only notified afterwards,
			// since it reads the same musicList_m.
			if (singerNewSongAdapter == null) {
				singerNewSongAdapter = new SingerNewSongAdapter(musicList_m);
				lv_singer_details_pager.setAdapter(singerNewSongAdapter);
			} else {
				singerNewSongAdapter.notifyDataSetChanged();
			}
			// 在还原listvoew的模式
			lv_singer_details_pager.onRefreshComplete();
			// The label counts all songs loaded so far across pages, not just the latest page.
			tv_music_download_newsong.setText("下载全部(" + musicList_m.size() + ")首");
		} else {
			lv_singer_details_pager.onRefreshComplete();
		}
	}

	/**
	 * 弹出对话框
	 * 
	 * @param position
	 */
	public void showAlertDialog(final int position) {
		// Builds the per-song menu; position indexes musicList_m directly, exactly as passed from
		// the adapter's getView.
		Builder builder = new Builder(context);
		builder.setTitle(musicList_m.get(position).musicname);
		builder.setDialog_img1(R.drawable.menu_nextplay, "下一首播放",
				new DialogInterface.OnClickListener() {

					/**
					 * 下一首播放
					 */
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setAction("com.elbenia.service.ACTION_NEXT_ONE");
						// Sends a single MusicInfo for this song as a Parcelable extra under
						// ACTION_NEXT_ONE, then confirms with a toast.
						intent.putExtra("nextPlayOne", (Parcelable) setData(position));
						context.sendBroadcast(intent);
						Toast.makeText(context.getApplicationContext(),
								"成功添加到下一曲播放！", Toast.LENGTH_SHORT).show();
					}
				});

		builder.setDialog_img2(R.drawable.menu_love, "添加到歌单",
				new DialogInterface.OnClickListener() {

					/**
					 * 添加到播放列表
					 */
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context,
								AddFavoritesMusicActivity.class);
						intent.setClass(context,
								AddFavoritesMusicActivity.class);
						// The playlist screen receives the song's id, picture, album name, title
						// and singer as separate extras rather than a MusicInfo.
						intent.putExtra("musicId", musicList_m.get(position).id);
						intent.putExtra("pic1", picUrl);
						intent.putExtra("zjname",
								musicList_m.get(position).zhuanjiname);
						intent.putExtra("musicname",
								musicList_m.get(position).musicname);
						intent.putExtra("singer",
								musicList_m.get(position).singer);
						context.startActivity(intent);
						dialog.dismiss();
					}
				});
		builder.setDialog_img3(R.drawable.menu_down, "下载",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 下载
						MusicInfo musicInfo = setData(position);
						// Downloads one song on the UI thread with false as the last argument,
						// unlike download-all, which loops on a worker thread and passes true.
						DownloadManager.getInstance().download(musicInfo,
								context, false);
						dialog.dismiss();
					}

				});
		builder.setDialog_img4(R.drawable.menu_share, "分享",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 分享
						final OnekeyShare oks = new OnekeyShare();

						// 分享时Notification的图标和文字
						oks.setNotification(R.drawable.ic_launcher,
								context.getString(R.string.app_name));
						// title标题
						oks.setTitle(context.getString(R.string.share));
						// titleUrl是标题的网络链接

						oks.setTitleUrl("http://www.tunes.example/play/"
								+ musicList_m.get(position).id + ".htm");

						// text是分享文本
						oks.setText("我正在使用悦听音乐 for Android，聆听到这首"
								+ musicList_m.get(position).singer + "的歌《"
								+ musicList_m.get(position).musicname
								+ "》送给您！（分享自@悦听音乐，听好歌，上悦听。）");
						// imagePath是图片的本地路径

						oks.setImagePath(picUrl);
						oks.setImageUrl(picUrl);

						oks.setUrl("http://www.tunes.example/");
						oks.setComment(context.getString(R.string.share));
						// site是分享此内容的网站名称
						oks.setSite(context.getString(R.string.app_name));
						// siteUrl是分享此内容的网站地址
						oks.setSiteUrl("http://www.tunes.example/");
						oks.setSilent(true);

						// 启动分享
						oks.show(context);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		// The menu only appears after create and show; each item dismisses it itself.
		Dialog alertDialog = builder.create();
		alertDialog.show();
	}

	/**
	 * @param i
	 * @return 封装好的MusicInfo
	 */
	private MusicInfo setData(int i) {
		// Builds the same MusicInfo as one entry of setDataMore, for a single index; the two
		// mappings must be changed together.
		MusicInfo musicInfo = new MusicInfo();
		musicInfo.setId(musicList_m.get(i).id);
		musicInfo.setMusicName(musicList_m.get(i).musicname);
		musicInfo.setArtist(musicList_m.get(i).singer);
		musicInfo.setSinger_img_path(picUrl);
		musicInfo
				.setPlayerAlbum("http://img.tunes.example/" + musicList_m.get(i).zjpic);
		musicInfo.setPath(musicList_m.get(i).wma);
		musicInfo.setAlbum(picUrl);
		musicInfo.setDuration(musicList_m.get(i).mp3_time);
		musicInfo.setAlbum_name(musicList_m.get(i).zhuanjiname);
		return musicInfo;
	}

	
	// 歌曲列表适配器
	public class SingerNewSongAdapter extends BaseAdapter {
		/**
		 * Holds the same list object as the outer musicList_m, handed in by processData.
		 */
		List<Data> musicList_m = null;

		public SingerNewSongAdapter(List<Data> musicList_m) {
			this.musicList_m = musicList_m;
		}

		@Override
		public int getCount() {
			// The count follows the shared list, so appended pages appear after
			// notifyDataSetChanged.
			return musicList_m.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0; clicks are resolved by position
			// against musicList_m instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new LoveDao is created on every bind and captured by this row's click handler.
			final LoveDao lvdao = new LoveDao(context);
			// Recycled row views are reused; only missing ones are inflated.
			if (convertView == null) {

				convertView = View.inflate(context,
						R.layout.singer_song_listview_item, null);
			}
			TextView tv_song_name_singer = (TextView) ViewHolder.get(
					convertView, R.id.tv_song_name_singer);
			TextView tv_singer_name_singer = (TextView) ViewHolder.get(
					convertView, R.id.tv_singer_name_singer);
			
			tv_song_name_singer.setText(musicList_m.get(position).musicname);
			tv_singer_name_singer.setText(musicList_m.get(position).singer);
			final ImageButton activity_main_ib_next = (ImageButton) ViewHolder
					.get(convertView, R.id.activity_main_ib_next);
			final ImageButton activity_main_ib_love = (ImageButton) ViewHolder
					.get(convertView, R.id.activity_main_ib_love);
			// Login details are read at bind time and captured by the click handler, so a later
			// login is seen only when the row is bound again.
			final String rid = (String) SharedPreferencesUtils.getParam(context,
					"rid", "");
			final String name = (String) SharedPreferencesUtils.getParam(context,
					"name", "");
			final String imageUrl = (String) SharedPreferencesUtils.getParam(context,
					"imageUrl", "");
			activity_main_ib_love.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// A user not shown as logged in below opens the login screen instead of
					// toggling.
					if ("".equals(rid) || "未登录".equals(name) || "".equals(imageUrl)) {
						Intent intent = new Intent(context,
								UserLoginRegisterActivity.class);
						context.startActivity(intent);
					} else {
						// A stored count above zero means the song is already favorited: the click
						// removes it and requests delsong; otherwise it saves it and requests
						// addsong, both with gdid=0 and the current rid.
						if (lvdao.getDataCount(musicList_m.get(position).id) > 0) {
							lvdao.delete(musicList_m.get(position).id);
							activity_main_ib_love
									.setImageResource(R.drawable.list_icon_love);
							// 从默认歌单移除
							String rid1 = (String) SharedPreferencesUtils
									.getParam(context, "rid", "");
							String url = "http://api.tunes.example/android/ApiHandler.ashx?action=delsong&uid="
									+ rid1
									+ "&gdid=0&sids="
									+ musicList_m.get(position).id;
							LogUtils.e("已添加到默认歌单" + url);
							Message msg = new Message();
							msg.obj = url;
							msg.what = 0;
							// The URL is passed to mHandler as what 0, which issues the GET on a
							// new thread.
							mHandler.sendMessage(msg);
							ToastShow.toastShow(context, "已从默认歌单移除");

						} else {
							lvdao.saveLove(musicList_m.get(position).id);
							activity_main_ib_love
									.setImageResource(R.drawable.list_icon_love_ok);
							// 添加到默认歌单
							String rid1 = (String) SharedPreferencesUtils
									.getParam(context, "rid", "");
							String url = "http://api.tunes.example/android/ApiHandler.ashx?action=addsong&uid="
									+ rid1
									+ "&gdid=0&sids="
									+ musicList_m.get(position).id;
							LogUtils.e("已添加到默认歌单" + url);
							Message msg = new Message();
							msg.obj = url;
							msg.what = 0;
							mHandler.sendMessage(msg);
							ToastShow.toastShow(context, "已经收藏到默认歌单");
						}
					}
				}
			});
			// The icon is set from the local favorite store only while the user counts as logged
			// in.
			if (!"".equals(rid) && !"未登录".equals(name) && !"".equals(imageUrl)) {
				if (lvdao.getDataCount(musicList_m.get(position).id) > 0) {
					activity_main_ib_love
							.setImageResource(R.drawable.list_icon_love_ok);
				} else {
					activity_main_ib_love
							.setImageResource(R.drawable.list_icon_love);
				}
			}

			// The row's menu button opens showAlertDialog for this row's position.
			activity_main_ib_next.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showAlertDialog(position);
				}
			});
			return convertView;
		}
	}

	/**
	 * 发送收藏/取消收藏请求
	 */
	Handler mHandler = new Handler() {
		private String addMusicUrl;

		// Built with the no-argument constructor, this Handler runs on the Looper of the thread
		// that constructs the pager. Only what 0 with a non-null String URL starts a request.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				final String url = (String) msg.obj;
				if (url != null) {
					try {
						// The thread reads the local url, not this field.
						addMusicUrl = url;
						Thread thread = new Thread() {
							@Override
							public void run() {
								// A new HttpUtils per request; start, progress and success
								// callbacks are empty, so only a failure is logged.
								HttpUtils http = new HttpUtils();
								// 设置缓存失效时间为0,不缓存
								http.configCurrentHttpCacheExpiry(0);
								http.send(HttpMethod.GET, url,
										new RequestCallBack<String>() {
											@Override
											public void onStart() {

											}

											@Override
											public void onLoading(long total,
													long current,
													boolean isUploading) {

											}

											@Override
											public void onSuccess(
													ResponseInfo<String> responseInfo) {

											}

											@Override
											public void onFailure(
													HttpException error,
													String msg) {
												LogUtils.d("收藏失败!");
											}

										});
							}
						};
						thread.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			default:
				break;
			}
		}

	};
}
