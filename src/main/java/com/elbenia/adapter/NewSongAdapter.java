/*
 * Feeds a ListView with the songs held in section 2 of the home-page data, showing each song's
 * cover, title and singer, plus a heart button and a more-options button. Tapping the heart sends
 * a logged-out user to the login screen. For a logged-in user it toggles the song in the local
 * LoveDao store and posts the matching add or delete URL to mHandler, which runs the request on a
 * new thread. The options button opens a four-action dialog, and setData builds the MusicInfo that
 * the next-play and download actions pass on.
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
 * Every read of the data in this class goes through lists.get(2), so the list given to the
 * constructor must hold at least three entries.
 */
public class NewSongAdapter extends MyBaseAdapter<HomePageInfo.Data, ListView> {

	private String rid;

	public NewSongAdapter(Context context, List<HomePageInfo.Data> homePageData) {
		super(context, homePageData);
	}

	@Override
	public int getCount() {
		// The row count is the size of section 2's content list, so rows map one-to-one onto that
		// list's indexes.
		return lists.get(2).content.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// A new LoveDao is made on each bind and captured by the click listener, so the toggle and
		// the initial icon choice below query the same local store.
		final LoveDao lvdao = new LoveDao(context);
		
		// A recycled row is reused when the ListView offers one, and ViewHolder.get resolves the
		// child views on either a new or a reused row.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.listview_item, null, false);
		}

		ImageView lv_img = (ImageView) ViewHolder.get(convertView, R.id.lv_img);
		TextView tv_song_name = (TextView) ViewHolder.get(convertView,
				R.id.tv_song_name);
		TextView tv_singer_name = (TextView) ViewHolder.get(convertView,
				R.id.tv_singer_name);
		ImageButton activity_main_ib_next = (ImageButton) ViewHolder.get(
				convertView, R.id.activity_main_ib_next);
		final ImageButton activity_main_ib_love = (ImageButton) ViewHolder.get(
				convertView, R.id.activity_main_ib_love);

		// These login values are read once per bind and captured by the heart listener, so a row
		// keeps the values it saw until it is bound again.
		final String rid = (String) SharedPreferencesUtils.getParam(context,"rid", "");
		final String name = (String) SharedPreferencesUtils.getParam(context,"name", "");
		final String imageUrl = (String) SharedPreferencesUtils.getParam(
				context, "imageUrl", "");
		
		activity_main_ib_love.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty rid, the logged-out placeholder name or an empty image URL each count
				// as not logged in, and any one of them sends the user to login instead of
				// toggling.
				if("".equals(rid) || "未登录".equals(name) || "".equals(imageUrl)){
					Intent intent =new Intent(context,UserLoginRegisterActivity.class);
					context.startActivity(intent);
				}else{
					// A count above zero means this song id is already stored locally, so this
					// branch removes it; the local change and icon swap happen first, and the
					// server request is only queued.
					if (lvdao.getDataCount(lists.get(2).content.get(position).id) > 0) {
						// 如果已经收藏，则删除，并替换心状图
						lvdao.delete(lists.get(2).content.get(position).id);
						activity_main_ib_love
								.setImageResource(R.drawable.list_icon_love);
		
						// The rid is read again at click time, so the request carries whatever id
						// is stored when the user taps, not the value captured at bind.
						String rid = (String) SharedPreferencesUtils.getParam(
								context, "rid", "");
						// The delete request passes the user id as uid, playlist 0 as gdid and the
						// song id as sids; the add branch builds the same query with the add
						// action.
						String addMusicUrl = "http://api.9ku.com/android/ApiHandler.ashx?action=delsong&uid="
								+ rid
								+ "&gdid=0&sids="
								+ lists.get(2).content.get(position).id;
						LogUtils.e("已添加到默认歌单"+addMusicUrl);
						// mHandler acts only on what == 0 and expects the URL string in obj.
						Message msg = new Message();
						msg.obj = addMusicUrl;
						msg.what = 0;
						mHandler.sendMessage(msg);
						ToastShow.toastShow(context, "已从默认歌单移除");
					} else {
						// 如果没有收藏，则收藏，并替换心状图
						lvdao.saveLove(lists.get(2).content.get(position).id);
						activity_main_ib_love
								.setImageResource(R.drawable.list_icon_love_ok);
		
						String rid = (String) SharedPreferencesUtils.getParam(
								context, "rid", "");
						String addMusicUrl = "http://api.9ku.com/android/ApiHandler.ashx?action=addsong&uid="
								+ rid
								+ "&gdid=0&sids="
								+ lists.get(2).content.get(position).id;
						LogUtils.e("已添加到默认歌单"+addMusicUrl);
		
						Message msg = new Message();
						msg.obj = addMusicUrl;
						msg.what = 0;
						mHandler.sendMessage(msg);
		
						ToastShow.toastShow(context, "已经收藏到默认歌单");
					}
				}
			}
		});
	
		// The initial icon shows the empty heart for a logged-out user; otherwise it shows the
		// filled heart only when LoveDao holds this song id.
		if("".equals(rid) || "未登录".equals(name) || "".equals(imageUrl)){
			activity_main_ib_love.setImageResource(R.drawable.list_icon_love);
		}else{
			if (lvdao.getDataCount(lists.get(2).content.get(position).id) > 0) {// 判断当前音乐id是否存在，即是否已经收藏
				activity_main_ib_love
						.setImageResource(R.drawable.list_icon_love_ok);
			} else {
				activity_main_ib_love.setImageResource(R.drawable.list_icon_love);
			}
		}

		// The final position is captured, so the dialog always acts on the row that was tapped.
		activity_main_ib_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAlertDialog(position);
			}
		});
		// The cover is loaded asynchronously into lv_img using the shared options and
		// first-display listener from the base adapter.
		imageLoader.displayImage(
				lists.get(2).content.get(position).pic1, lv_img, getOptions(),
				animateFirstListener);
		tv_song_name.setText(lists.get(2).content.get(position).musicname);
		tv_singer_name.setText(lists.get(2).content.get(position).singer);
		
		return convertView;
	}

	/**
	 * Each action below reads the song from section 2 at click time, using the position passed in.
	 */
	public void showAlertDialog(final int position) {
		DialogButton.Builder builder = new DialogButton.Builder(context);
		builder.setTitle(lists.get(2).content.get(position).musicname);// 设置歌曲标题
		
		//下一首播放
		builder.setDialog_img1(R.drawable.menu_nextplay, "下一首播放",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						//传递数据
						Intent intent = new Intent();
						// The song is sent as a Parcelable extra under nextPlayOne in a broadcast,
						// so any receiver registered for this action can queue it.
						intent.setAction("com.elbenia.service.ACTION_NEXT_ONE");
						intent.putExtra("nextPlayOne", (Parcelable) setData(position));
						context.sendBroadcast(intent);
						Toast.makeText(context.getApplicationContext(), "成功添加到下一曲播放！", Toast.LENGTH_SHORT).show();
					}
				});
		
		//添加到歌单
		builder.setDialog_img2(R.drawable.menu_love, "添加到歌单",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 执行添加到歌单界面
						Intent intent = new Intent(context,
								AddFavoritesMusicActivity.class);
						intent.setClass(context, AddFavoritesMusicActivity.class);
						// The playlist screen receives the song's id, small cover, album name,
						// title and singer as separate extras.
						intent.putExtra("musicId",
								lists.get(2).content.get(position).id);
						intent.putExtra("pic1",
								lists.get(2).content.get(position).pic1);
						intent.putExtra("zjname",
								lists.get(2).content.get(position).zjname);
						intent.putExtra("musicname",
								lists.get(2).content.get(position).musicname);
						intent.putExtra("singer",
								lists.get(2).content.get(position).singer);
						context.startActivity(intent);
						dialog.dismiss();
					}
				});
		
		//下载
		builder.setDialog_img3(R.drawable.menu_down, "下载",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The download receives the same MusicInfo shape as next play, and the
						// dialog closes only after the download call returns.
						MusicInfo musicInfo = setData(position);
						//下载歌曲
						DownloadManager.getInstance().download(musicInfo, context, false);
						dialog.dismiss();
					}
				});
		
		//分享
		builder.setDialog_img4(R.drawable.menu_share, "分享",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The share sheet is set up with a title link built from the song id, text
						// naming the singer and title, and pic300 used as both the image path and
						// the image URL.
						OnekeyShare oks = new OnekeyShare();
						oks.setNotification(R.drawable.ic_launcher,
								context.getString(R.string.app_name));
						// 标题
						oks.setTitle(context.getString(R.string.share));
						// 标题的网络链接
						oks.setTitleUrl("http://www.9ku.com/play/"
								+ lists.get(2).content.get(position).id + ".htm");
						// 分享文本
						oks.setText("我正在使用九酷音乐 for Android，聆听到这首"
								+ lists.get(2).content.get(position).singer
								+ "的歌《"
								+ lists.get(2).content.get(position).musicname
								+ "》送给您！（分享自@九酷音乐，听好歌，上九酷。）");
						// 图片路径
						oks.setImagePath(lists.get(2).content.get(position).pic300);
						// 图片的网络路径
						oks.setImageUrl(lists.get(2).content.get(position).pic300);
						// 分享链接
						oks.setUrl("http://www.9ku.com/");
						// 对这条分享的评论
						oks.setComment(context.getString(R.string.share));
						// 分享此内容的网站名称
						oks.setSite(
								context.getString(R.string.app_name));
						// 分享此内容的网站地址
						oks.setSiteUrl("http://www.9ku.com/");
						// 启动分享GUI
						oks.setSilent(true);
						// Because setSilent(true) is set, the share runs silently rather than
						// through an edit screen, and the dialog closes after show.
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
		builder.create().show();
	}
	
	/**
	 * The Handler is created with the no-argument constructor, so handleMessage runs on the thread
	 * that built the adapter; it only checks the message and hands the network work to a new
	 * thread.
	 */
	Handler mHandler = new Handler() {

		private String addMusicUrl;

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				final String url = (String) msg.obj;
				if (url != null) {
					try {
						if (url != null) {
							addMusicUrl = url;
							// Each request gets its own thread and HttpUtils instance, and a cache
							// expiry of 0 stops a repeated GET from being answered from cache.
							new Thread() {
								public void run() {
									HttpUtils httpUtils = new HttpUtils();
									// 设置缓存的过期时间为0，实现数据每次都更新
									httpUtils.configCurrentHttpCacheExpiry(0);
									httpUtils.send(HttpRequest.HttpMethod.GET,
											url, new RequestCallBack<String>() {

												@Override
												public void onLoading(long total,
														long current,
														boolean isUploading) {
												}

												@Override
												public void onStart() {
												}

												// On success, the first HomeFragment data page
												// reloads, so the server's updated favourites appear
												// there; a failure is only logged.
												@Override
												public void onSuccess(
														ResponseInfo<String> responseInfo) {
													// 请求数据成功时，刷新数据为新数据
													HomeFragment.mDatas.get(0).initData();
												}

												@Override
												public void onFailure(HttpException error,
														String msg) {
													LogUtils.d("收藏失败!");
												}
											});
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
	 * Copies song i of section 2 into a new MusicInfo. zjpic and pic300 are prefixed with the
	 * fixed image host, so zjpic "a.jpg" becomes host + "a.jpg" for both the singer image and the
	 * album. wma and mp3_time are copied unchanged.
	 */
	private MusicInfo setData(int i){
		MusicInfo musicInfo = new MusicInfo();
		
		musicInfo.setId(lists.get(2).content.get(i).id);
		musicInfo.setMusicName(lists.get(2).content.get(i).musicname);
		musicInfo.setArtist(lists.get(2).content.get(i).singer);
		musicInfo.setSinger_img_path("http://img.9ku.com/"+lists.get(2).content.get(i).zjpic);
		musicInfo.setPlayerAlbum("http://img.9ku.com/"+lists.get(2).content.get(i).pic300);
		musicInfo.setPath(lists.get(2).content.get(i).wma);
		musicInfo.setAlbum("http://img.9ku.com/"+lists.get(2).content.get(i).zjpic);
		musicInfo.setDuration(lists.get(2).content.get(i).mp3_time);
		musicInfo.setAlbum_name(lists.get(2).content.get(i).zjname);
		return musicInfo;
	}
}
