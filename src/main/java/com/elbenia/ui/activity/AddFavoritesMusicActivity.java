/*
 * Lets a signed-in user add one song, or a batch of songs, to one of their playlists, and create a
 * new playlist by title. initView reads the item being added from the launching intent, and goes
 * to the login screen instead when the application holds no playlist menu. Choosing a playlist
 * posts the partial query to mHandler as message 0 and finishes; the new-playlist dialog posts the
 * title as message 1. mHandler builds each request URL and runs the GET on a new thread, and the
 * add-song path reports its outcome through showAddResult.
 */
package com.elbenia.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elbenia.R;
import com.elbenia.bean.UserMusicMenu;
import com.elbenia.bean.UserRid;
import com.elbenia.fragment.HomeFragment;
import com.elbenia.manager.BaseApplication;
import com.elbenia.ui.view.DialogEditText;
import com.elbenia.utils.GsonUtils;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.MyBitmapUtils;
import com.elbenia.utils.SharedPreferencesUtils;
import com.elbenia.utils.SimpleClient;
import com.elbenia.utils.ToastShow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.net.URLEncoder;

public class AddFavoritesMusicActivity extends BaseActivity {

	private ImageView music_menu_back_add;
	private ImageView iv_fav_img_add;
	private TextView iv_fav_song_add;
	private TextView iv_fav_singer_add;
	private TextView music_menu_create_add;
	private ListView music_menu_lv_add;
	private UserMusicMenu userMusicMenu;
	/**
	 * Single-song id, sent as sids only when the intent carries no num.
	 */
	private String musicId;
	/**
	 * Login id from shared preferences, empty by default; it begins the uid value of both
	 * requests.
	 */
	private String rid;
	/**
	 * Written on the main thread just before the worker thread starts, then read by that thread.
	 */
	private String addMusicUrl;
	private String gdname;
	DisplayImageOptions options;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.mymusic_add_favorites_music);
		Intent intent = getIntent();
		musicId = intent.getStringExtra("musicId");
		String pic1 = intent.getStringExtra("pic1");
		intent.getStringExtra("zjname");
		String musicname = intent.getStringExtra("musicname");
		final String sids=intent.getStringExtra("sids");
		// A non-null num marks batch mode: the header shows the song count and the request sends
		// the intent's sids instead of musicId.
		final String num=intent.getStringExtra("num");
		String singer = intent.getStringExtra("singer");
		music_menu_back_add = (ImageView) findViewById(R.id.music_menu_back_add);
		iv_fav_img_add = (ImageView) findViewById(R.id.iv_fav_img_add);
		iv_fav_song_add = (TextView) findViewById(R.id.iv_fav_song_add);
		iv_fav_singer_add = (TextView) findViewById(R.id.iv_fav_singer_add);
		music_menu_create_add = (TextView) findViewById(R.id.music_menu_create_add);
		music_menu_lv_add = (ListView) findViewById(R.id.music_menu_lv_add);
		userMusicMenu = (UserMusicMenu) BaseApplication.getApplication().getUserMusicMenu();
		// No cached playlist menu is treated as not logged in: the user is sent to login and this
		// screen closes without binding the list.
		if (userMusicMenu == null) {
			Toast.makeText(this, "您没有登录，请先登录！亲！", Toast.LENGTH_SHORT).show();
			Intent it = new Intent(this, UserLoginRegisterActivity.class);
			startActivity(it);
			finish();
		} else {
			music_menu_lv_add.setAdapter(new MySongMenuAdapter());
			rid =(String) SharedPreferencesUtils.getParam(this, "rid","");
			music_menu_create_add.setVisibility(View.INVISIBLE);
			music_menu_create_add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showAlertDialog();
				}
			});
			music_menu_lv_add.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				private String url;
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String gdid=userMusicMenu.data.get(position).id;
					gdname = userMusicMenu.data.get(position).title;
					if(num!=null){
						// Example: rid 42, playlist id 7 and musicId 1001 give
						// 42&gdid=7&sids=1001, which mHandler appends after uid=.
						url=rid+"&gdid=" + gdid + "&sids=" + sids;
					}else{
						url=rid+"&gdid=" + gdid + "&sids=" + musicId;
					}
					Message msg = new Message();
					msg.obj = url;
					msg.what = 0;
					// The message is queued on the main looper, so mHandler still handles it after
					// finish() and the request proceeds with this screen closed.
					mHandler.sendMessage(msg);
					finish();
				}
			});
			options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_album_pic150) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.default_album_pic150) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.default_album_pic150) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.displayer(new RoundedBitmapDisplayer(0)) // 圆角半径为0
					.build();
			iv_fav_song_add.setText(musicname);
			if(num!=null){
				// pic1 is a path relative to the image host in both modes; only the subtitle
				// differs.
				MyBitmapUtils.bitmapUtils.display(iv_fav_img_add,"http://img.musicsite.example/" + pic1);
				iv_fav_singer_add.setText("共" + num + "首歌曲");
			}else{
				iv_fav_singer_add.setText(singer);
				MyBitmapUtils.bitmapUtils.display(iv_fav_img_add,"http://img.musicsite.example/" + pic1);
			}
			music_menu_back_add.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	Handler mHandler = new Handler() {
		private String addMusicMenuUrl;

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				String url = (String) msg.obj;
				if (url != null && url != null) {
					try {
						addMusicUrl = "http://api.musicsite.example/android/ApiHandler.ashx?action=addsong&uid=" + url;
						LogUtils.e(addMusicUrl);
						new Thread() {
							@Override
							public void run() {
								try {
									SimpleClient.getHttpClient();
									String addMenu = SimpleClient.doGet(addMusicUrl, null);
									LogUtils.e(addMenu);
									UserRid musicMenu = GsonUtils.changeGsonToBean(addMenu, UserRid.class);
									// The home fragment's first page reloads on the UI thread once
									// the reply is parsed, whatever the outcome; a thrown request
									// or parse skips it.
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											HomeFragment.mDatas.get(0).initData();
										}
									});
									// Success needs status 200 and result "1"; anything else,
									// including a null bean, reports failure.
									if (musicMenu != null && musicMenu.status == 200 && "1".equals(musicMenu.result)) {
										LogUtils.e("已经收藏到歌单" + gdname);
										showAddResult(true);
									} else {
										showAddResult(false);
									}
								} catch (Exception e) {
									e.printStackTrace();
									showAddResult(false);
								}
							}
						}.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (msg.what == 1) {
				String url = (String) msg.obj;
				if (url != null && url != null) {
					try {
						// The title is URL-encoded as UTF-8 so spaces and non-ASCII characters
						// survive in the query; an encoding exception is caught below and no
						// request is sent.
						addMusicMenuUrl = "http://api.musicsite.example/android/ApiHandler.ashx?action=diyadd&uid=" + rid
								+ "&title=" + URLEncoder.encode(url, "UTF-8");
						LogUtils.e(addMusicMenuUrl);
						new Thread() {
							@Override
							public void run() {
								try {
									SimpleClient.getHttpClient();
									String addMenu = SimpleClient.doGet(addMusicMenuUrl, null);
									LogUtils.e(addMenu);
									UserRid musicMenu = GsonUtils.changeGsonToBean(addMenu, UserRid.class);
									// Same success rule as adding a song, but a failed creation
									// shows nothing.
									if (musicMenu != null && musicMenu.status == 200 && "1".equals(musicMenu.result)) {
										String s = "http://api.musicsite.example/android/ApiHandler.ashx?action=GetGedan&loginid="
												+ rid;
										// 新建歌单
										ToastShow.toastShow(AddFavoritesMusicActivity.this, "添加歌单成功");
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
		}
	};

	public class MySongMenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns the playlist count, 0 for an empty list. getItem and getItemId are stubs, so
			// the click handler indexes userMusicMenu.data by position directly.
			return userMusicMenu.data.size() != 0 ? userMusicMenu.data.size() : 0;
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
			// Rows are recycled, but the child views are looked up again on every call.
			if (convertView == null) {
				convertView = View.inflate(AddFavoritesMusicActivity.this, R.layout.mymusic_menu_listview_item, null);
			}
			TextView music_menu_detail = (TextView) convertView.findViewById(R.id.music_menu_detail);
			TextView music_menu_name = (TextView) convertView.findViewById(R.id.music_menu_name);
			ImageView music_menu_img = (ImageView) convertView.findViewById(R.id.music_menu_img);
			music_menu_name.setText(userMusicMenu.data.get(position).title);
			music_menu_detail.setText(userMusicMenu.data.get(position).songscount + "首");
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.weidenglu_touxing) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.weidenglu_touxing) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.weidenglu_touxing) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
					.displayer(new RoundedBitmapDisplayer(0)) // 圆角半径为0
					.build();
			MyBitmapUtils.bitmapUtils.display(music_menu_img, userMusicMenu.data.get(position).pic);
			return convertView;
		}
	}

	public void showAlertDialog() {

		DialogEditText.Builder builder = new DialogEditText.Builder(this);

		builder.setTitle("新建歌单");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The text field is read through the builder's static layout field rather than
				// through the dialog passed in.
				EditText message = (EditText) DialogEditText.Builder.layout.findViewById(R.id.message);
				String url = message.getText().toString();
				// An empty title sends nothing; the dialog is already dismissed either way.
				if (!TextUtils.isEmpty(url)) {
					Message msg = new Message();
					msg.obj = url;
					msg.what = 1;
					mHandler.sendMessage(msg);
				}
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
	 * Called from the worker thread, so the toast is posted to the UI thread; gdname was set by
	 * the item click before the request started.
	 */
	private void showAddResult(final boolean success) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (success) {
					ToastShow.toastShow(AddFavoritesMusicActivity.this, "已经收藏到歌单 : " + gdname);
				} else {
					ToastShow.toastShow(AddFavoritesMusicActivity.this, "收藏到歌单失败，请重试");
				}
			}
		});
	}

	@Override
	public void refreshView() {
		
	}

}
