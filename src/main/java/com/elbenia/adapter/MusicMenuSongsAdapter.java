/*
 * Binds the songs of a music menu to list rows, showing each song's name, singer, cached state and
 * favourite state. Tapping the heart toggles the song in the local LoveDao store, updates the icon
 * at once, and hands an add or delete request URL to mHandler, which sends it over HTTP on a
 * background thread. The overflow button opens a dialog offering play-next, add to a playlist,
 * download and share. The play-next and download actions first convert the row into a MusicInfo
 * through setData. The positions field selects how the heart is drawn and whether a removal is
 * broadcast.
 */
package com.elbenia.adapter;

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
import com.elbenia.bean.MusicInfo;
import com.elbenia.bean.MusicMenuSongInfo;
import com.elbenia.localmusic.DownloadedDao;
import com.elbenia.localmusic.LocalMusicConstants;
import com.elbenia.localmusic.LoveDao;
import com.elbenia.manager.DownloadManager;
import com.elbenia.ui.activity.AddFavoritesMusicActivity;
import com.elbenia.ui.view.DialogButton;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.SharedPreferencesUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class MusicMenuSongsAdapter extends MyBaseAdapter<MusicMenuSongInfo.Data, ListView> implements LocalMusicConstants{
	private LoveDao lvdao ;
	private DownloadedDao ddao;
	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that builds the adapter; what 0 carries a request URL in obj, and other codes are ignored.
	 */
	Handler mHandler = new Handler() {
		private String addMusicUrl;

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					final String url = (String) msg.obj;
					if (url == null || url == null) {
						return;
					}
					try {
						addMusicUrl = url;
						// The request runs on a new thread so the network call stays off the
						// handler's thread; only a failure is logged, and success leaves no local
						// trace.
						new Thread() {
							@Override
							public void run() {
								HttpUtils httpUtils = new HttpUtils();
								// 设置缓存时间为0
								httpUtils.configCurrentHttpCacheExpiry(0);
								httpUtils.send(HttpRequest.HttpMethod.GET, url,
										new RequestCallBack<String>() {

											@Override
											public void onStart() {
											}

											@Override
											public void onLoading(long total, long current, boolean isUploading) {
											}

											@Override
											public void onSuccess(ResponseInfo<String> responseInfo) {
											}

											@Override
											public void onFailure(HttpException error, String msg) {
												LogUtils.d("收藏失败!");
											}
										});
							}
						}.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
	};
	/**
	 * Defaults to 1; when 0, every row shows a filled heart without asking LoveDao, and removing a
	 * favourite also broadcasts the row index.
	 */
	private int positions = 1;
	
	public MusicMenuSongsAdapter(Context context ,List<MusicMenuSongInfo.Data> data) {
		super(context, data);
		// The DAOs are built from the inherited static context after super(context, data) has run.
		ddao = new DownloadedDao(MusicMenuSongsAdapter.context);
		lvdao = new LoveDao(MusicMenuSongsAdapter.context);
	}
	public MusicMenuSongsAdapter(Context context ,List<MusicMenuSongInfo.Data> data,int position) {
		super(context, data);
		ddao = new DownloadedDao(MusicMenuSongsAdapter.context);
		lvdao = new LoveDao(MusicMenuSongsAdapter.context);
		// Callers passing 0 here get the behaviour described on positions; any other value behaves
		// like the two-argument constructor.
		positions = position;
	}
	@Override
	public int getCount() {
		return lists.size();
	}
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows keep their old listeners and images, so every branch below resets the
		// image and listener for the current position.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.music_menu_song_listview_item, null, false);
		}

		TextView tv_song_name_singer = ViewHolder.get(convertView, R.id.tv_song_name_singer_music_menu);
		TextView tv_singer_name_singer = ViewHolder.get(convertView, R.id.tv_singer_name_singer_music_menu);
		tv_song_name_singer.setText(lists.get(position).musicname);
		tv_singer_name_singer.setText(lists.get(position).singer);
		final ImageButton activity_main_ib_next_singer = ViewHolder.get(convertView, R.id.activity_main_ib_next_singer);
		final ImageButton activity_main_ib_fav_singer = ViewHolder.get(convertView, R.id.activity_main_ib_fav_singer);
		ImageView iv_music_menu_cache_img = ViewHolder.get(convertView, R.id.iv_music_menu_cache_img);

		// The cache icon reflects DownloadedDao for this song id on each bind, so it updates
		// whenever the list redraws.
		if(ddao.isNotDownloadedById(lists.get(position).id)){
			iv_music_menu_cache_img.setImageResource(R.drawable.bendi_weihuanchun);
		}else{
			iv_music_menu_cache_img.setImageResource(R.drawable.bendi_yihuanchun);
		}

		if(positions == 0){
			activity_main_ib_fav_singer.setImageResource(R.drawable.list_icon_love_ok);
		}else{
			// A LoveDao count above zero means the song id is stored as a favourite.
			if(lvdao.getDataCount(lists.get(position).id) > 0){
				activity_main_ib_fav_singer.setImageResource(R.drawable.list_icon_love_ok);
			}else{
				activity_main_ib_fav_singer.setImageResource(R.drawable.list_icon_love);
			}
		}

		activity_main_ib_next_singer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertDialog(position);
			}
		});

			// The click toggles the favourite: a stored id is deleted and a delete request is
			// sent; otherwise the id is saved and an add request is sent. Both requests use gdid=0
			// and the rid read from preferences.
			activity_main_ib_fav_singer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A fresh LoveDao replaces the field before the lookup, so later binds also
					// use this instance.
					lvdao = new LoveDao(context);
					if(lvdao.getDataCount(lists.get(position).id)>0){
						lvdao.delete(lists.get(position).id);
						activity_main_ib_fav_singer.setImageResource(R.drawable.list_icon_love);
						// If no rid has been saved, the default "" yields an empty uid in the
						// request.
						String rid = (String) SharedPreferencesUtils.getParam(context,"rid","");
						String url = "http://api.musicsite.example/android/ApiHandler.ashx?action=delsong&uid="+rid+"&gdid=0&sids="+lists.get(position).id;
						LogUtils.e("已添加到默认歌单"+url);
						// When positions is 0, the row index is broadcast under the action
						// update_music_menu_list with the extra removeposition.
						if(positions == 0){
							Intent intent = new Intent();
							intent.setAction("update_music_menu_list");
							intent.putExtra("removeposition",position);
							context.sendBroadcast(intent);
						}
						// Network work is routed through mHandler with what 0, which starts the
						// background request for this URL.
						Message msg = new Message();
						msg.obj = url;
						msg.what = 0;
						mHandler.sendMessage(msg);
						Toast.makeText(context, "已从默认歌单移除", Toast.LENGTH_SHORT).show();
					}else{
						// Saving locally first lets the icon change before the server replies; a
						// failed request is only logged, so the local store and the server can
						// diverge.
						lvdao.saveLove(lists.get(position).id);
						activity_main_ib_fav_singer.setImageResource(R.drawable.list_icon_love_ok);
						String rid = (String) SharedPreferencesUtils.getParam(context,"rid","");
						String url = "http://api.musicsite.example/android/ApiHandler.ashx?action=addsong&uid="+rid+"&gdid=0&sids="+lists.get(position).id;
						LogUtils.e("已添加到默认歌单"+url);
						Message msg = new Message();
						msg.obj = url;
						msg.what = 0;
						mHandler.sendMessage(msg);
						Toast.makeText(context, "已收藏到默认歌单", Toast.LENGTH_SHORT).show();
					}
				}
			});
			return convertView;
	}

	/**
	 * 此处进行条目中三个点菜单的展现
	 * @param position 位置
	 */
	public void showAlertDialog (final int position){
		// Each option's listener captures position, so the actions below read lists at that index
		// when tapped, not when the dialog was built.
		DialogButton.Builder builder = new DialogButton.Builder(context);
		builder.setTitle(lists.get(position).musicname);
		builder.setDialog_img1(
				R.drawable.menu_nextplay,
				"下一首播放",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent();
						intent.setAction("com.elbenia.service.ACTION_NEXT_ONE");
						// The MusicInfo from setData is cast to Parcelable so it can be carried in
						// the ACTION_NEXT_ONE broadcast under nextPlayOne.
						intent.putExtra("nextPlayOne", (Parcelable) setData(position));
						context.sendBroadcast(intent);
						Toast.makeText(context.getApplicationContext(), "成功添加到下一曲播放！",
								Toast.LENGTH_SHORT).show();
					}
				});
		builder.setDialog_img2(
				R.drawable.menu_love, "添加到歌单",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						// The activity receives the song id, cover path, album name, song name and
						// singer as separate extras rather than a MusicInfo.
						Intent intent = new Intent(context,AddFavoritesMusicActivity.class);
						intent.setClass(context,AddFavoritesMusicActivity.class);
						intent.putExtra("musicId", lists.get(position).id);
						intent.putExtra("pic1", lists.get(position).pic1);
						intent.putExtra("zjname", lists.get(position).zhuanjiname);
						intent.putExtra("musicname",lists.get(position).musicname);
						intent.putExtra("singer",lists.get(position).singer);
						context.startActivity(intent);
						dialog.dismiss();
					}
				});
		builder.setDialog_img3(
				R.drawable.menu_down,
				"下载",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MusicInfo musicInfo = setData(position);
						// Downloads use the same MusicInfo built for play-next, so path and
						// duration come from the row's wma and mp3_time.
						DownloadManager.getInstance().download(musicInfo,context,false);
						dialog.dismiss();
					}
				});
		builder.setDialog_img4(
				R.drawable.menu_share,
				"分享",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The share panel is set to silent mode and uses the song id in the title
						// URL and pic1 for both the image path and the image URL.
						OnekeyShare oks = new OnekeyShare();
						oks.setNotification(R.drawable.ic_launcher,context.getString(R.string.app_name));
						oks.setTitle(context.getString(R.string.share));
						oks.setTitleUrl("http://www.musicsite.example/play/"+lists.get(position).id+".htm");
						oks.setText("我正在使用星听音乐 for Android，聆听到这首"+lists.get(position).singer+"的歌《"+lists.get(position).musicname+"》送给您！（分享自@星听音乐，听好歌，上星听。）");
						oks.setImagePath(lists.get(position).pic1);
						oks.setImageUrl("http://img.musicsite.example/"+lists.get(position).pic1);
						oks.setUrl("http://www.musicsite.example/");
						oks.setComment(context.getString(R.string.share));
						oks.setSite(context.getString(R.string.app_name));
						oks.setSiteUrl("http://www.musicsite.example/");
						oks.setSilent(true);
						oks.show(context);
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(
				"取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();}
				});
		// The dialog is built and shown on each tap; the cancel button only dismisses it.
		builder.create().show();
	}
	/**
	 * Copies one row into a new MusicInfo. The singer image, player album and album fields all get
	 * the image host prefixed to pic1, and the play path is the row's wma field.
	 */
	private MusicInfo setData(int position) {
		MusicInfo musicInfo = new MusicInfo();
		musicInfo.setId(lists.get(position).id);
		musicInfo.setMusicName(lists.get(position).musicname);
		musicInfo.setArtist(lists.get(position).singer);
		musicInfo.setSinger_img_path("http://img.musicsite.example/"+lists.get(position).pic1);
		musicInfo.setPlayerAlbum("http://img.musicsite.example/"+lists.get(position).pic1);
		musicInfo.setPath(lists.get(position).wma);
		musicInfo.setAlbum("http://img.musicsite.example/"+lists.get(position).pic1);
		musicInfo.setDuration(lists.get(position).mp3_time);
		musicInfo.setAlbum_name(lists.get(position).zhuanjiname);
		return musicInfo;
	}
}
