/*
 * Shows song search results in a pull-to-refresh list, loads further pages as the user scrolls,
 * and starts playback, favouriting, download and sharing for a chosen song. initData builds the
 * page-1 request URL and loads it. getMusicLibData sends each request and hands the body to
 * processData, which fills the shared songs list and attaches the adapter and list listeners.
 * Scrolling to the last row advances num, rebuilds the URL with getMoreLoadUrl and loads in append
 * mode, guarded by isLoadingMore. The adapter and the dialog read songs by position, and the
 * setData methods turn its entries into MusicInfo objects that are sent by broadcast.
 */
package com.elbenia.pager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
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
import com.elbenia.bean.SearchResultInfo;
import com.elbenia.localmusic.LoveDao;
import com.elbenia.localmusic.SwitchDao;
import com.elbenia.manager.BaseApplication;
import com.elbenia.manager.DownloadManager;
import com.elbenia.ui.activity.AddFavoritesMusicActivity;
import com.elbenia.ui.activity.PlayerAndLyricActivity;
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

import java.util.ArrayList;
import java.util.List;

public class SearchSongPager extends BasePager {
	private View view;
	private String searchSongUrl2;
	private String searchSongUrl;
	/**
	 * Backing list for the adapter, which holds this same reference, so items appended here appear
	 * after notifyDataSetChanged without handing over a new list.
	 */
	private List<SearchResultInfo.Data1> songs;
	@ViewInject(R.id.lv_search_song_details_pager)
	private PullToRefreshListView lv_search_song_details_pager;
	private SingerNewSongAdapter singerNewSongAdapter;
	@ViewInject(R.id.pb_search_song_loading)
	private ProgressBar pb_search_song_loading;
	private ArrayList<MusicInfo> musicList;
	/**
	 * Page number of the latest request; starts at 1 and is moved only by the scroll listener
	 * (forward) and by a failed append (back).
	 */
	private int num = 1;
	/**
	 * True while an append request is in flight, so repeated last-item callbacks do not queue
	 * extra pages; cleared on both success and failure of a non-refresh load.
	 */
	private boolean isLoadingMore = false;
	private String searchKey;

	/**
	 * searchKey is placed into the request URL exactly as given, with no encoding.
	 */
	public SearchSongPager(Context context, List<SearchResultInfo.Data1> songs, String searchKey) {
		super(context);
		this.songs = songs;
		this.searchKey = searchKey;
	}

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.search_song_listview, null);
		// Injection must run against the inflated view so the two annotated fields are set before
		// initData and the callbacks use them.
		ViewUtils.inject(this, view);

		return view;
	}

	@Override
	public void initData() {

		// 获取搜索歌曲地址
		searchSongUrl2 = "http://api.music.example/android/apihandler.ashx?action=SearchKey&key="
				+ searchKey + "&p=1&c=30&ap=1&ac=0&sp=1&sc=0";
		// Replaces the list passed to the constructor with an empty one, so the rows shown come
		// only from the requests made here.
		songs = new ArrayList<SearchResultInfo.Data1>();
		// 刷新和加载的网址
		getMoreLoadUrl(num);
		// 拿到MusicLib节目数据,刷选
		getMusicLibData(searchSongUrl2, true);
	}

	/**
	 * Runs on the thread that created the pager. Message 0 carries a favourite add or remove URL
	 * built in the adapter, and sends it as a GET from a worker thread.
	 */
	Handler mHandler = new Handler() {

		private String addMusicUrl;

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				final String url = (String) msg.obj;
				if (url != null && url != null) {
					try {
						addMusicUrl = url;
						// Only failure is handled, by a log line; the success and progress
						// callbacks are empty, so the favourite state already changed locally by
						// the adapter stays as it is, whatever the server answers.
						new Thread() {
							public void run() {
								HttpUtils http = new HttpUtils();
                            	// A cache expiry of zero stops xUtils from answering a repeated
                            	// add or remove URL from its HTTP cache.
                            	http.configCurrentHttpCacheExpiry(0);
								http.send(HttpRequest.HttpMethod.GET, url,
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
						}.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			default:
				break;
			}
		}
	};

	/**
	 * Cuts the page-1 template at "&p=1" and splices in the new number; for num 3 the result ends
	 * "&p=3&c=30&ap=1&ac=0&sp=1&sc=0", which keeps 30 results per page. It also stores num and
	 * returns it unchanged.
	 */
	private int getMoreLoadUrl(int num) {
		this.num = num;
		searchSongUrl = searchSongUrl2.split("&p=1")[0] + "&p=" + num
				+ searchSongUrl2.split("&p=1")[1];
		LogUtils.e(searchSongUrl);
		return num;
	}

	/**
	 * With isRefresh true, the raw response is cached in shared preferences under the request URL
	 * and the list is replaced. With false, the items are appended, and on failure num is stepped
	 * back so the next scroll asks for the same page again.
	 */
	private void getMusicLibData(final String searchSongUrl,
			final boolean isRefresh) {

		load(HttpRequest.HttpMethod.GET, searchSongUrl, null,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						pb_search_song_loading.setVisibility(View.INVISIBLE);
						if (!isRefresh) {
							isLoadingMore = false;
						}
						if (isRefresh) {
							SharedPreferencesUtils.saveString(context,
									searchSongUrl, responseInfo.result);
						}
						// Parse errors are swallowed here, so a bad body leaves the list unchanged
						// and the loading flag already cleared.
						try {
							processData(responseInfo.result, isRefresh);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						pb_search_song_loading.setVisibility(View.INVISIBLE);
						System.out.println("数据失败");
						lv_search_song_details_pager.onRefreshComplete();
						if (!isRefresh) {
							num--;
							isLoadingMore = false;
						}
					}
				});
	}

	/**
	 * Acts only on a status of 200. Each data1 entry is copied into songs, after a clear when
	 * isRefresh is set. The adapter is created on the first successful parse and is only notified
	 * on later ones.
	 */
	protected void processData(String result, boolean isRefresh) {
		pb_search_song_loading.setVisibility(View.INVISIBLE);

		SearchResultInfo searchResultInfo = GsonUtils.changeGsonToBean(result,
				SearchResultInfo.class);
		LogUtils.e(result);
		if (searchResultInfo != null) {
			if (searchResultInfo.status == 200 && songs != null) {
				if (isRefresh) {
					songs.clear();
					for (int i = 0; i < searchResultInfo.data1.size(); i++) {
						songs.add(searchResultInfo.data1.get(i));
					}
				} else {
					for (int i = 0; i < searchResultInfo.data1.size(); i++) {
						songs.add(searchResultInfo.data1.get(i));
					}
				}
				if (singerNewSongAdapter == null) {
					singerNewSongAdapter = new SingerNewSongAdapter(songs);
					lv_search_song_details_pager.getRefreshableView()
							.setAdapter(singerNewSongAdapter);
				} else {
					singerNewSongAdapter.notifyDataSetChanged();
				}
			}
		} else {
			lv_search_song_details_pager.onRefreshComplete();
		}

		// Both listeners are set again on every call, replacing the previous ones; they read
		// songs, num and isLoadingMore when the event fires.
		lv_search_song_details_pager
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					private SearchResultInfo.Data1 data;

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						pb_search_song_loading.setVisibility(View.INVISIBLE);

						BaseApplication.getApplication().setBoolean2(false);
						// 去除播放过去的item的颜色
						if (((ListView) lv_search_song_details_pager
								.getRefreshableView()).getHeaderViewsCount() > 0) {
							// The pull-to-refresh list adds a header row, so list position 1 is
							// songs index 0; without a header, the position is used directly.
							data = songs.get((position - 1));
						} else {
							data = songs.get((position));
						}
						if (!data.is_read) {
							data.is_read = true;
						}
						singerNewSongAdapter.notifyDataSetChanged();
						// 准备数据
						setData();
						// setData rebuilds musicList from all songs in the same order, so
						// musicList index position - 1 is the clicked song when a header is
						// present.
						LogUtils.w(musicList.get(position - 1).getMusicName());

						// When the stored "wifi" switch is "on", playback starts only if Wi-Fi is
						// enabled; otherwise a toast tells whether another network exists. Any
						// other switch value plays over whatever connection there is.
						String stateWifi = new SwitchDao(context)
								.getSwitchStateByname("wifi");
						boolean wifiOpen = NetWorkHelper
								.isWifiEnabled(context);
						if (stateWifi.equals("on")) {
							// 使用wifi
							if (wifiOpen) {
								// 打开Wifi可以使用
								// 准备数据,跳转activity,调用broadCastReceiver
								new Thread() {
									// The broadcast carries the whole result list plus the clicked
									// index, so the receiver gets both the songs and the one to
									// start from.
									public void run() {
										super.run();
										Intent intent = new Intent();
										intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
										intent.putParcelableArrayListExtra(
												"musicList", musicList);
										intent.putExtra("position",
												position - 1);
										intent.putExtra("where", "internet");
										context.sendBroadcast(intent);
									}
								}.start();

								// The player screen opens right after the broadcast thread is
								// started, without waiting for the broadcast to be sent.
								if (musicList != null) {
									Intent intent = new Intent(context,
											PlayerAndLyricActivity.class);
									context.startActivity(intent);
								}
							} else {
								// 关闭Wifi
								// 判断有无其他网络连接
								boolean netWorkAvaliable = NetWorkHelper
										.isNetWorkAvaliable(context);
								if (netWorkAvaliable) {
									// 可用网络(非Wifi)
									ToastShow
											.toastShow(
													context,
													"当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
								} else {
									// 没有其他网络
									ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
								}
							}
						} else {
							// 准备数据,跳转activity,调用broadCastReceiver
							new Thread() {
								public void run() {
									super.run();
									Intent intent = new Intent();
									intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
									intent.putParcelableArrayListExtra(
											"musicList", musicList);
									intent.putExtra("position", position - 1);
									intent.putExtra("where", "internet");
									context.sendBroadcast(intent);
								}
							}.start();

							if (musicList != null) {
								Intent intent = new Intent(context,
										PlayerAndLyricActivity.class);
								context.startActivity(intent);
							}

						}
					}

				});

		lv_search_song_details_pager
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						if (isLoadingMore) {
							return;
						}
						isLoadingMore = true;
						// num advances before the request; the failure path in getMusicLibData
						// undoes this step.
						num = num + 1;
						// 得到更新链接
						getMoreLoadUrl(num);
						getMusicLibData(searchSongUrl, false);
						LogUtils.e(searchSongUrl);
					}
				});

	}

	/**
	 * 准备好musicInfo 数据
	 * 
	 * 
	 */
	private void setData() {
		// Maps every song to a MusicInfo. It is rebuilt on each click, so it includes pages
		// appended since the last click.
		musicList = new ArrayList<MusicInfo>();
		for (int i = 0; i < songs.size(); i++) {
			MusicInfo musicInfo = new MusicInfo();
			musicInfo.setId(songs.get(i).songid);
			musicInfo.setMusicName(songs.get(i).songname);
			musicInfo.setArtist(songs.get(i).singer);
			musicInfo.setSinger_img_path(songs.get(i).singerpic);
			// pic1 is prefixed with the image host to form the player picture URL, while the album
			// field reuses singerpic.
			musicInfo.setPlayerAlbum("http://img.music.example/" + songs.get(i).pic1);
			musicInfo.setPath(songs.get(i).wma);
			musicInfo.setAlbum(songs.get(i).singerpic);
			musicInfo.setDuration(songs.get(i).mp3_time);
			musicInfo.setAlbum_name(songs.get(i).zhuanjiName);
			musicList.add(musicInfo);
		}

	};

	/**
	 * Renders each song as a row with its name, singer, a favourite toggle and a menu button.
	 * getItem and getItemId return placeholders, so callers index songs directly.
	 */
	public class SingerNewSongAdapter extends BaseAdapter {

		List<SearchResultInfo.Data1> songs = null;

		public SingerNewSongAdapter(List<SearchResultInfo.Data1> songs) {
			this.songs = songs;
		}

		@Override
		public int getCount() {
			return songs.size();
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
			// A LoveDao is created for each row bind; its stored song ids decide the favourite
			// icon and the toggle direction.
			final LoveDao lvdao = new LoveDao(context);
			// Rows are reused when one is passed back, so the texts and listeners below are set
			// again on each call.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.singer_song_listview_item, null);
			}
			// 找view
			TextView tv_song_name_singer = ViewHolder.get(convertView,
					R.id.tv_song_name_singer);
			TextView tv_singer_name_singer = ViewHolder.get(convertView,
					R.id.tv_singer_name_singer);

			// 赋值
			tv_song_name_singer.setText(songs.get(position).songname);
			tv_singer_name_singer.setText(songs.get(position).singer);

			ImageButton activity_main_ib_next = ViewHolder.get(convertView,
					R.id.activity_main_ib_next);
			final ImageButton activity_main_ib_love = ViewHolder.get(
					convertView, R.id.activity_main_ib_love);
			// Login is inferred from three stored preferences: an empty rid or imageUrl, or the
			// name "未登录", counts as logged out and sends a click to the login screen.
			final String rid = (String) SharedPreferencesUtils.getParam(
					context, "rid", "");
			final String name = (String) SharedPreferencesUtils.getParam(context,
					"name", "");
			final String imageUrl = (String) SharedPreferencesUtils.getParam(context,
					"imageUrl", "");
			activity_main_ib_love.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if ("".equals(rid) || "未登录".equals(name) || "".equals(imageUrl)) {
						// 跳转到登录界面
						Intent intent = new Intent(context,
								UserLoginRegisterActivity.class);
						context.startActivity(intent);
					} else {
						// A count above zero means the song is already a favourite, so the click
						// deletes the local record, resets the icon and queues a delsong request.
						// The else branch does the reverse with addsong. Both use playlist id 0.
						if (lvdao.getDataCount(songs.get(position).songid) > 0) {
							lvdao.delete(songs.get(position).songid);
							activity_main_ib_love
									.setImageResource(R.drawable.list_icon_love);
							String rid = (String) SharedPreferencesUtils
									.getParam(context, "rid", "");
							// 删除
							String url = "http://api.music.example/android/ApiHandler.ashx?action=delsong&uid="
									+ rid
									+ "&gdid=0&sids="
									+ songs.get(position).songid;
							LogUtils.e("已添加到默认歌单" + url);
							// The request goes through mHandler, which sends it from a worker
							// thread instead of the click handler's thread.
							Message msg = new Message();
							msg.obj = url;
							msg.what = 0;
							mHandler.sendMessage(msg);
							ToastShow.toastShow(context, "已从默认歌单移除");
						} else {
							lvdao.saveLove(songs.get(position).songid);
							activity_main_ib_love
									.setImageResource(R.drawable.list_icon_love_ok);
							String rid = (String) SharedPreferencesUtils
									.getParam(context, "rid", "");
							// 增加
							String url = "http://api.music.example/android/ApiHandler.ashx?action=addsong&uid="
									+ rid
									+ "&gdid=0&sids="
									+ songs.get(position).songid;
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

			// The icon is set from the local store only for a logged-in user.
			if (!"".equals(rid) && !"未登录".equals(name) && !"".equals(imageUrl)) {
				// 有收藏数据在设置收藏
				int dataCount = lvdao.getDataCount(songs.get(position).songid);
				if (dataCount > 0) {
					activity_main_ib_love
							.setImageResource(R.drawable.list_icon_love_ok);
				} else {
					activity_main_ib_love
							.setImageResource(R.drawable.list_icon_love);
				}
			}

			activity_main_ib_next.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Here position is the adapter position, which indexes songs directly with no
					// header offset.
					showAlertDialog(position);
				}

			});
			return convertView;
		}

	}

	/**
	 * Left empty; the list changes only through initData and the scroll listener.
	 */
	@Override
	public void refreshView() {

	}

	/**
	 * Builds a dialog for the song at position with play next, add to playlist, download, share
	 * and cancel; each action dismisses the dialog itself.
	 */
	public void showAlertDialog(final int position) {

		DialogButton.Builder builder = new DialogButton.Builder(context);
		builder.setTitle(songs.get(position).songname);
		// 下一首播放
		builder.setDialog_img1(R.drawable.menu_nextplay, "下一首播放",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 下一首播放
						Intent intent = new Intent();
						intent.setAction("com.elbenia.service.ACTION_NEXT_ONE");
						// Only this one song is broadcast. The cast holds because MusicInfo must
						// be Parcelable for the list broadcast that plays an item.
						intent.putExtra("nextPlayOne", (Parcelable) setData(position));
						context.sendBroadcast(intent);
						Toast.makeText(context.getApplicationContext(),
								"成功添加到下一曲播放！", Toast.LENGTH_SHORT).show();
					}
				});
		// 添加到歌单
		builder.setDialog_img2(R.drawable.menu_love, "添加到歌单",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(context,
								AddFavoritesMusicActivity.class);
						intent.setClass(context, AddFavoritesMusicActivity.class);
						// The playlist screen receives the song's fields as separate extras rather
						// than a MusicInfo.
						intent.putExtra("musicId", songs.get(position).songid);
						intent.putExtra("pic1", songs.get(position).pic1);
						intent.putExtra("zjname", songs.get(position).zhuanjiName);
						intent.putExtra("musicname", songs.get(position).songname);
						intent.putExtra("singer", songs.get(position).singer);
						context.startActivity(intent);
						dialog.dismiss();
					}
				});
		// 下载
		builder.setDialog_img3(R.drawable.menu_down, "下载",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// 下载单个文件
						MusicInfo musicInfo = setData(position);
						// Uses the same MusicInfo mapping as playback, so the download path comes
						// from the song's wma field.
						DownloadManager.getInstance().download(musicInfo,
								context, false);
						dialog.dismiss();
					}
				});
		// 分享
		builder.setDialog_img4(R.drawable.menu_share, "分享",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// The share links to a song page built from songid, with the picture from
						// pic1 both as a path and as an image-host URL; silent mode is switched
						// on.
						OnekeyShare oks = new OnekeyShare();
						oks.setNotification(R.drawable.ic_launcher,
								context.getString(R.string.app_name));
						oks.setTitle(context.getString(R.string.share));
						oks.setTitleUrl("http://www.music.example/play/"
								+ songs.get(position).songid + ".htm");
						oks.setText("我正在使用九酷音乐 for Android，聆听到这首"
								+ songs.get(position).singer + "的歌《"
								+ songs.get(position).songname
								+ "》送给您！（分享自@九酷音乐，听好歌，上九酷。）");
						oks.setImagePath(songs.get(position).pic1);
						oks.setImageUrl("http://img.music.example/" + songs.get(position).pic1);
						oks.setUrl("http://www.music.example/");
						oks.setComment(context.getString(R.string.share));
						oks.setSite(context.getString(R.string.app_name));
						oks.setSiteUrl("http://www.music.example/");
						oks.setSilent(true);
						oks.show(context);

						dialog.dismiss();
					}

				});
		// 取消
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * Same field mapping as the list-building setData, for a single songs index; used by the
	 * dialog, where no header offset applies.
	 */
	private MusicInfo setData(int i) {
		MusicInfo musicInfo = new MusicInfo();
		musicInfo.setId(songs.get(i).songid);
		musicInfo.setMusicName(songs.get(i).songname);
		musicInfo.setArtist(songs.get(i).singer);
		musicInfo.setSinger_img_path(songs.get(i).singerpic);
		musicInfo.setPlayerAlbum("http://img.music.example/" + songs.get(i).pic1);
		musicInfo.setPath(songs.get(i).wma);
		musicInfo.setAlbum(songs.get(i).singerpic);
		musicInfo.setDuration(songs.get(i).mp3_time);
		musicInfo.setAlbum_name(songs.get(i).zhuanjiName);
		return musicInfo;
	}
}
