/*
 * Shows albums and their songs in a pager. Depending on the constructor, it shows either one
 * album's song list (from a search result or from the player) or a singer's album list whose rows
 * open a song list. initData picks the mode, and initWidget binds the album-detail widgets found
 * on the application's shared view. Cache-then-network helpers then fill singerAlbumsInfo or
 * singerAlbumsDetailsInfo from JSON stored in SharedPreferences under the request URL. Click
 * handlers read those parsed fields together with the shared pic, name and zjid strings, so the
 * song details must be parsed before the play and shuffle buttons are used. Playback is requested
 * by broadcasting ACTION_PLAY_ITEM with lists built by setData or setData2, while mHandler runs
 * favourite requests and shows the blurred header image.
 */
package com.elbenia.pager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbenia.R;
import com.elbenia.ViewHolder;
import com.elbenia.bean.MusicInfo;
import com.elbenia.bean.SearchResultInfo;
import com.elbenia.bean.SingerAlbumsDetailsInfo;
import com.elbenia.bean.SingerAlbumsInfo;
import com.elbenia.localmusic.SwitchDao;
import com.elbenia.manager.BaseApplication;
import com.elbenia.manager.DownloadManager;
import com.elbenia.ui.activity.AddFavoritesMusicActivity;
import com.elbenia.ui.activity.PlayerImageDetailsActivity;
import com.elbenia.ui.view.BlurImageViewUtils;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.elbenia.ui.view.DialogButton;
import com.elbenia.utils.GsonUtils;
import com.elbenia.utils.ImageUtil;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.MyBitmapUtils;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AlbumsPager extends BasePager {
	private SingerAlbumsAdapter singerAlbumsAdapter;
	private String urlString;
	/**
	 * Singer page container. A tapped album row hides it, and the title arrow set in initWidget
	 * shows it again.
	 */
	private FrameLayout elbenia_main_view_singer;
	@ViewInject(R.id.pb_lv_singer_details_albums_pager)
	private ProgressBar pb_lv_singer_details_albums_pager;
	@ViewInject(R.id.lv_singer_details_albums_pager)
	private PullToRefreshListView lv_singer_details_albums_pager;
	/**
	 * Parsed album list for the album-list mode. Only a response with status 200 and non-null data
	 * replaces it, and SingerAlbumsAdapter and the row click read it by index.
	 */
	private SingerAlbumsInfo singerAlbumsInfo;
	private RelativeLayout elbenia_main_view;
	private PullToRefreshListView lv_rank_details_pager;
	private ProgressBar pb_rank_details_pager;
	/**
	 * Song list of the album currently shown. It stays null until processDataRank or
	 * processDataRank2 accepts a status-200 response, and every play, download and song-menu
	 * action reads it.
	 */
	private SingerAlbumsDetailsInfo singerAlbumsDetailsInfo;
	private ImageView top_ranks_iv_view;
	/**
	 * Source bitmap that cutPicture scales to the screen and crops into showPic.
	 */
	private Bitmap bitmap;
	private Bitmap showPic;
	private ImageView singer_details_img_albums;
	private TextView tv_rank_name;
	private TextView tv_rank_date;
	private ImageButton rank_ib_detail;
	private ImageButton rank_ib_play;
	/**
	 * Root view from BaseApplication.getView(). initWidget looks up every album-detail widget
	 * inside it, so it is assigned before each initWidget call.
	 */
	private View view2;
	/**
	 * True by default. Only the search-result constructor can set it false, which sends initData
	 * down the search branch.
	 */
	private boolean notSearchResult = true;
	/**
	 * Album id sent as the tag when the whole album is saved as a playlist from
	 * showAlertDialogDefalt.
	 */
	private String zjid;
	private TextView tv_randomplay;
	private TextView tv_music_download;
	/**
	 * Full cover URL of the album on screen. It is displayed circular, passed to the image viewer
	 * and the share dialog, and stored as playerAlbum in every MusicInfo built here.
	 */
	private String pic;
	/**
	 * Album name shown in tv_rank_name, sent as the playlist title and stored as album_name in
	 * each MusicInfo.
	 */
	private String name;
	private String time;
	private String path;
	/**
	 * Display options shared by every image load in this pager. Each loader call rebuilds the
	 * options just before use, including each album-list row.
	 */
	DisplayImageOptions options;
	/**
	 * Holds the last list built by setData or setData2. Each call replaces it with a new list.
	 */
	private ArrayList<MusicInfo> musicList;
	private FrameLayout elbenia_main_view_rank;
	private ImageView singer_details_title_left;
	/**
	 * Set only by the four-argument constructor. setData copies it into each MusicInfo as both
	 * singer image path and album.
	 */
	private String picUrl;
	private ProgressBar pb_musiclib_singer_albums_details_view;
	private FrameLayout content_loading_view;
	/**
	 * Album id used to build the album share link. The search-result constructor and a tapped
	 * album row assign it.
	 */
	private String zhuanjiid;
	private String musicListUrl;
	private String albumsUrl;
	private String singerId;
	/**
	 * True by default. Only the first constructor can set it false, selecting the branch that
	 * loads songs by album id.
	 */
	private boolean notFromPlayer = true;
	private String albumsUrl2;
	private String id;
	private String zhuanjiname;
	/**
	 * Search results, set only by the second constructor. When non-null, the playlist-save action
	 * also takes zjid from the entry at position.
	 */
	private List<SearchResultInfo.Data3> albums;
	private int position;
	private String musicImage;
	/**
	 * Listener that blurs each loaded header image before it is shown; mHandler uses it for
	 * message 1.
	 */
	public ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	/**
	 * When notFromPlayer is false, singerid is used as the AlbumId of the song list query and musicImage
	 * is shown as the cover.
	 */
	public AlbumsPager(Context context, String url, String singerid, String musicImage, String zhuanjiname, boolean notFromPlayer) {
		// Player mode: singerid is later used as the AlbumId query value, and musicImage and
		// zhuanjiname supply the cover and title.
		super(context);
		this.musicListUrl = url;
		this.singerId = singerid;
		this.musicImage = musicImage;
		this.notFromPlayer = notFromPlayer;
		this.zhuanjiname = zhuanjiname;
	}
	
	/**
	 * The album's pic, name and id are read here, so position must index albums. A false
	 * notSearchResult selects the search-result branch of initData.
	 */
	public AlbumsPager(Context context, List<SearchResultInfo.Data3> albums, boolean notSearchResult, int position) {
		super(context);
		this.albums = albums;
		this.notSearchResult = notSearchResult;
		this.position = position;
		this.musicImage = albums.get(position).pic;
		this.zhuanjiname = albums.get(position).zjname;
		this.zhuanjiid = albums.get(position).id;
	}

	/**
	 * Album-list mode: string is the album-list path appended to the API host in initData, and pic
	 * becomes picUrl for every MusicInfo built later.
	 */
	public AlbumsPager(Context context, String string, String id, String pic) {
		super(context);
		this.albumsUrl2 = string;
		this.id = id;
		this.picUrl = pic;
	}

	@Override
	public View initView() {
		View view = View.inflate(context,
				R.layout.musiclib_singer_details_albums_listview, null);
		ViewUtils.inject(this, view);
		return view;
	}

	/**
	 * Picks one of three modes. When notSearchResult is false, it shows the album at position in the search
	 * list. Otherwise, when notFromPlayer is false, it shows the song list for album id singerId. In the
	 * remaining case it loads the album list from albumsUrl2.
	 */
	@Override
	@SuppressLint("NewApi")
	public void initData() {
		if (!notSearchResult) {
			// The album-detail widgets live on the application's shared view, so view2 is fetched
			// before initWidget looks them up.
			view2 = BaseApplication.getApplication().getView();
			initWidget();
			// Making content_loading_view visible shows the album detail page right away, before
			// its songs arrive.
			content_loading_view.setVisibility(View.VISIBLE);
			// The result's pic holds a relative path, which is appended to the image host to form
			// the cover URL.
			pic = "http://img.music.example/" + albums.get(position).pic;
			name = albums.get(position).zjname;
			time = albums.get(position).zjpubtime;
			// The result's url path gets "0" appended. The resulting full string is both the
			// request URL and the SharedPreferences cache key.
			urlString = "http://api.music.example/" + albums.get(position).url + "0";
			LogUtils.e(urlString);
			// CircleBitmapDisplayer draws the cover as a circle. With memory caching off, repeated
			// loads come from the disk cache.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_album_pic150)
					.showImageForEmptyUri(R.drawable.default_album_pic150)
					.showImageOnFail(R.drawable.default_album_pic150)
					.cacheInMemory(false).cacheOnDisk(true).resetViewBeforeLoading(false)
					.displayer(new CircleBitmapDisplayer()).build();
			imageLoader.displayImage(pic, singer_details_img_albums,
					options);
			// The click opens the full-screen image viewer. It passes the cover URL, position 100,
			// and the thumbnail's on-screen x, y, width and height, and it turns off the
			// transition animation.
			if (pic != null) {
				singer_details_img_albums.setOnClickListener(new View.OnClickListener() {
				
					@Override
					public void onClick(View v) {
						if(pic != null){
							Intent intent = new Intent(context,PlayerImageDetailsActivity.class);
							intent.putExtra("images", pic);
							intent.putExtra("position", 100);
							int[] location = new int[2] ;    
							singer_details_img_albums.getLocationOnScreen(location);  
							intent.putExtra("locationX", location[0]);
							intent.putExtra("locationY", location[1]);
							intent.putExtra("width", singer_details_img_albums.getWidth());
							intent.putExtra("height", singer_details_img_albums.getHeight());
							context.startActivity(intent); 
							((Activity) context).overridePendingTransition(0, 0);
						}else{
							ToastShow.toastShow(context, "图片资源不存在");
						}
						
					}
				});
			}
			// The header background is loaded through mHandler message 1, which displays the same
			// cover blurred in top_ranks_iv_view.
			Message msg = new Message();
			msg.obj = pic;
			msg.what = 1;
			mHandler.sendMessage(msg);
			// Shows any cached song list first, then requests it again. processDataRank sets
			// singerAlbumsDetailsInfo, which the buttons wired below depend on.
			setSingerDetailsView(urlString);
			tv_music_download.setOnClickListener(new View.OnClickListener() {
				
				

				@Override
				public void onClick(View v) {
					// The toast appears before anything is queued, even when no song details have
					// been parsed yet.
					ToastShow.toastShow(context, "已全部加入下载队列");
						new Thread(new Runnable() {
						
						@Override	
						public void run() {
							// Runs off the UI thread over the loaded song details.
							// Nothing is queued until singerAlbumsDetailsInfo has been set by
							// processDataRank.
							if (singerAlbumsDetailsInfo == null) {
								return;
							}
							for (int i = 0; i < singerAlbumsDetailsInfo.data.size(); i++) {
								MusicInfo musicInfo = setData(i);
								DownloadManager.getInstance().download(musicInfo, context, true);
							}
						}
					}).start();
					
				}
			});
			tv_randomplay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Every playback path here clears both application flags before building the
					// list.
					BaseApplication.getApplication().setBoolean2(false);
					BaseApplication.getApplication().setBoolean3(false);
					// When the Wi-Fi-only switch reads "on", playback starts only if Wi-Fi is
					// enabled. Otherwise one of two toasts tells apart another network from no
					// network. With the switch off, playback starts directly.
					String stateWifi = new SwitchDao(context).getSwitchStateByname("wifi");
					boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
					if (stateWifi.equals("on")) { //开启状态
						if (wifiOpen) {//wifi开启
							
							// setData2 returns a shuffled list, and position 0 starts playback at
							// the first song of that shuffled order.
							ArrayList<MusicInfo> musicList = setData2();
							
							Intent intent = new Intent();
							intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
							intent.putParcelableArrayListExtra("musicList", musicList);
							intent.putExtra("position", 0);
							intent.putExtra("where", "internet");
							context.sendBroadcast(intent);
						}else {
							boolean netWorkAvaliable = NetWorkHelper.isNetWorkAvaliable(context);
							if (netWorkAvaliable) {
								ToastShow.toastShow(context, "当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
							}else{
								ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
							}
						}
					}else {
						ArrayList<MusicInfo> musicList = setData2();
						Intent intent = new Intent();
						intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
						intent.putParcelableArrayListExtra("musicList", musicList);
						intent.putExtra("position", 0);
						intent.putExtra("where", "internet");
						context.sendBroadcast(intent);
						
					}
					
					
				}
			});
			// Play-all builds the ordered list on a new thread and broadcasts from there. setData
			// is synchronized, so it cannot interleave with a setData2 call rebuilding musicList.
			rank_ib_play.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					BaseApplication.getApplication().setBoolean2(false);
					BaseApplication.getApplication().setBoolean3(false);
					String stateWifi = new SwitchDao(context).getSwitchStateByname("wifi");
					boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
					if (stateWifi.equals("on")) { //开启状态
						if (wifiOpen) {//wifi开启
							
							new Thread(){
								
								public void run() {
									super.run();
									ArrayList<MusicInfo> musicList = setData();
									
									Intent intent = new Intent();
									intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
									intent.putParcelableArrayListExtra("musicList", musicList);
									intent.putExtra("position", 0);
									intent.putExtra("where", "internet");
									context.sendBroadcast(intent);
								};
							}.start();
						}else {
							boolean netWorkAvaliable = NetWorkHelper.isNetWorkAvaliable(context);
							if (netWorkAvaliable) {
								ToastShow.toastShow(context, "当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
							}else{
								ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
							}
						}
					}else {
						
						new Thread(){
							
							public void run() {
								super.run();
								ArrayList<MusicInfo> musicList = setData();
								
								Intent intent = new Intent();
								intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
								intent.putParcelableArrayListExtra("musicList", musicList);
								intent.putExtra("position", 0);
								intent.putExtra("where", "internet");
								context.sendBroadcast(intent);
							};
						}.start();
					}
				}
			});
			// Opens the album menu: save as playlist, batch download, share.
			rank_ib_detail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showAlertDialogDefalt();
					
				}
			});
		}else{
			if (!notFromPlayer) {
				// Player branch: the same widgets are bound, but song details come through the
				// Rank2 helpers.
				view2 = BaseApplication.getApplication().getView();
				initWidget();
				// This replaces the listener initWidget just set on the same arrow. Going back
				// from here only swaps the two containers and does not rerun initData.
				singer_details_title_left.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						elbenia_main_view.setVisibility(View.VISIBLE);
						elbenia_main_view_rank.setVisibility(View.INVISIBLE);
						
					}
				});
				pic = musicImage;
				name = zhuanjiname;
				zjid = singerId;
				// singerId is used as AlbumId, and PageSize 999 asks for the whole album in one
				// page. The full URL is also the cache key.
				urlString = "http://api.music.example/android/ApiHandler.ashx?action=getsongsbyalbumid&AlbumId=" + singerId + "&PageIndex=1&PageSize=999";
				LogUtils.e(urlString);
				options = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.default_album_pic150)
						.showImageForEmptyUri(R.drawable.default_album_pic150)
						.showImageOnFail(R.drawable.default_album_pic150)
						.cacheInMemory(false).cacheOnDisk(true).resetViewBeforeLoading(false)
						.displayer(new CircleBitmapDisplayer()).build();
				imageLoader.displayImage(pic, singer_details_img_albums,
						options);
				if (pic != null) {
					singer_details_img_albums.setOnClickListener(new View.OnClickListener() {
					
						@Override
						public void onClick(View v) {
							if(pic != null){
								Intent intent = new Intent(context,PlayerImageDetailsActivity.class);
								intent.putExtra("images", pic);
								intent.putExtra("position", 100);
								int[] location = new int[2] ;    
								singer_details_img_albums.getLocationOnScreen(location);  
								intent.putExtra("locationX", location[0]);
								intent.putExtra("locationY", location[1]);
								intent.putExtra("width", singer_details_img_albums.getWidth());
								intent.putExtra("height", singer_details_img_albums.getHeight());
								context.startActivity(intent); 
								((Activity) context).overridePendingTransition(0, 0);
							}else{
								ToastShow.toastShow(context, "图片资源不存在");
							}
							
						}
					});
				}
				Message msg = new Message();
				msg.obj = pic;
				msg.what = 1;
				mHandler.sendMessage(msg);
				// setSingerDetailsView2 parses like setSingerDetailsView but leaves the
				// download-all label unchanged.
				setSingerDetailsView2(urlString);
				tv_music_download.setOnClickListener(new View.OnClickListener() {
					
					

					@Override
					public void onClick(View v) {
						ToastShow.toastShow(context, "已全部加入下载队列");
							new Thread(new Runnable() {
							
							@Override	
							public void run() {
								// Same guard as the search branch: nothing is queued before a song
								// list has been parsed.
								if (singerAlbumsDetailsInfo == null) {
									return;
								}
								for (int i = 0; i < singerAlbumsDetailsInfo.data.size(); i++) {
									MusicInfo musicInfo = setData(i);
									DownloadManager.getInstance().download(musicInfo, context, true);
								}
							}
						}).start();
						
					}
				});
				tv_randomplay.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						BaseApplication.getApplication().setBoolean2(false);
						BaseApplication.getApplication().setBoolean3(false);
						String stateWifi = new SwitchDao(context).getSwitchStateByname("wifi");
						boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
						if (stateWifi.equals("on")) { //开启状态
							if (wifiOpen) {//wifi开启
								
								ArrayList<MusicInfo> musicList = setData2();
								
								Intent intent = new Intent();
								intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
								intent.putParcelableArrayListExtra("musicList", musicList);
								intent.putExtra("position", 0);
								intent.putExtra("where", "internet");
								context.sendBroadcast(intent);
							}else {
								boolean netWorkAvaliable = NetWorkHelper.isNetWorkAvaliable(context);
								if (netWorkAvaliable) {
									ToastShow.toastShow(context, "当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
								}else{
									ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
								}
							}
						}else {
							ArrayList<MusicInfo> musicList = setData2();
							Intent intent = new Intent();
							intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
							intent.putParcelableArrayListExtra("musicList", musicList);
							intent.putExtra("position", 0);
							intent.putExtra("where", "internet");
							context.sendBroadcast(intent);
							
						}
						
						
					}
				});
				rank_ib_play.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						BaseApplication.getApplication().setBoolean2(false);
						BaseApplication.getApplication().setBoolean3(false);
						String stateWifi = new SwitchDao(context).getSwitchStateByname("wifi");
						boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
						if (stateWifi.equals("on")) { //开启状态
							if (wifiOpen) {//wifi开启
								
								new Thread(){
									
									public void run() {
										super.run();
										ArrayList<MusicInfo> musicList = setData();
										
										Intent intent = new Intent();
										intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
										intent.putParcelableArrayListExtra("musicList", musicList);
										intent.putExtra("position", 0);
										intent.putExtra("where", "internet");
										context.sendBroadcast(intent);
									};
								}.start();
							}else {
								boolean netWorkAvaliable = NetWorkHelper.isNetWorkAvaliable(context);
								if (netWorkAvaliable) {
									ToastShow.toastShow(context, "当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
								}else{
									ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
								}
							}
						}else {
							
							new Thread(){
								
								public void run() {
									super.run();
									ArrayList<MusicInfo> musicList = setData();
									
									Intent intent = new Intent();
									intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
									intent.putParcelableArrayListExtra("musicList", musicList);
									intent.putExtra("position", 0);
									intent.putExtra("where", "internet");
									context.sendBroadcast(intent);
								};
							}.start();
						}
					}
				});
				rank_ib_detail.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showAlertDialogDefalt();
						
					}
				});
			}else {
				// Album-list mode: the relative path from the constructor is appended to the API
				// host.
				albumsUrl = "http://api.music.example/" + albumsUrl2;
				parseAlbumsUrl(albumsUrl);
				LogUtils.e(albumsUrl);
			}
		}
		
	}
	/**
	 * Binds the detail widgets, shows any cached album list at once, then always requests a fresh
	 * one. For example, with cached JSON the rows appear immediately and are replaced when the
	 * response is parsed. With an empty cache only the response fills the list. On failure only a
	 * log line is written, so the cached rows stay.
	 */
	private void parseAlbumsUrl(final String albumsUrl) {
		view2 = BaseApplication.getApplication().getView();
		initWidget();
		// The cache key is the full request URL. A missing entry yields the empty default, which
		// TextUtils.isEmpty skips.
		String result = SharedPreferencesUtils.getString(context, albumsUrl,"");
		LogUtils.w(result);
			if (!TextUtils.isEmpty(result)) {
			processData(result);
		}
		getMusicLibData(albumsUrl);
	}
	
	/**
	 * The raw body is saved before parsing, so a non-200 response is also cached. processData
	 * ignores such a body now and on the next cached read.
	 */
	private void getMusicLibData(final String albumsUrl) {
		load(HttpRequest.HttpMethod.GET, albumsUrl, null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				SharedPreferencesUtils.saveString(context, albumsUrl, responseInfo.result);
				LogUtils.d(responseInfo.result);
				processData(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				LogUtils.e("数据失败");
			}
		});

	}
	private void processData(String result) {
		// The progress bar is hidden first, so it disappears even when parsing fails.
		pb_lv_singer_details_albums_pager.setVisibility(View.INVISIBLE);
		SingerAlbumsInfo parsed = GsonUtils.changeGsonToBean(result,
				SingerAlbumsInfo.class);

		// A failed parse, a status other than 200 or missing data leaves the previous list,
		// adapter and click listener as they were.
		if (parsed != null && parsed.status == 200 &&  parsed.data != null) {
			singerAlbumsInfo = parsed;

			// 设置适配器
			singerAlbumsAdapter = new SingerAlbumsAdapter();
			lv_singer_details_albums_pager.getRefreshableView().setAdapter(
					singerAlbumsAdapter);

			// 设置上拉刷新和下拉加载都生效
			lv_singer_details_albums_pager.setMode(PullToRefreshBase.Mode.BOTH);

			lv_singer_details_albums_pager.getRefreshableView()
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						

						// This field belongs to the listener and hides the pager's urlString. The
						// album URL built below is stored here and the pager's own field keeps its
						// value.
						private String urlString;

						@Override
						@SuppressLint("NewApi")
						public void onItemClick(AdapterView<?> parent,
								View view, final int position, long id) {
							
							// List positions run one ahead of data indices here, so tapping
							// position 1 reads data.get(0). The same offset applies to every read
							// in this handler.
							pic = "http://img.music.example/" + singerAlbumsInfo.data.get(position - 1).zjpic;
							name = singerAlbumsInfo.data.get(position - 1).zjname;
							// zhuanjiname and zhuanjiid follow the tapped album for the share text
							// and link, and zjid feeds the playlist save.
							zhuanjiname = name;
							time = singerAlbumsInfo.data.get(position - 1).zjpubtime;
							zjid = singerAlbumsInfo.data.get(position - 1).id;
							zhuanjiid = zjid;
							urlString = "http://api.music.example/android/ApiHandler.ashx?action=getsongsbyalbumid&AlbumId="
									+ singerAlbumsInfo.data.get(position - 1).id + "&PageIndex=1&PageSize=999";
							LogUtils.e(urlString);
							// Unlike the initData branches, these options also cache the cover in
							// memory.
							options = new DisplayImageOptions.Builder()
									.showImageOnLoading(R.drawable.default_album_pic150)
									.showImageForEmptyUri(R.drawable.default_album_pic150)
									.showImageOnFail(R.drawable.default_album_pic150)
									.cacheInMemory(true).resetViewBeforeLoading(false).cacheOnDisk(true)
									.displayer(new CircleBitmapDisplayer()).build();
							imageLoader.displayImage(pic, singer_details_img_albums,
									options);
							if (pic != null) {
								singer_details_img_albums.setOnClickListener(new View.OnClickListener() {
								
									@Override
									public void onClick(View v) {
										if(pic != null){
											Intent intent = new Intent(context,PlayerImageDetailsActivity.class);
											intent.putExtra("images", pic);
											intent.putExtra("position", 100);
											int[] location = new int[2] ;    
											singer_details_img_albums.getLocationOnScreen(location);  
											intent.putExtra("locationX", location[0]);
											intent.putExtra("locationY", location[1]);
											intent.putExtra("width", singer_details_img_albums.getWidth());
											intent.putExtra("height", singer_details_img_albums.getHeight());
											context.startActivity(intent); 
											((Activity) context).overridePendingTransition(0, 0);
										}else{
											ToastShow.toastShow(context, "图片资源不存在");
										}
										
									}
								});
							}
							Message msg = new Message();
							msg.obj = pic;
							msg.what = 1;
							mHandler.sendMessage(msg);
							// Loads the tapped album's songs, cache first. processDataRank then
							// sets the singerAlbumsDetailsInfo that the buttons below read when
							// clicked.
							setSingerDetailsView(urlString);
							// The listeners are attached again on every tap. Each set call
							// replaces the previous one, and they read the shared fields at click
							// time.
							tv_music_download.setOnClickListener(new View.OnClickListener() {
								
								

								@Override
								public void onClick(View v) {
									ToastShow.toastShow(context, "已全部加入下载队列");
										new Thread(new Runnable() {
										
										@Override	
										public void run() {
											if (singerAlbumsDetailsInfo == null) {
												return;
											}
											for (int i = 0; i < singerAlbumsDetailsInfo.data.size(); i++) {
												MusicInfo musicInfo = setData(i);
												DownloadManager.getInstance().download(musicInfo, context, true);
											}
										}
									}).start();
									
								}
							});
							tv_randomplay.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									BaseApplication.getApplication().setBoolean2(false);
									BaseApplication.getApplication().setBoolean3(false);
									String stateWifi = new SwitchDao(context).getSwitchStateByname("wifi");
									boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
									if (stateWifi.equals("on")) { //开启状态
										if (wifiOpen) {//wifi开启
											
											ArrayList<MusicInfo> musicList = setData2();
											
											Intent intent = new Intent();
											intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
											intent.putParcelableArrayListExtra("musicList", musicList);
											intent.putExtra("position", 0);
											intent.putExtra("where", "internet");
											context.sendBroadcast(intent);
										}else {
											boolean netWorkAvaliable = NetWorkHelper.isNetWorkAvaliable(context);
											if (netWorkAvaliable) {
												ToastShow.toastShow(context, "当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
											}else{
												ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
											}
										}
									}else {
										ArrayList<MusicInfo> musicList = setData2();
										Intent intent = new Intent();
										intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
										intent.putParcelableArrayListExtra("musicList", musicList);
										intent.putExtra("position", 0);
										intent.putExtra("where", "internet");
										context.sendBroadcast(intent);
										
									}
									
									
								}
							});
							rank_ib_play.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									
									BaseApplication.getApplication().setBoolean2(false);
									BaseApplication.getApplication().setBoolean3(false);
									String stateWifi = new SwitchDao(context).getSwitchStateByname("wifi");
									boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
									if (stateWifi.equals("on")) { //开启状态
										if (wifiOpen) {//wifi开启
											
											new Thread(){
												
												public void run() {
													super.run();
													ArrayList<MusicInfo> musicList = setData();
													
													Intent intent = new Intent();
													intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
													intent.putParcelableArrayListExtra("musicList", musicList);
													intent.putExtra("position", 0);
													intent.putExtra("where", "internet");
													context.sendBroadcast(intent);
												};
											}.start();
										}else {
											boolean netWorkAvaliable = NetWorkHelper.isNetWorkAvaliable(context);
											if (netWorkAvaliable) {
												ToastShow.toastShow(context, "当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
											}else{
												ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
											}
										}
									}else {
										
										new Thread(){
											
											public void run() {
												super.run();
												ArrayList<MusicInfo> musicList = setData();
												
												Intent intent = new Intent();
												intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
												intent.putParcelableArrayListExtra("musicList", musicList);
												intent.putExtra("position", 0);
												intent.putExtra("where", "internet");
												context.sendBroadcast(intent);
											};
										}.start();
									}
								}
							});
							rank_ib_detail.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									showAlertDialogDefalt();
									
								}
							});
							// Switches from the singer page to the album detail page while its
							// songs load.
							elbenia_main_view_singer.setVisibility(View.INVISIBLE);
							content_loading_view.setVisibility(View.VISIBLE);
						}
					});

		}
	}
	/**
	 * Builds the album menu, whose actions read the current pic, name, zjid, zhuanjiid and
	 * singerAlbumsDetailsInfo when chosen rather than when the menu opens.
	 */
	public void showAlertDialogDefalt() {  
		DialogButton.Builder builder=new DialogButton.Builder(context);  
		builder.setDialog_img1(R.drawable.menu_love, "收藏为歌单", new DialogInterface.OnClickListener() {  
		     @Override  
		     public void onClick(DialogInterface dialog, int which) {  
		    	
		    	 	// The user id comes from the "rid" preference, which is an empty string when
		    	 	// unset.
		    	 	String uid = (String) SharedPreferencesUtils.getParam(context, "rid", "");
		    	 	// For search results zjid comes from the selected entry. Otherwise it keeps
		    	 	// the id set in initData or that of the last tapped album.
		    	 	if (albums != null) {
		    	 		zjid = albums.get(position).id;
					}
		    	 	String urlString = "http://api.music.example/android/apihandler.ashx?action=AddGeDanAll&uid=" + uid + "&tag=" + zjid + "&type=album&title=" + Uri.encode(name) + "&pic=" + Uri.encode(pic);
		    	 	LogUtils.e(urlString);
	    			HttpUtils http = new HttpUtils();
		    		// A zero cache expiry keeps this request from being answered by the xUtils
		    		// HTTP cache.
		    		http.configCurrentHttpCacheExpiry(0);
		    		http.send(HttpRequest.HttpMethod.GET, urlString, new RequestCallBack<String>() {
		    			@Override
		    			public void onLoading(long total, long current, boolean isUploading) {
		    			LogUtils.d("正在获取数据.....");
		    			}
		    			@Override
		    			public void onSuccess(ResponseInfo<String> responseInfo) {
		    				ToastShow.toastShow(context, "添加歌单成功");
		    			}
		    			@Override
		    			public void onStart() {
		    			}
	    				
	    				@Override
	    				public void onFailure(HttpException error, String msg) {
	    					LogUtils.d("获取数据失败!" + msg);
	    	}
			});
		// The dialog closes right after the request is sent; the success toast arrives later from
		// the callback.
		dialog.dismiss();
		    	 	    }  
		    });
		// Queues every parsed song for download on a background thread.
		builder.setDialog_img2(R.drawable.menu_down, "批量下载", new DialogInterface.OnClickListener() {  
		     @Override  
		     public void onClick(DialogInterface dialog, int which) {  
		    		ToastShow.toastShow(context, "已全部加入下载队列");
					new Thread(new Runnable() {
						
						@Override	
						public void run() {
							// Each of the album's songs is built from singerAlbumsDetailsInfo.
							// Any exception stops the loop and is only logged.
							if (singerAlbumsDetailsInfo != null) {
								// The loop reads singerAlbumsDetailsInfo live, so a failure
								// partway leaves the earlier songs queued.
								try {
									
									
									for (int i = 0; i < singerAlbumsDetailsInfo.data.size(); i++) {
										MusicInfo musicInfo = setData(i);
										DownloadManager.getInstance().download(musicInfo, context, true);
									}
								} catch (Exception e) {
									LogUtils.e("歌曲列表为空！");
								}
							}
						}
					}).start();
					
		    	 dialog.dismiss();
		     }  
		});
		// Shares the current album through OnekeyShare with a link built from zhuanjiid and text
		// naming zhuanjiname.
		builder.setDialog_img3(R.drawable.menu_share, "分享", new DialogInterface.OnClickListener() {  
		    @Override  
		    public void onClick(DialogInterface dialog, int which) {  
		   	 OnekeyShare oks = new OnekeyShare();
				oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
		   	 oks.setTitle(context.getString(R.string.share));
		   	 oks.setTitleUrl("http://www.music.example/zjmusic/"
		   			 + zhuanjiid
		   			 + ".htm");
		   	 oks.setText("我正在使用示例音乐 for Android，聆听专辑《" + zhuanjiname + "》！（分享自@示例音乐，听好歌，上示例。）");
		     // pic serves as both the local path and the URL of the shared image.
		     oks.setImagePath(pic);
		   	 oks.setImageUrl(pic);
		    	 oks.setUrl("http://www.music.example/");
		   	 oks.setComment(context.getString(R.string.share));
		   	 oks.setSite(context.getString(R.string.app_name));
		   	 oks.setSiteUrl("http://www.music.example/");
		   	 // Silent mode shares without the library's edit page.
		   	 oks.setSilent(true);
		   	 oks.show(context);
		    	 dialog.dismiss();
		    }  
		});
		// The fourth entry has an empty label and a click handler that does nothing.
		builder.setDialog_img4(R.drawable.menu_bg2, "", new DialogInterface.OnClickListener() {  
		    @Override  
		    public void onClick(DialogInterface dialog, int which) {  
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
	 * Rebuilds the musicList field as a new list from the loaded details in server order. A list
	 * returned earlier is left as it was. Requires singerAlbumsDetailsInfo to be loaded.
	 */
	private synchronized ArrayList<MusicInfo> setData() {
		// The list is built fresh on each call. Callers holding an earlier list keep their own
		// copy.
		musicList = null;
		musicList = new ArrayList<MusicInfo>();
		MusicInfo musicInfo;
		// This loop reads singerAlbumsDetailsInfo without a null check. Empty data yields an empty
		// list.
		for (int i = 0; i < singerAlbumsDetailsInfo.data.size(); i++) {
			 musicInfo = new MusicInfo();
				
			musicInfo.setId(singerAlbumsDetailsInfo.data.get(i).id);
			musicInfo.setMusicName(singerAlbumsDetailsInfo.data.get(i).musicname);
			musicInfo.setArtist(singerAlbumsDetailsInfo.data.get(i).singer);
			// picUrl fills both singer image path and album, while pic fills playerAlbum. Outside
			// the album-list mode picUrl is unassigned and those two are null.
			musicInfo.setSinger_img_path(picUrl);	
			musicInfo.setPlayerAlbum(pic);
			musicInfo.setPath(singerAlbumsDetailsInfo.data.get(i).wma);
			musicInfo.setAlbum(picUrl);
			musicInfo.setDuration(singerAlbumsDetailsInfo.data.get(i).mp3_time);
			musicInfo.setAlbum_name(name);
			musicList.add(musicInfo);
		}
		return musicList;
	}
	/**
	 * Same mapping as setData, then Collections.shuffle. For example, songs [A, B, C] might become
	 * [C, A, B], and a broadcast with position 0 then starts with C.
	 */
	private synchronized ArrayList<MusicInfo> setData2() {
		musicList = null;
		musicList = new ArrayList<MusicInfo>();
		MusicInfo musicInfo;
		for (int i = 0; i < singerAlbumsDetailsInfo.data.size(); i++) {
			 musicInfo = new MusicInfo();
				
			musicInfo.setId(singerAlbumsDetailsInfo.data.get(i).id);
			musicInfo.setMusicName(singerAlbumsDetailsInfo.data.get(i).musicname);
			musicInfo.setArtist(singerAlbumsDetailsInfo.data.get(i).singer);
			musicInfo.setSinger_img_path(picUrl);	
			musicInfo.setPlayerAlbum(pic);
			musicInfo.setPath(singerAlbumsDetailsInfo.data.get(i).wma);
			musicInfo.setAlbum(picUrl);
			musicInfo.setDuration(singerAlbumsDetailsInfo.data.get(i).mp3_time);
			musicInfo.setAlbum_name(name);
			musicList.add(musicInfo);
		}
		Collections.shuffle(musicList);
		return musicList;
	}
	/**
	 * Looks up every album-detail widget on view2, which must already be set. Each call also
	 * re-wires the loading back button and the title arrow.
	 */
	protected void initWidget() {
		content_loading_view = (FrameLayout) view2.findViewById(R.id.content_loading_view);
		ImageView loding_back = (ImageView) view2.findViewById(R.id.loding_back);
		TextView tv_title_text = (TextView) view2.findViewById(R.id.tv_title_text);
		tv_title_text.setText("专辑");
		// Back from the detail page: the main view is shown and the detail container hidden.
		loding_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				elbenia_main_view.setVisibility(View.VISIBLE);
				content_loading_view.setVisibility(View.INVISIBLE);
				
			}
		});
        
		elbenia_main_view_singer = (FrameLayout) view2.findViewById(R.id.elbenia_main_view_singer);
		// The song-list container is found under the id musiclib_singer_albums_details_view, and
		// the fetch callbacks make it visible.
		elbenia_main_view_rank = (FrameLayout) view2.findViewById(R.id.musiclib_singer_albums_details_view);
		elbenia_main_view = (RelativeLayout) view2
				.findViewById(R.id.elbenia_main_view);
		lv_rank_details_pager = (PullToRefreshListView) view2
				.findViewById(R.id.lv_rank_details_pager2);
		pb_rank_details_pager = (ProgressBar) view2
				.findViewById(R.id.pb_rank_details_pager2);
		top_ranks_iv_view = (ImageView) view2
				.findViewById(R.id.top_ranks_iv_view2);
		singer_details_img_albums = (ImageView) view2
				.findViewById(R.id.singer_details_img_albums2);
		tv_rank_name = (TextView) view2.findViewById(R.id.tv_rank_name);
		tv_rank_date = (TextView) view2.findViewById(R.id.tv_rank_date);
		tv_randomplay = (TextView) view2
				.findViewById(R.id.tv_randomplay_search);
		tv_music_download = (TextView) view2
				.findViewById(R.id.tv_music_download_search);
		rank_ib_detail = (ImageButton) view2
				.findViewById(R.id.rank_ib_detail);
		rank_ib_play = (ImageButton) view2
				.findViewById(R.id.rank_ib_play_search);
		singer_details_title_left = (ImageView) view2
				.findViewById(R.id.rank_details_title_left2);
		// The arrow restores the singer page and calls initData again, which repeats the current
		// mode's loading and rebinding.
		singer_details_title_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				elbenia_main_view_singer.setVisibility(View.VISIBLE);
				elbenia_main_view_rank.setVisibility(View.INVISIBLE);
				initData();
			}
		});
		}
	 /**
	  * Stretches bitmap to the screen size, then crops a 100 by 100 square centred on the screen
	  * into showPic. For example, on a 1080x1920 screen a 540x960 bitmap is scaled by 2.0 on each
	  * axis and cropped from (490, 910). Unequal scales distort the image, and bitmap must be set
	  * before the call.
	  */
	 private void cutPicture() {
			//获取当前屏幕的大小  
			DisplayMetrics dm = new DisplayMetrics();	
			((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);   
			int screenWidth=dm.widthPixels;  
			int screenHeight=dm.heightPixels;  
			//图片的大小  
			int width=bitmap.getWidth();  
			int height=bitmap.getHeight();  
			// 计算缩放比例  
			float scaleWidth=((float)screenWidth/width);  
			float scaleHeight=((float)screenHeight/height);  
			Matrix matrix = new Matrix();  
			matrix.postScale(scaleWidth, scaleHeight);  
			//缩放后的图片  
			Bitmap picNewRes  = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);	
			showPic  = Bitmap.createBitmap(picNewRes, screenWidth/2 - 50, screenHeight/2 - 50, 100, 100);
		}
	/**
	 * Same cache-then-network pattern as parseAlbumsUrl, but for one album's songs, parsed by
	 * processDataRank2.
	 */
	protected void setSingerDetailsView2(String urlString) {
		String result = SharedPreferencesUtils.getString(context, urlString,"");
		LogUtils.w(result);
			if (!TextUtils.isEmpty(result)) {
			processDataRank2(result);
		}
		getMusicLibDataRank2(urlString);
	}

	

	/**
	 * onLoading shows the progress bar while data arrives. Success reveals the song container,
	 * caches the body under the URL and parses it, and failure only toasts and logs.
	 */
	private void getMusicLibDataRank2(final String urlString) {
		load(HttpRequest.HttpMethod.GET, urlString, null, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				pb_rank_details_pager.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				elbenia_main_view_rank.setVisibility(View.VISIBLE);
					LogUtils.e(responseInfo.result);
					SharedPreferencesUtils.saveString(context, urlString, responseInfo.result);
					LogUtils.d(responseInfo.result);
					processDataRank2(responseInfo.result);
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastShow.toastShow(context, "数据失败");
				LogUtils.e("数据失败");
			}

		});

	}
	
	/**
	 * Parses one album's songs and, on status 200 with data, fills the song list. It differs from
	 * processDataRank only in leaving the download-all label unchanged.
	 */
	@SuppressLint("NewApi")
	private void processDataRank2(String result) {
		pb_rank_details_pager.setVisibility(View.INVISIBLE);
		SingerAlbumsDetailsInfo parsed = GsonUtils.changeGsonToBean(result,
				SingerAlbumsDetailsInfo.class);

		if (parsed != null && parsed.status == 200 && parsed.data != null) {
			singerAlbumsDetailsInfo = parsed;
			
			tv_rank_name.setText(name);
			// The count label is the number of songs followed by a suffix; 12 songs give "12首".
			tv_rank_date.setText(singerAlbumsDetailsInfo.data.size() + "首");
			
			
			
			// 设置适配器
			SingerSongListAdapter singerSongListAdapter = new SingerSongListAdapter();
			lv_rank_details_pager.setAdapter(singerSongListAdapter);

			// 设置上拉刷新和下拉加载都生效
			lv_rank_details_pager.setMode(PullToRefreshBase.Mode.BOTH);

			// Row positions run one ahead of song indices: tapping position 3 starts playback at
			// index 2 of the ordered list from setData.
			lv_rank_details_pager.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					
					BaseApplication.getApplication().setBoolean2(false);
					BaseApplication.getApplication().setBoolean3(false);
					// The list is built on the UI thread and captured as final so the background
					// thread broadcasts exactly this list.
					final ArrayList<MusicInfo> musicList = setData();
					// This log line reads the tapped entry, so position - 1 must fall inside the
					// list.
					LogUtils.w(musicList.get(position - 1).getMusicName());
					String stateWifi = new SwitchDao(context).getSwitchStateByname("wifi");
					boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
					if (stateWifi.equals("on")) { //开启状态
						if (wifiOpen) {//wifi开启
							new Thread(){
								
								public void run() {
									super.run();
									Intent intent = new Intent();
									intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
									intent.putParcelableArrayListExtra("musicList", musicList);
									intent.putExtra("position", position - 1);
									intent.putExtra("where", "internet");
									context.sendBroadcast(intent);
								};
							}.start();
						}else {
							boolean netWorkAvaliable = NetWorkHelper.isNetWorkAvaliable(context);
							if (netWorkAvaliable) {
								ToastShow.toastShow(context, "当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
							}else{
								ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
							}
						}
					}else {
						new Thread(){
							
							public void run() {
								super.run();
								Intent intent = new Intent();
								intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
								intent.putParcelableArrayListExtra("musicList", musicList);
								intent.putExtra("position", position - 1);
								intent.putExtra("where", "internet");
								context.sendBroadcast(intent);
							};
						}.start();
					}
				
						
					
				}
			});
			
		}
	}
	/**
	 * Cache-then-network loader for the album-detail modes that use processDataRank. The cached
	 * copy is shown first and replaced when the response is parsed.
	 */
	protected void setSingerDetailsView(String urlString) {
		String result = SharedPreferencesUtils.getString(context, urlString,"");
		LogUtils.w(result);
			if (!TextUtils.isEmpty(result)) {
			processDataRank(result);
		}
		getMusicLibDataRank(urlString);
	}

	

	/**
	 * Progress is shown during loading. Success makes the song container visible, caches the raw
	 * body and parses it. Failure toasts and logs without clearing what is shown.
	 */
	private void getMusicLibDataRank(final String urlString) {
		load(HttpRequest.HttpMethod.GET, urlString, null, new RequestCallBack<String>() {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				pb_rank_details_pager.setVisibility(View.VISIBLE);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				elbenia_main_view_rank.setVisibility(View.VISIBLE);
					SharedPreferencesUtils.saveString(context, urlString, responseInfo.result);
					LogUtils.d(responseInfo.result);
					processDataRank(responseInfo.result);
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastShow.toastShow(context, "数据失败");
				LogUtils.e("数据失败");
			}

		});
	}
	
	/**
	 * Like processDataRank2, but it also sets the download-all label with the count; 12 songs give
	 * "下载全部(12)首".
	 */
	@SuppressLint("NewApi")
	private void processDataRank(String result) {
		pb_rank_details_pager.setVisibility(View.INVISIBLE);
		SingerAlbumsDetailsInfo parsed = GsonUtils.changeGsonToBean(result,
				SingerAlbumsDetailsInfo.class);

		if (parsed != null && parsed.status == 200 && parsed.data != null) {
			singerAlbumsDetailsInfo = parsed;
			
			tv_rank_name.setText(name);
			tv_rank_date.setText(singerAlbumsDetailsInfo.data.size() + "首");
			// 设置适配器
			SingerSongListAdapter singerSongListAdapter = new SingerSongListAdapter();
			lv_rank_details_pager.setAdapter(singerSongListAdapter);

			// 设置上拉刷新和下拉加载都生效
			lv_rank_details_pager.setMode(PullToRefreshBase.Mode.BOTH);
			tv_music_download.setText("下载全部(" + singerAlbumsDetailsInfo.data.size() + ")首");

			// Playback starts at the tapped song in album order, using the same one-off position
			// mapping and Wi-Fi switch rules as processDataRank2.
			lv_rank_details_pager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					
					BaseApplication.getApplication().setBoolean2(false);
					BaseApplication.getApplication().setBoolean3(false);
					final ArrayList<MusicInfo> musicList = setData();
					LogUtils.w(musicList.get(position - 1).getMusicName());
					String stateWifi = new SwitchDao(context).getSwitchStateByname("wifi");
					boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
					if (stateWifi.equals("on")) { //开启状态
						if (wifiOpen) {//wifi开启
							new Thread(){
								
								public void run() {
									super.run();
									Intent intent = new Intent();
									intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
									intent.putParcelableArrayListExtra("musicList", musicList);
									intent.putExtra("position", position - 1);
									intent.putExtra("where", "internet");
									context.sendBroadcast(intent);
								};
							}.start();
						}else {
							boolean netWorkAvaliable = NetWorkHelper.isNetWorkAvaliable(context);
							if (netWorkAvaliable) {
								ToastShow.toastShow(context, "当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
							}else{
								ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
							}
						}
					}else {
						new Thread(){
							
							public void run() {
								super.run();
								Intent intent = new Intent();
								intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
								intent.putParcelableArrayListExtra("musicList", musicList);
								intent.putExtra("position", position - 1);
								intent.putExtra("where", "internet");
								context.sendBroadcast(intent);
							};
						}.start();
					}
				
						
					
				}
			});
			
		}
	}

	/**
	 * Rows of the album list. It is created only after processData accepts data, so
	 * singerAlbumsInfo.data is non-null whenever it is asked for.
	 */
	public class SingerAlbumsAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return singerAlbumsInfo.data.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId carry no data. The click handlers index singerAlbumsInfo by
			// position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, and ViewHolder.get looks up its child views by id.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.singer_albums_listview_item, null);
			}
			final TextView tv_song_name_singer = (TextView) ViewHolder.get(convertView,
					R.id.tv_name_albums);
			final TextView tv_singer_name_singer = (TextView) ViewHolder.get(convertView,
					R.id.tv_heat_name_albums);
			final ImageView lv_img_albums = (ImageView) ViewHolder.get(convertView,
					R.id.lv_img_albums);
			
			tv_song_name_singer.setText(singerAlbumsInfo.data.get(position).zjname);
			tv_singer_name_singer.setText(singerAlbumsInfo.data.get(position).zjpubtime);
			// RoundedBitmapDisplayer with radius 0 leaves square corners. Building the options
			// here replaces the shared options field on every row drawn.
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_album_pic150)
			.showImageForEmptyUri(R.drawable.default_album_pic150)
			.showImageOnFail(R.drawable.default_album_pic150)
			.cacheInMemory(false).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(0)).resetViewBeforeLoading(false).build();
			imageLoader.displayImage("http://img.music.example/"
							+ singerAlbumsInfo.data.get(position).zjpic, lv_img_albums,
					options);
			return convertView;
		}

	}
	/**
	 * Rows of the song list. Here getView positions are data indices, unlike the list click
	 * listeners, which subtract one.
	 */
	public class SingerSongListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return singerAlbumsDetailsInfo.data.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.rank_songs_listview_item, null);
			}
			final TextView tv_number = (TextView) ViewHolder.get(convertView,
					R.id.tv_number);
			final TextView tv_rank_details_song_name = (TextView) ViewHolder.get(convertView,
					R.id.tv_rank_details_song_name);
			final TextView tv_rank_details_singer_name = (TextView) ViewHolder.get(convertView,
					R.id.tv_rank_details_singer_name);
			
			// The shown number is one-based: position 0 displays "1".
			tv_number.setText(position + 1 + "");
			tv_rank_details_song_name.setText(singerAlbumsDetailsInfo.data.get(position).musicname);
			tv_rank_details_singer_name.setText(singerAlbumsDetailsInfo.data.get(position).singer);
			final ImageButton tv_rank_details_detail = (ImageButton) ViewHolder.get(convertView,
					R.id.tv_rank_details_detail);
			final ImageButton tv_rank_details_fav = (ImageButton) ViewHolder.get(convertView,
					R.id.tv_rank_details_fav);
			tv_rank_details_fav.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String rid = (String) SharedPreferencesUtils.getParam(context, "rid", "");
					// The favourite request uses gdid 0 and the song id as sids. Message 0 hands
					// it to mHandler, which sends it on a new thread.
					String url = "http://api.music.example/android/ApiHandler.ashx?action=addsong&uid=" + rid + "&gdid=" + 0 + "&sids=" + singerAlbumsDetailsInfo.data.get(position).id;
					LogUtils.e("已添加到默认歌单" + url);
					   Message msg = new Message();
				        msg.obj = url;
				        msg.what = 0;
				        mHandler.sendMessage(msg);
				}
			});
			tv_rank_details_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the song menu for this row's data index.
					showAlertDialog(position);
				}
			});
			return convertView;
		}

	}
	/**
	 * Builds the menu for the song at pos, titled with its name. Each entry reads
	 * singerAlbumsDetailsInfo again when chosen.
	 */
	public void showAlertDialog(int position) {  
		final int pos = position;
		DialogButton.Builder builder=new DialogButton.Builder(context);  
		builder.setTitle(singerAlbumsDetailsInfo.data.get(pos).musicname);
		builder.setDialog_img1(R.drawable.menu_nextplay, "下一首播放", new DialogInterface.OnClickListener() {  
		     @Override  
		     public void onClick(DialogInterface dialog, int which) {  
		    	 dialog.dismiss();
		    	Intent intent = new Intent();
		 		intent.setAction("com.elbenia.service.ACTION_NEXT_ONE");
		 		// setData(pos) builds one MusicInfo, cast to Parcelable for the extra.
		 		// ACTION_NEXT_ONE queues it as the next song.
		 		intent.putExtra("nextPlayOne", (Parcelable)setData(pos));
		 		context.sendBroadcast(intent);
		 		Toast.makeText(context.getApplicationContext(), "成功添加到下一曲播放！", Toast.LENGTH_SHORT).show();
		    	 	    }  
		});
		builder.setDialog_img2(R.drawable.menu_love, "添加到歌单", new DialogInterface.OnClickListener() {  
		     @Override  
		     public void onClick(DialogInterface dialog, int which) {  
		    	 // Opens the add-to-playlist screen with the song id, cover, album name, song name
		    	 // and singer.
		    	 Intent intent = new Intent(context,AddFavoritesMusicActivity.class);
		    	 intent.setClass(context, AddFavoritesMusicActivity.class);
				intent.putExtra("musicId", singerAlbumsDetailsInfo.data.get(pos).id);
				intent.putExtra("pic1", pic);
				intent.putExtra("zjname", name);
				intent.putExtra("musicname", singerAlbumsDetailsInfo.data.get(pos).musicname);
				intent.putExtra("singer", singerAlbumsDetailsInfo.data.get(pos).singer);
				context.startActivity(intent);
				dialog.dismiss();
		    	 	    }  
		});
		builder.setDialog_img3(R.drawable.menu_down, "下载", new DialogInterface.OnClickListener() {  
		     @Override  
		     public void onClick(DialogInterface dialog, int which) {  
		    	 // Queues only this one song for download.
		    	 MusicInfo musicInfo = setData(pos);
					DownloadManager.getInstance().download(musicInfo, context, true);
		    	 dialog.dismiss();
		     }  
		});
		builder.setDialog_img4(R.drawable.menu_love, "分享", new DialogInterface.OnClickListener() {  
		    @Override  
		    public void onClick(DialogInterface dialog, int which) {  
		   	 OnekeyShare oks = new OnekeyShare();
				oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
		   	 oks.setTitle(context.getString(R.string.share));
		   	 // The share link is built from the song id, and the text names the singer and song.
		   	 oks.setTitleUrl("http://www.music.example/play/"
		   			 + singerAlbumsDetailsInfo.data.get(pos).id
		   			 + ".htm");
		   	 oks.setText("我正在使用示例音乐 for Android，聆听到这首"
		   			 + singerAlbumsDetailsInfo.data.get(pos).singer
		   			 + "的歌《"
		   			 + singerAlbumsDetailsInfo.data.get(pos).musicname
		   			 + "》送给您！（分享自@示例音乐，听好歌，上示例。）");
		     oks.setImagePath(pic);
		   	 oks.setImageUrl(pic);
		    	 oks.setUrl("http://www.music.example/");
		   	 oks.setComment(context.getString(R.string.share));
		   	 oks.setSite(context.getString(R.string.app_name));
		   	 oks.setSiteUrl("http://www.music.example/");
		   	 oks.setSilent(true);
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
	 * Builds one MusicInfo with the same field mapping as setData, without touching musicList and
	 * without synchronization. pos must index singerAlbumsDetailsInfo.data.
	 */
	private MusicInfo setData(int pos) {
		
		MusicInfo	musicInfo = new MusicInfo();
		musicInfo.setId(singerAlbumsDetailsInfo.data.get(pos).id);
		musicInfo.setMusicName(singerAlbumsDetailsInfo.data.get(pos).musicname);
		musicInfo.setArtist(singerAlbumsDetailsInfo.data.get(pos).singer);
		musicInfo.setSinger_img_path(picUrl);	
		musicInfo.setPlayerAlbum(pic);
		musicInfo.setPath(singerAlbumsDetailsInfo.data.get(pos).wma);
		musicInfo.setAlbum(picUrl);
		musicInfo.setDuration(singerAlbumsDetailsInfo.data.get(pos).mp3_time);
		musicInfo.setAlbum_name(name);
		return musicInfo;
	}
	
	/**
	 * Nothing is refreshed; the loaders above redraw by setting new adapters.
	 */
	@Override
	public void refreshView() {

	}
	/**
	 * Applies a 4x5 colour matrix whose offset column adds brightness to red, green and blue,
	 * leaving alpha unchanged. For example, 40 turns (100, 150, 200) into (140, 190, 240), values
	 * are clamped at 255, and a negative brightness darkens. The view needs a background drawable.
	 */
	private void changeLight(View view, int brightness) { 
		ColorMatrix matrix = new ColorMatrix();  
		matrix.set(new float[] { 1, 0, 0, 0, brightness, 0, 1, 0, 0, 
	                     brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0 }); 
	    view.getBackground().setColorFilter(new ColorMatrixColorFilter(matrix)); 
	     
	} 
	/**
	 * Replaces each successfully loaded image with a blurred copy before it is seen.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * The static list is shared by every instance and grows with each new URI.
		 * Collections.synchronizedList guards each single call, but the contains-then-add pair is
		 * not atomic.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// Each URI is recorded the first time it completes. A later load of the same URI
				// is still blurred.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					displayedImages.add(imageUri);
				}
				try {
					Bitmap imageBitmap = loadedImage;
					// The blur helper is built from the ImageUtil.zoomBitmap result, run with 40,
					// and its output replaces the view's image.
					BlurImageViewUtils blurImageViewUtils = new BlurImageViewUtils(ImageUtil.zoomBitmap(imageBitmap,1,1));
					LogUtils.e(loadedImage.getWidth() + "----" + loadedImage.getHeight());
					
					blurImageViewUtils.process(40);
					imageView.setImageBitmap(blurImageViewUtils.returnBlurredImage());
				} catch (Exception e) {
				   LogUtils.i("毛玻璃失败！");
				   MyBitmapUtils.bitmapUtils.display(imageView, "assets/img/default_album_pic300.png");
				}
			}
		}
	}
	 /**
	  * Created with the default constructor, so messages run on the Looper of the thread that
	  * built the pager. what 0 carries a favourite URL and what 1 a header image URL; other values
	  * are ignored.
	  */
	 Handler mHandler = new Handler(){
		 	private String addMusicUrl;
			
			@SuppressLint("NewApi")
			@Override
	        public void handleMessage(Message msg) {
	            if(msg.what == 0){
	            	final String url = (String) msg.obj;
					if (url != null) {
						if (url != null) {
							try {
								// addMusicUrl keeps the last favourite URL handled.
								addMusicUrl = url;
								 // The request is started from a new thread with a zero cache
								 // expiry. The toast reports success, and failure is only logged.
								 new Thread(){
									public void run() {
											HttpUtils http = new HttpUtils();
											http.configCurrentHttpCacheExpiry(0);
									    	http.send(HttpRequest.HttpMethod.GET,
									    			url,
									    		    new RequestCallBack<String>() {
									    		        @Override
									    		        public void onLoading(long total, long current, boolean isUploading) {
									    		        }
									    		        
									    		        @Override
									    		        public void onSuccess(ResponseInfo<String> responseInfo) {
									    		        	ToastShow.toastShow(context, "已经收藏到默认歌单" );
									    		        }

									    				@Override
									    				public void onStart() {
									    					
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
							
						}
					}
	            }else if(msg.what == 1){
	            	// Displays the cover in the header through animateFirstListener, which blurs
	            	// it. An exception from the loader shows the default banner asset instead.
	            	String bgPicUrl = (String) msg.obj;
	    			
	    			try {
	    				imageLoader.displayImage(bgPicUrl, top_ranks_iv_view, animateFirstListener);
	    			} catch (Exception e) {
	    				MyBitmapUtils.bitmapUtils.display(top_ranks_iv_view, "assets/img/default_banner_pic.png");
	    			}
	    			
	            	
	            }
	        }
	    };

}
