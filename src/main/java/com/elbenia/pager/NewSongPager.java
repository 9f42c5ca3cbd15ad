/*
 * Shows a singer's newest songs in a pull-to-refresh list, fetched page by page by rewriting the
 * "pageindex=1" part of the query passed in. initData first shows any JSON cached under the page
 * URL, then requests the same page. processData parses each response into musicList_m, the one
 * list that the adapter, the play, download and share actions and the dialog all read. Pulling
 * down reloads page 1 and replaces the rows; pulling up or reaching the last row asks for the next
 * page and appends it, with loadingMore allowing only one such request at a time. Taps turn rows
 * into MusicInfo objects and broadcast them to the player, obeying the Wi-Fi-only switch. initData
 * relies on the views and the list created in initView, so it has to run after it.
 */
package com.elbenia.pager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbenia.R;
import com.elbenia.ViewHolder;
import com.elbenia.bean.MusicInfo;
import com.elbenia.bean.SingerSongDetailsInfo;
import com.elbenia.localmusic.LoveDao;
import com.elbenia.localmusic.SwitchDao;
import com.elbenia.manager.BaseApplication;
import com.elbenia.manager.DownloadManager;
import com.elbenia.service.OnPlayerStateChangeListener;
import com.elbenia.service.OnSeekChangeListener;
import com.elbenia.ui.activity.AddFavoritesMusicActivity;
import com.elbenia.ui.activity.UserLoginRegisterActivity;
import com.elbenia.ui.view.DialogButton;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 音乐库-歌手-详情-最新歌曲页面
 */
public class NewSongPager extends BasePager {

	/**
	 * These injected views stay null until ViewUtils.inject runs in initView.
	 */
	@ViewInject(R.id.music_download)
	private LinearLayout music_download;
	@ViewInject(R.id.randomplay_musiclist)
	private LinearLayout randomplay_musiclist;
	@ViewInject(R.id.lv_singer_details_pager)
	private PullToRefreshListView lv_singer_details_pager;
	@ViewInject(R.id.pb_lv_singer_details_pager)
	private ProgressBar pb_lv_singer_details_pager;
	@ViewInject(R.id.tv_music_download_newsong)
	private TextView tv_music_download_newsong;
	@ViewInject(R.id.tv_randomplay_newsong)
	private TextView tv_randomplay_newsong;
	private View view;
	/**
	 * Relative query that must contain "pageindex=1"; getMoreLoadUrl splits on that marker to
	 * insert the page number.
	 */
	private String newsongs;
	/**
	 * Rows from every loaded page, in order. The adapter holds this same list instance, so changes
	 * show after notifyDataSetChanged.
	 */
	private List<SingerSongDetailsInfo.Data>  musicList_m;
	/**
	 * Full URL of the page last built, used both as the request URL and as the SharedPreferences
	 * key for the cached response.
	 */
	private String newSongUrl;
	private SingerSongDetailsInfo singerSongDetailsInfo;
	private SingerNewSongAdapter singerNewSongAdapter;
	private String picUrl;
	/**
	 * Index of the page last requested, starting at 1. It is changed through the refresh and
	 * load-more handlers, and is stepped back when a load-more request fails.
	 */
	private int num = 1;
	/**
	 * True while a load-more request is in flight. Both callbacks clear it for non-refresh
	 * requests, which lets the next page be requested.
	 */
	private boolean loadingMore;
	private OnSeekChangeListener seekChangeListener;
	private OnPlayerStateChangeListener stateChangeListener;
	/**
	 * Playback list last built by setData2 (shuffled) or setDataMore (in list order). It is handed
	 * to the play broadcasts.
	 */
	ArrayList<MusicInfo> musicList;
	DisplayImageOptions options;
	private String id;
	/**
	 * Handles only what == 0, whose obj is a favorite add or remove URL. The GET runs on a new
	 * thread; a success is ignored and only a failure is logged. The Handler is bound to the
	 * looper of the thread that constructs the pager.
	 */
	Handler mHandler = new Handler() {
		private String addMusicUrl;
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				final String url = (String) msg.obj;
				if (url != null && url != null) {
					try {
						addMusicUrl = url;
						new Thread() {
							public void run() {
								HttpUtils http = new HttpUtils();
								// Cache expiry 0 makes every favorite toggle go to the network
								// instead of being answered from the HTTP cache.
								http.configCurrentHttpCacheExpiry(0);
								http.send(HttpRequest.HttpMethod.GET,
										url,
										new RequestCallBack<String>() {

											@Override
											public void onSuccess(
													ResponseInfo<String> responseInfo) {

											}

											@Override
											public void onLoading(long total,
													long current,
													boolean isUploading) {

											}

											@Override
											public void onStart() {

											}

											@Override
											public void onFailure(
													HttpException error,
													String msg) {
												LogUtils.d("收藏失败!");
											}
										});
							};
						}.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		};
	};

	/**
	 * bgPicUrl becomes picUrl, which later serves as singer image, album image and share image.
	 */
	public NewSongPager(Context context, String newsongs, String id,
			String bgPicUrl) {
		super(context);
		this.newsongs = newsongs;
		this.id = id;
		picUrl = bgPicUrl;
	}

	@Override
	public void initData() {
		// num is 1 at this point, so newSongUrl is the page-1 URL before it serves as cache key
		// and request URL.
		getMoreLoadUrl(num);
		String result = SharedPreferencesUtils.getString(context, newSongUrl,
				"");
		LogUtils.w(result);
		// An empty string means nothing is cached. Cached rows are shown at once and then replaced
		// when the refresh response arrives.
		if (!TextUtils.isEmpty(result)) {
			processData(result, false);
		}
		// 加载网络数据
		getMusicLibData(newSongUrl, true);// true refresh
		// 随机播放音乐
		tv_randomplay_newsong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both application flags are cleared before playback starts, the same as in the
				// row click.
				BaseApplication.getApplication().setBoolean2(false);
				BaseApplication.getApplication().setBoolean3(false);
				// Rebuilds musicList from every loaded row and shuffles it, so position 0 below is
				// a random song.
				setData2();
				// Copied to a final local so the thread sends this list even if the field is
				// replaced in the meantime.
				final ArrayList<MusicInfo> musicList = NewSongPager.this.musicList;
				SwitchDao dao = new SwitchDao(context);
				String stateWifi = dao.getSwitchStateByname("wifi");
				boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
				// A Wi-Fi switch of "on" allows online playback only on Wi-Fi.
				// getSwitchStateByname must not return null here.
				if (stateWifi.equals("on")) {// 开启Wifi联网
					if (wifiOpen) {
						new Thread() {
							@Override
							public void run() {
								super.run();
								Intent intent = new Intent();
								intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
								intent.putParcelableArrayListExtra(
										"musicList", musicList);
								intent.putExtra("position", 0);
								intent.putExtra("where", "internet");
								// The extras musicList, position and where="internet" form the
								// play request that the service side reads.
								context.sendBroadcast(intent);
							};
						}.start();
					} else {
						// 判断有无网络
						boolean netWorkAvaliable = NetWorkHelper
								.isNetWorkAvaliable(context);
						if (netWorkAvaliable) {
							ToastShow
									.toastShow(context, "当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
						} else {
							ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
						}
					}
				} else {// 未开启Wifi联网
					new Thread() {
						@Override
						public void run() {
							super.run();
							Intent intent = new Intent();
							intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
							intent.putParcelableArrayListExtra(
									"musicList", musicList);
							intent.putExtra("position", 0);
							intent.putExtra("where", "internet");
							context.sendBroadcast(intent);
						};
					}.start();
				}

			}
		});
		tv_music_download_newsong.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ToastShow.toastShow(context,"已全部加入下载队列");
				final List<MusicInfo> downloadList = new ArrayList<MusicInfo>();
				// Covers every row loaded so far across all pages, not only the visible ones.
				for (int i = 0; i < musicList_m.size(); i++) {
					downloadList.add(setData(i));
				}
				// Queues each download off the UI thread. This path passes true to download, while
				// the single download in the dialog passes false.
				new Thread(new Runnable() {
					public void run() {
						for (int i = 0; i < downloadList.size(); i++) {
							MusicInfo musicInfo = downloadList.get(i);
							DownloadManager.getInstance().download(
									musicInfo, context,true);
						}
					}
				}).start();
			}
		});
	}
	/**
	 * Uses the same field mapping as setData for every row, then shuffles the result for random
	 * play.
	 */
	private void setData2() {
		musicList = null;
		musicList = new ArrayList<MusicInfo>();

		for (int i = 0; i < musicList_m.size(); i++) {
			MusicInfo musicInfo = new MusicInfo();
			musicInfo.setId(musicList_m.get(i).id);
			musicInfo.setMusicName(musicList_m.get(i).musicname);
			musicInfo.setArtist(musicList_m.get(i).singer);
			musicInfo.setSinger_img_path(picUrl);
			musicInfo.setPlayerAlbum("http://img.music.example/" + musicList_m.get(i).zjpic);
			musicInfo.setPath(musicList_m.get(i).wma);
			musicInfo.setAlbum(picUrl);
			musicInfo.setDuration(musicList_m.get(i).mp3_time);
			musicInfo.setAlbum_name(musicList_m.get(i).zhuanjiname);
			musicList.add(musicInfo);
		}
		Collections.shuffle(musicList);
	}
	/**
	 * 加载更多歌曲URL
	 * 
	 * @param num
	 *            页码
	 * @return 页码
	 */
	private int getMoreLoadUrl(int num) {
		// Example: with newsongs "list?pageindex=1&x=2" and num 3, the result is the base host
		// plus "list?pageindex=3&x=2". Text must follow the marker: otherwise split drops the
		// trailing empty piece and index 1 does not exist.
		this.num = num;
		newSongUrl = newsongs.split("pageindex=1")[0] + "pageindex=" + this.num
				+ newsongs.split("pageindex=1")[1];
		newSongUrl = "http://api.music.example/" + newSongUrl;
		LogUtils.e(newSongUrl);
		return this.num;
	}
	/**
	 * Keeps list order, so musicList indexes line up with musicList_m for the row click.
	 */
	private void setDataMore() {
		// 网络数据
		musicList = new ArrayList<MusicInfo>();

		for (int i = 0; i < musicList_m.size(); i++) {
			MusicInfo musicInfo = new MusicInfo();
			musicInfo.setId(musicList_m.get(i).id);
			musicInfo.setMusicName(musicList_m.get(i).musicname);
			musicInfo.setArtist(musicList_m.get(i).singer);
			musicInfo.setSinger_img_path(picUrl);
			musicInfo.setPlayerAlbum("http://img.music.example/" + musicList_m.get(i).zjpic);
			musicInfo.setPath(musicList_m.get(i).wma);
			musicInfo.setAlbum(picUrl);
			musicInfo.setDuration(musicList_m.get(i).mp3_time);
			musicInfo.setAlbum_name(musicList_m.get(i).zhuanjiname);
			musicList.add(musicInfo);
		}
	}

	@Override
	public View initView() {
		view = View.inflate(context,
				R.layout.musiclib_singer_details_song_listview, null);
		ViewUtils.inject(this, view);
		musicList_m = new ArrayList<SingerSongDetailsInfo.Data>();
		// BOTH turns on pull-down refresh and pull-up load-more.
		lv_singer_details_pager.setMode(PullToRefreshBase.Mode.BOTH);
		lv_singer_details_pager
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
						// When the last row comes into view and no page is loading, the next page
						// is requested and appended to the list.
						if (loadingMore) {
							return;
						}
						loadingMore = true;
						// The page number is advanced before the request; onFailure steps it back.
						num = num + 1;
						getMoreLoadUrl(num);
						getMusicLibData(newSongUrl, false);
						LogUtils.e(newSongUrl);
					}
				});
		lv_singer_details_pager
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshBase) {
						LogUtils.e(newSongUrl);
						// Refresh always restarts at page 1, and processData with true clears the
						// old rows.
						num = 1;
						getMoreLoadUrl(num);
						getMusicLibData(newSongUrl, true);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshBase) {
						if (loadingMore) {
							return;
						}
						loadingMore = true;
						num = num + 1;
						getMoreLoadUrl(num);
						getMusicLibData(newSongUrl, false);
						LogUtils.e(newSongUrl);
					}
				});
		lv_singer_details_pager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private SingerSongDetailsInfo.Data data;

			@Override
			public void onItemClick(final AdapterView<?> parent, View view,
					final int position, long id) {
				BaseApplication.getApplication().setBoolean2(false);
				BaseApplication.getApplication().setBoolean3(false);
				// 播放音乐
				if(((ListView) lv_singer_details_pager.getRefreshableView()).getHeaderViewsCount()>0){
					 data = musicList_m.get(position-1);
				}else{
					 data = musicList_m.get(position);
				}
				// Marks the row as read; notifyDataSetChanged redraws the list with that state.
				if(!data.is_read){
					data.is_read = true;
				}
				singerNewSongAdapter.notifyDataSetChanged();
				// Rebuilds musicList from all loaded rows in order, so the tapped song's index
				// picks it in the play queue.
				setDataMore();
				final ArrayList<MusicInfo> musicList = NewSongPager.this.musicList;
				LogUtils.w((musicList.get(position - 1).getMusicName()));
				SwitchDao dao = new SwitchDao(context);
				String stateWifi = dao.getSwitchStateByname("wifi");
				boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
				if (stateWifi.equals("on")) {// 开启Wifi联网
					if (wifiOpen) {
						new Thread() {
							@Override
							public void run() {
								super.run();
								Intent intent = new Intent();
								intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
								intent.putParcelableArrayListExtra(
										"musicList", musicList);
								// position - 1 is the song's index in musicList, where playback
								// starts.
								intent.putExtra("position", position - 1);
								intent.putExtra("where", "internet");
								context.sendBroadcast(intent);
							};
						}.start();
					} else {
						// 判断有无网络
						boolean netWorkAvaliable = NetWorkHelper
								.isNetWorkAvaliable(context);
						if (netWorkAvaliable) {
							ToastShow
									.toastShow(context, "当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
						} else {
							ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
						}
					}
				} else {// 未开启Wifi联网
					new Thread() {
						@Override
						public void run() {
							super.run();
							Intent intent = new Intent();
							intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
							intent.putParcelableArrayListExtra(
									"musicList", musicList);
							intent.putExtra("position", position - 1);
							intent.putExtra("where", "internet");
							context.sendBroadcast(intent);
						};
					}.start();
				}

			}
		});
		return view;
	}

	/**
	 * 从网络获取音乐库数据
	 * 
	 * @param newSongUrl
	 * @param isRefresh
	 */
	private void getMusicLibData(final String newSongUrl,
			final boolean isRefresh) {
		// isRefresh decides whether the response is cached and whether processData replaces or
		// appends the rows.
		load(HttpRequest.HttpMethod.GET, newSongUrl, null,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Hides the first-load spinner whatever the outcome of the parse.
						pb_lv_singer_details_pager.setVisibility(View.INVISIBLE);
						if (!isRefresh) {
							loadingMore = false;
						}
						// Refresh requests always use the page-1 URL, so initData later finds the
						// first page under the same key.
						if (isRefresh) {
							// 如果是刷新请求,需要将数据保存下来
							SharedPreferencesUtils.saveString(context,
									newSongUrl, responseInfo.result);
						}
						processData(responseInfo.result, isRefresh);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastShow.toastShow(context, "数据失败");
						if (!isRefresh) {
							loadingMore = false;
							// A failed load-more steps num back so the next attempt asks for the
							// same page again, never going below 1.
							if (num > 1) {
								num = num - 1;
							}
						}
						// Ends the pull indicator, which would otherwise keep spinning after a
						// failure.
						lv_singer_details_pager.onRefreshComplete();
					}
				});

	}

	/**
	 * 处理网络数据
	 * 
	 * @param result
	 * @param isRefresh
	 */
	private void processData(String result, boolean isRefresh) {
		pb_lv_singer_details_pager.setVisibility(View.INVISIBLE);
		// If data is null, nothing changes and onRefreshComplete is not called on this path.
		singerSongDetailsInfo = GsonUtils.changeGsonToBean(result,
				SingerSongDetailsInfo.class);
		if (singerSongDetailsInfo.data != null) {
			// A refresh replaces the rows; load-more appends them after the rows already shown.
			if (isRefresh) {// 刷新请求

				musicList_m.clear();
				for (int i = 0; i < singerSongDetailsInfo.data.size(); i++) {
					musicList_m.add(singerSongDetailsInfo.data.get(i));
				}
			} else {// 加载更多

				for (int i = 0; i < singerSongDetailsInfo.data.size(); i++) {
					musicList_m.add(singerSongDetailsInfo.data.get(i));
				}
			}
			// 设置适配器
			if (singerNewSongAdapter == null) {
				singerNewSongAdapter = new SingerNewSongAdapter(musicList_m);
				lv_singer_details_pager.setAdapter(singerNewSongAdapter);
			} else {
				singerNewSongAdapter.notifyDataSetChanged();
			}
			lv_singer_details_pager.onRefreshComplete();
			// The count shown is the total of all loaded pages.
			tv_music_download_newsong.setText("下载全部(" + musicList_m.size() + ")首");
		}
	}

	// 详情页的listview适配器
	public class SingerNewSongAdapter extends BaseAdapter {
		/**
		 * The same list object as the pager's musicList_m, passed in processData.
		 */
		List<SingerSongDetailsInfo.Data> musicList_m = null;

		public SingerNewSongAdapter(List<SingerSongDetailsInfo.Data> musicList_m) {
			this.musicList_m = musicList_m;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new LoveDao is created for each bind; it holds the local favorite records per song
			// id.
			final LoveDao lvdao = new LoveDao(context);
			// A recycled row is reused; all text, icons and listeners are set again below for the
			// new position.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.singer_song_listview_item, null);
			}
			TextView tv_song_name_singer = ViewHolder.get(convertView,
					R.id.tv_song_name_singer);
			TextView tv_singer_name_singer = ViewHolder.get(convertView,
					R.id.tv_singer_name_singer);
			
			tv_song_name_singer.setText(musicList_m.get(position).musicname);
			tv_singer_name_singer.setText(musicList_m.get(position).singer);
			// 设置点击出现下一首播放dialog
			ImageButton activity_main_ib_next = ViewHolder.get(convertView,
					R.id.activity_main_ib_next);
			final ImageButton activity_main_ib_love = ViewHolder.get(convertView,
					R.id.activity_main_ib_love);
			// Login values are read on each bind, so the click handler checks the state as it was
			// when the row was drawn.
			final String rid = (String) SharedPreferencesUtils.getParam(context,
					"rid", "");
			final String name = (String) SharedPreferencesUtils.getParam(
					context, "name", "");
			final String imageUrl = (String) SharedPreferencesUtils.getParam(
					context, "imageUrl", "");
			activity_main_ib_love.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// All three values empty means no user is logged in, so the login screen opens
					// instead of toggling.
					if ("".equals(rid) && "".equals(name) && "".equals(imageUrl)) {
						Intent intent = new Intent(context,
								UserLoginRegisterActivity.class);
						context.startActivity(intent);
					} else {
						// A count above 0 means the song is already a local favorite: it is
						// deleted and a delsong URL is sent. Otherwise it is saved and an addsong
						// URL is sent. Both use playlist id 0.
						if (lvdao.getDataCount(musicList_m.get(position).id) > 0) {

							lvdao.delete(musicList_m.get(position).id);
							activity_main_ib_love
									.setImageResource(R.drawable.list_icon_love);
							String rid = (String) SharedPreferencesUtils
									.getParam(context, "rid", "");
							String url = "http://api.music.example/android/ApiHandler.ashx?action=delsong&uid="
									+ rid
									+ "&gdid="
									+ 0
									+ "&sids="
									+ musicList_m.get(position).id;
							LogUtils.e("已添加到默认歌单" + url);
							// The URL goes through mHandler (what 0), which performs the request
							// off the UI thread.
							Message msg = new Message();
							msg.obj = url;
							msg.what = 0;
							mHandler.sendMessage(msg);
							ToastShow.toastShow(context, "已从默认歌单移除");
						} else {
							lvdao.saveLove(musicList_m.get(position).id);
							activity_main_ib_love
									.setImageResource(R.drawable.list_icon_love_ok);
							String rid = (String) SharedPreferencesUtils
									.getParam(context, "rid", "");
							String url = "http://api.music.example/android/ApiHandler.ashx?action=addsong&uid="
									+ rid
									+ "&gdid="
									+ 0
									+ "&sids="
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
			// The heart icon is synced with LoveDao only when the login values are set and the
			// name is not the not-logged-in text.
			if (!"".equals(rid) && !"未登录".equals(name) && !"".equals(imageUrl)) {

				if (lvdao.getDataCount(musicList_m.get(position).id) > 0) {

					activity_main_ib_love
							.setImageResource(R.drawable.list_icon_love_ok);
				} else {
					activity_main_ib_love
							.setImageResource(R.drawable.list_icon_love);
				}
			}
			// Each bind sets a new listener, so a recycled row opens the dialog for its current
			// position.
			activity_main_ib_next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 显示dialog
					showAlertDialog(position);

				}
			});
			return convertView;
		}

	}

	

	/**
	 * position is an adapter position from getView, so it indexes musicList_m directly with no
	 * header offset.
	 */
	public void showAlertDialog(final int position) {

		DialogButton.Builder builder = new DialogButton.Builder(context);
		builder.setTitle(musicList_m.get(position).musicname);
		// 下一首播放
		builder.setDialog_img1(R.drawable.menu_nextplay, "下一首播放",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setAction("com.elbenia.service.ACTION_NEXT_ONE");
						// setData builds one MusicInfo; the cast chooses the Parcelable overload
						// of putExtra.
						intent.putExtra("nextPlayOne", (Parcelable) setData(position));
						context.sendBroadcast(intent);
						Toast.makeText(context.getApplicationContext(),
								"成功添加到下一曲播放！", Toast.LENGTH_SHORT).show();
					}
				});
		// 添加到歌单
		builder.setDialog_img2(R.drawable.menu_love, "添加到歌单",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						
						Intent intent = new Intent(context,
								AddFavoritesMusicActivity.class);
						// The target class is set again, the same one the constructor already got.
						intent.setClass(context, AddFavoritesMusicActivity.class);
						intent.putExtra("musicId",musicList_m.get(position).id);
						intent.putExtra("pic1",picUrl);
						intent.putExtra("zjname",musicList_m.get(position).zhuanjiname);
						intent.putExtra("musicname",musicList_m.get(position).musicname);
						intent.putExtra("singer",musicList_m.get(position).singer);
						context.startActivity(intent);
						dialog.dismiss();
					}
				});
		// 下载
		builder.setDialog_img3(R.drawable.menu_down, "下载",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Queues this one song for download with the false flag, while the
						// download-all path passes true.
						final MusicInfo musicInfo = setData(position);
						DownloadManager.getInstance().download(musicInfo,
								context,false);
						dialog.dismiss();
					}
				});
		// 分享
		builder.setDialog_img4(R.drawable.menu_share, "分享",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The share panel uses the song id in the title link, the singer and song
						// name in the text, and picUrl as the image.
						OnekeyShare oks = new OnekeyShare();
						oks.setNotification(R.drawable.ic_launcher,
								context.getString(R.string.app_name));
						oks.setTitle(context
								.getString(R.string.share));
						oks.setTitleUrl("http://www.music.example/play/"+musicList_m.get(position).id+".htm");
						oks.setText("我正在使用九酷音乐 for Android，聆听到这首"+musicList_m.get(position).singer+"的歌《"+musicList_m.get(position).musicname+"》送给您！（分享自@九酷音乐，听好歌，上九酷。）");
						oks.setImagePath(picUrl);
						oks.setImageUrl(picUrl);
						oks.setUrl("http://www.music.example/");
						oks.setComment(context
								.getString(R.string.share));
						oks.setSite(context
								.getString(R.string.app_name));
						oks.setSiteUrl("http://www.music.example/");
						oks.setSilent(true);
						oks.show(context);
						dialog.dismiss();
					}
				});
		// 取消
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * Maps one row to MusicInfo: picUrl fills both the singer image and the album, the player art
	 * is the image host plus zjpic, and the stream path is wma.
	 */
	private MusicInfo setData(int position) {
		final MusicInfo musicInfo = new MusicInfo();
		musicInfo.setId(musicList_m.get(position).id);
		musicInfo.setMusicName(musicList_m.get(position).musicname);
		musicInfo.setArtist(musicList_m.get(position).singer);
		musicInfo.setSinger_img_path(picUrl);
		musicInfo.setPlayerAlbum("http://img.music.example/" + musicList_m.get(position).zjpic);
		musicInfo.setPath(musicList_m.get(position).wma);
		musicInfo.setAlbum(picUrl);
		musicInfo.setDuration(musicList_m.get(position).mp3_time);
		musicInfo.setAlbum_name(musicList_m.get(position).zhuanjiname);
		return musicInfo;
	}

	/**
	 * Nothing to redraw here; the list updates through the adapter in processData.
	 */
	@Override
	public void refreshView() {

	}

}
