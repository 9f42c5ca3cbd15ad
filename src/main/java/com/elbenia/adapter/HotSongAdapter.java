/*
 * A list adapter whose rows show the songs in the content list of the fifth entry (index 4) of the
 * adapter's data, each with cover image, song name and singer. The heart button toggles the song
 * in a local LoveDao store, updates its icon, and posts an add or delete URL to mHandler, which
 * sends it as a GET on a new thread. On success it calls initData on HomeFragment.mDatas.get(0).
 * The "next" button opens a dialog to queue the song next, add it to a playlist, download it or
 * share it, and setData builds the MusicInfo the queue and download actions need.
 */
package com.elbenia.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.elbenia.R;
import com.elbenia.ViewHolder;
import com.elbenia.bean.HomePageInfo;
import com.elbenia.bean.MusicInfo;
import com.elbenia.fragment.HomeFragment;
import com.elbenia.localmusic.LoveDao;
import com.elbenia.manager.DownloadManager;
import com.elbenia.ui.activity.AddFavoritesMusicActivity;
import com.elbenia.ui.activity.UserLoginRegisterActivity;
import com.elbenia.ui.view.DialogButton;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.SharedPreferencesUtils;
import com.elbenia.utils.ToastShow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

/**
 * 热歌Adapter
 * 
 * @ClassName: HotSongAdapter
 * 
 */
public class HotSongAdapter extends MyBaseAdapter<HomePageInfo.Data, ListView> {

	/**
	 * lists, context, imageLoader, getOptions and animateFirstListener used below are not declared
	 * here, so they come from MyBaseAdapter.
	 */
	public HotSongAdapter(Context context, List<HomePageInfo.Data> lists) {
		super(context, lists);
	}

	@Override
	public int getCount() {
		// Row count is the size of lists.get(4).content, so lists must hold at least five entries
		// or this throws IndexOutOfBoundsException; with ten songs there, the list shows ten rows.
		return lists.get(4).content.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh LoveDao per bind; the heart click listener captures it, and the icon check below
		// also uses it.
		final LoveDao lvdao = new LoveDao(context);
		// Rows are recycled, so the layout is inflated only when no old view is handed in; every
		// bound value and listener below is reset on each call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item, null, false);
		}
		ImageView lv_img = ViewHolder
				.get(convertView, R.id.lv_img);
		TextView tv_song_name = ViewHolder.get(
				convertView, R.id.tv_song_name);
		TextView tv_singer_name = ViewHolder.get(
				convertView, R.id.tv_singer_name);
		ImageButton activity_main_ib_next = ViewHolder.get(
				convertView, R.id.activity_main_ib_next);
		final ImageButton activity_main_ib_love = ViewHolder
				.get(convertView,
						R.id.activity_main_ib_love);
		// 获取当前登录的账号ID
		final String rid = (String) SharedPreferencesUtils.getParam(
				context, "rid", "");
		// The login values are read when the row is bound and captured as finals, so a click uses
		// them as they were at bind time, not as they are when clicked.
		final String name = (String) SharedPreferencesUtils.getParam(
				context, "name", "");
		final String imageUrl = (String) SharedPreferencesUtils
				.getParam(context, "imageUrl", "");
		activity_main_ib_love
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The login page opens when rid or imageUrl is empty or name is "未登录",
						// the same check as the icon below. Otherwise the toggle goes ahead.
						if ("".equals(rid) || "未登录".equals(name)
								|| "".equals(imageUrl)) {
							Intent intent = new Intent(
									context,
									UserLoginRegisterActivity.class);
							context.startActivity(intent);
						} else {
							// A count above zero means the song id is already stored locally. That
							// branch removes it and sends a delsong request, and the else branch
							// stores it and sends addsong. The local store, icon and toast change
							// before the server answers, whatever the result.
							if (lvdao
									.getDataCount(lists
											.get(4).content.get(
													position).id) > 0) {
								lvdao.delete(lists
										.get(4).content.get(
												position).id);
								activity_main_ib_love
										.setImageResource(R.drawable.list_icon_love);
								// The request carries the login rid as uid, gdid fixed at 0 and
								// the song id as sids; it is handed to mHandler rather than sent
								// here.
								String url = "http://api.music.example/android/ApiHandler.ashx?action=delsong"
										+ "&uid="
										+ rid
										+ "&gdid=0"
										+ "&sids="
										+ lists.get(4).content
												.get(position).id;
								Message msg = new Message();
								msg.obj = url;
								// what = 0 is the only code handleMessage acts on; any other value
								// would be dropped.
								msg.what = 0;
								mHandler.sendMessage(msg);
								ToastShow.toastShow(
										context, "已从默认歌单移除");
							} else {
								lvdao.saveLove(lists
										.get(4).content.get(
												position).id);
								activity_main_ib_love
										.setImageResource(R.drawable.list_icon_love_ok);
								String url = "http://api.music.example/android/ApiHandler.ashx?action=addsong"
										+ "&uid="
										+ rid
										+ "&gdid=0"
										+ "&sids="
										+ lists.get(4).content
												.get(position).id;
								Message msg = new Message();
								msg.obj = url;
								msg.what = 0;
								mHandler.sendMessage(msg);
								ToastShow.toastShow(
										context,
										"已经收藏到默认歌单");
							}
						}
					}
				});
		// The saved icon is shown only when rid and imageUrl are non-empty and name is not "未登录".
		if (!"".equals(rid) && !"未登录".equals(name) && !"".equals(imageUrl)) {
			// Example: a logged-in user whose song id has a count of 1 sees list_icon_love_ok;
			// with a count of 0, or when logged out, the plain icon is set.
			if (lvdao.getDataCount(lists.get(4).content
					.get(position).id) > 0) {
				activity_main_ib_love
						.setImageResource(R.drawable.list_icon_love_ok);
			} else {
				activity_main_ib_love
						.setImageResource(R.drawable.list_icon_love);
			}
		} else {
			activity_main_ib_love
					.setImageResource(R.drawable.list_icon_love);
		}
		activity_main_ib_next
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showAlertDialog(position);
					}
				});
		// The cover comes from pic1 and loads asynchronously, so a recycled row may briefly show
		// the previous image.
		imageLoader.displayImage(
				lists.get(4).content.get(position).pic1,
				lv_img, getOptions(), animateFirstListener);
		tv_song_name.setText(lists.get(4).content
				.get(position).musicname);
		tv_singer_name.setText(lists.get(4).content
				.get(position).singer);
		return convertView;
	}
	
	/**
	 * Builds a four-action dialog plus a cancel button for the song at position; each action reads
	 * the same content entry and dismisses the dialog.
	 */
	public void showAlertDialog(final int position) {
		DialogButton.Builder builder = new DialogButton.Builder(
				context);
		builder.setTitle(lists.get(4).content.get(position).musicname);
		builder.setDialog_img1(R.drawable.menu_nextplay, "下一首播放",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent2 = new Intent();
						intent2.setAction("com.elbenia.service.ACTION_NEXT_ONE");
						// The song is rebuilt by setData and broadcast under the "nextPlayOne"
						// extra with the ACTION_NEXT_ONE action, so only receivers registered for
						// that action get it.
						intent2.putExtra("nextPlayOne", (Parcelable) setData(position));
						context.sendBroadcast(intent2);
						Toast.makeText(context.getApplicationContext(),
								"成功添加到下一曲播放！", Toast.LENGTH_SHORT)
								.show();
					}
				});
		
		builder.setDialog_img2(R.drawable.menu_love, "添加到歌单",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						Intent intent = new Intent(context,AddFavoritesMusicActivity.class);
						intent.setClass(context,AddFavoritesMusicActivity.class);
						// Passes the song's id, pic1, zjname, musicname and singer to
						// AddFavoritesMusicActivity as separate string extras.
						intent.putExtra("musicId", lists.get(4).content.get(position).id);
						intent.putExtra("pic1", lists.get(4).content.get(position).pic1);
						intent.putExtra("zjname", lists.get(4).content.get(position).zjname);
						intent.putExtra("musicname", lists.get(4).content.get(position).musicname);
						intent.putExtra("singer", lists.get(4).content.get(position).singer);
						context.startActivity(intent);
						dialog.dismiss();
					}
				});
		builder.setDialog_img3(R.drawable.menu_down, "下载",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {	
						// The download works on the same MusicInfo shape used for next-play, so
						// both depend on setData's field mapping.
						MusicInfo info = setData(position);
						DownloadManager.getInstance().download(info, context,false);
						dialog.dismiss();
					}
				});
		builder.setDialog_img4(R.drawable.menu_share, "分享",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 初始化一键分享ShareSDK
						OnekeyShare oks = new OnekeyShare();
						// 设置通知图标与应用名称
						oks.setNotification(R.drawable.ic_launcher,context.getString(R.string.app_name));
						oks.setTitle(context.getString(R.string.share));
						oks.setTitleUrl("http://www.music.example/play/"+lists.get(4).content.get(position).id+".htm");
						oks.setText("我正在使用乐听音乐 for Android，聆听到这首"+lists.get(4).content.get(position).singer+"的歌《"+
								lists.get(4).content.get(position).musicname+"》送给您！（分享自@乐听音乐，听好歌，上乐听。）");
						// The local image path and the remote image URL are both set from pic300.
						oks.setImagePath(lists.get(4).content.get(position).pic300);
						oks.setImageUrl(lists.get(4).content.get(position).pic300);
						oks.setUrl("http://www.music.example/");
						oks.setComment(context.getString(R.string.share));
						oks.setSite(context.getString(R.string.app_name));
						oks.setSiteUrl("http://www.music.example/");
						oks.setSilent(true);
						// 启动分享菜单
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
		Dialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * Copies one content entry into a MusicInfo. The three image fields get a fixed image-host
	 * prefix, so zjpic "a.jpg" becomes that prefix plus "a.jpg" for both the singer image and the
	 * album; pic1 feeds the player album, wma the path, and mp3_time the duration.
	 */
	private MusicInfo setData(int i){
		MusicInfo musicInfo = new MusicInfo();
		musicInfo.setId(lists.get(4).content.get(i).id);
		musicInfo.setMusicName(lists.get(4).content.get(i).musicname);
		musicInfo.setArtist(lists.get(4).content.get(i).singer);
		musicInfo.setSinger_img_path("http://img.music.example/"+lists.get(4).content.get(i).zjpic);
		musicInfo.setPlayerAlbum("http://img.music.example/"+lists.get(4).content.get(i).pic1);
		musicInfo.setPath(lists.get(4).content.get(i).wma);
		musicInfo.setAlbum("http://img.music.example/"+lists.get(4).content.get(i).zjpic);
		musicInfo.setDuration(lists.get(4).content.get(i).mp3_time);
		musicInfo.setAlbum_name(lists.get(4).content.get(i).zjname);
		return musicInfo;
	}

	/**
	 * Built without a Looper argument, so it binds to the looper of the thread that constructs the
	 * adapter; the click listeners post to it from that thread.
	 */
	Handler mHandler = new Handler() {
		String addMusicUrl;

		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				String str = (String) msg.obj;
				// A null obj is ignored, so no request thread starts for it.
				if (str != null) {
					if (str != null) {
						try {
							// The URL is kept in a final local so the anonymous thread can read it.
							// Each message gets its own copy.
							final String addMusicUrl = str;
							// Each message starts its own thread, so rapid toggles can send
							// several requests whose order on the server is not fixed.
							new Thread() {
								public void run() {
									HttpUtils httpUtils = new HttpUtils();
									// A cache expiry of 0 keeps the GET from being answered by
									// HttpUtils' response cache, so repeated add or delete URLs
									// reach the server.
									httpUtils
											.configCurrentHttpCacheExpiry(0);
									httpUtils.send(
											HttpRequest.HttpMethod.GET,
											addMusicUrl,
											new RequestCallBack<String>() {
												@Override
												public void onLoading(
														long total,
														long current,
														boolean isUploading) {
												}
												
												@Override
												public void onSuccess(
														ResponseInfo<String> responseInfo) {
													// Only a successful response reloads the first
													// HomeFragment data source, through a static list
													// shared with that fragment.
													HomeFragment.mDatas
															.get(0)
															.initData();
												}
												
												@Override
												public void onStart() {
												}
												
												@Override
												public void onFailure(
														HttpException error,
														String errorMsg) {
													// A failure is only logged; the local LoveDao change
													// and the icon stay as they were set, so local and
													// server state can differ.
													LogUtils.d("收藏失败!");
												}
											});
								}
							}.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
	};
}
