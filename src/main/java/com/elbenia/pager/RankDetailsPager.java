/*
 * Shows one ranking's songs in a pull-to-refresh list, loaded page by page from a URL whose
 * "PageIndex=1" or "pageindex=1" segment is rewritten for each page. initData first renders any
 * cached page-1 response, stored in SharedPreferences under the request URL, and then requests
 * fresh data; processData parses the JSON into RankDetailsInfo and either replaces or appends to
 * musicList_m. musicList_m is the shared state behind the adapter, the download actions and the
 * play actions, which turn it into MusicInfo lists and broadcast ACTION_PLAY_ITEM intents. Widgets
 * are looked up in the application-wide view, and musicList_m is created in initView, so initView
 * has to run before initData.
 */
package com.elbenia.pager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elbenia.R;
import com.elbenia.ViewHolder;
import com.elbenia.bean.MusicInfo;
import com.elbenia.bean.RankDetailsInfo;
import com.elbenia.bean.SingerAlbumsDetailsInfo;
import com.elbenia.bean.UserRid;
import com.elbenia.localmusic.LoveDao;
import com.elbenia.localmusic.SwitchDao;
import com.elbenia.manager.BaseApplication;
import com.elbenia.manager.DownloadManager;
import com.elbenia.ui.activity.AddFavoritesMusicActivity;
import com.elbenia.ui.activity.UserLoginRegisterActivity;
import com.elbenia.ui.view.DialogButton;
import com.elbenia.utils.GsonUtils;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.MyBitmapUtils;
import com.elbenia.utils.NetWorkHelper;
import com.elbenia.utils.SharedPreferencesUtils;
import com.elbenia.utils.SimpleClient;
import com.elbenia.utils.ToastShow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 排行榜详情
 */
public class RankDetailsPager extends BasePager {
	
	private ImageView top_ranks_iv_view;
	private PullToRefreshListView lv_rank_details_pager;
	private View view2;
	private RelativeLayout elbenia_main_view;
	private FrameLayout elbenia_main_view_rank;
	private FrameLayout content_loading_view;
	private ImageView singer_details_title_left;
	private TextView tv_rank_name,tv_rank_date,tv_randomplay2,tv_music_download2;
	private ImageButton rank_ib_detail,rank_ib_play;
	/**
	 * Last parsed response; its time field fills the update-date label.
	 */
	private RankDetailsInfo rankDetailsInfo;
	/**
	 * Also the adapter's backing list: a refresh clears it, and each later page is appended to it,
	 * so it holds every page loaded so far.
	 */
	private List<RankDetailsInfo.Data> musicList_m;//下载全部用的
	/**
	 * Page-1 request URL; pages are derived from it by replacing its "PageIndex=1" or
	 * "pageindex=1" text.
	 */
	private String moreUrl;
	private String name;
	private String time;
	private String singerId;
	private String pic;
	private String shareUrl;
	/**
	 * Current page number, starting at 1; next-page loads raise it and a failed next-page load
	 * lowers it again.
	 */
	private int num = 1;
	/**
	 * URL of the most recent page request, also used as the SharedPreferences cache key.
	 */
	private String moreUrlString;
	private String albumsUrl;
	private SingerAlbumsDetailsInfo singerAlbumsDetailsInfo;
	private String bpic;
	private String mpic;
	/**
	 * Rebuilt by setData or setData2 on every play action; the play threads capture the list built
	 * for their own click.
	 */
	private ArrayList<MusicInfo> musicList;
	private String rankName;
	DisplayImageOptions options;
	/**
	 * This form leaves rankName, mpic and shareUrl null, so the name label, the share text and the
	 * save-as-list title get null values.
	 */
	public RankDetailsPager(Context context,String url,String bpic) {
		super(context);
		this.moreUrl = url;
		this.bpic = bpic;
	}
	public RankDetailsPager(Context context,String url,String bpic,String name,String mpic,String shareUrl) {
		super(context);
		this.moreUrl = url;
		this.bpic = bpic;
		this.rankName = name;
		this.mpic = mpic;
		this.shareUrl = shareUrl;
	}
	

	@Override
	public View initView() {
		// The inflated layout is returned and injected, but every widget this class uses is found
		// in the application view by initWidget.
		View view = View.inflate(context, R.layout.rank_details_view, null);
		ViewUtils.inject(this, view);
		view2 = BaseApplication.getApplication().getView();
		
		initWidget();
		tv_music_download2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty list only shows a toast; otherwise one MusicInfo per loaded song is
				// queued for download.
				if (musicList_m.size() == 0) {
					ToastShow.toastShow(context, "歌曲列表为空！");
				}else {
					ToastShow.toastShow(context, "已全部加入下载队列");
					
					// The batch is built here on the UI thread, so the worker thread only reads
					// its own list and never musicList_m, which page loads change.
					final List<MusicInfo> batch = new ArrayList<MusicInfo>();
					for (int i = 0; i < musicList_m.size(); i++) {
						batch.add(setData(i));
					}
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							for (MusicInfo musicInfo : batch) {
								DownloadManager.getInstance().download(musicInfo, context, true);
							}
						}
					}).start();
				}
			}
		});
		
		//随机播放
		tv_randomplay2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				BaseApplication.getApplication().setBoolean2(false);
				BaseApplication.getApplication().setBoolean3(false);
				// When the stored "wifi" switch is "on", playback needs Wi-Fi; without it the
				// toast tells a non-Wi-Fi connection apart from no connection at all.
				String stateWifi = new SwitchDao(context).getSwitchStateByname("wifi");
				boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
				if(stateWifi.equals("on")){	
					if(wifiOpen){
						// setData2 shuffles the list, so sending position 0 starts with a random
						// song.
						setData2();
						Intent intent = new Intent();
						intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
						intent.putParcelableArrayListExtra("musicList", musicList);
						intent.putExtra("position", 0);
						intent.putExtra("where", "internet");
						context.sendBroadcast(intent);
					}else{
						boolean netWorkAvaliable = NetWorkHelper.isNetWorkAvaliable(context);
						if(netWorkAvaliable){
							ToastShow.toastShow(context, "当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
						}else{
							ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
						}
					}
				}else{
					setData2();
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
				// Same Wi-Fi-only rule as the random play button, but the list is sent from a
				// worker thread.
				if(stateWifi.equals("on")){	
					if(wifiOpen){
						setData();
						// Copied into a final local so the thread sends the list built for this
						// click, even if a later click replaces the field first.
						final ArrayList<MusicInfo> musicList = RankDetailsPager.this.musicList;
						new Thread(){
	
							@Override
							public void run() {
								super.run();
								Intent intent = new Intent();
								intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
								intent.putParcelableArrayListExtra("musicList", musicList); 
								intent.putExtra("position", 0);
								intent.putExtra("where", "internet");
								context.sendBroadcast(intent);
							}	
						}.start();
					}else{
						boolean netWorkAvaliable = NetWorkHelper.isNetWorkAvaliable(context);
						if(netWorkAvaliable){
							ToastShow.toastShow(context, "当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
						}else{
							ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
						}
					}
				}else{
					setData();
					final ArrayList<MusicInfo> musicList = RankDetailsPager.this.musicList;
					new Thread(){

						@Override
						public void run() {
							super.run();
							Intent intent = new Intent();
							intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
							intent.putParcelableArrayListExtra("musicList", musicList); 
							intent.putExtra("position", 0);
							intent.putExtra("where", "internet");
							context.sendBroadcast(intent);
						}	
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
		// BOTH enables pull-down, which reloads page 1 and replaces the list, and pull-up, which
		// loads the next page and appends it.
		lv_rank_details_pager.setMode(PullToRefreshBase.Mode.BOTH);
		lv_rank_details_pager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Passing 1 resets num, so later next-page loads count up from page 1 again.
				getMoreLoadUrl(1);
				getMusicLibData(moreUrlString, true);
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// getMoreLoadUrl stores num + 1 in num; onFailure takes it back if this request
				// fails.
				getMoreLoadUrl(num + 1);
				getMusicLibData(moreUrlString, false);
			}
		});
		// Created after initWidget and before any data arrives; processData and the adapter write
		// to and read from this instance.
		musicList_m = new ArrayList<RankDetailsInfo.Data>();
		lv_rank_details_pager.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			private RankDetailsInfo.Data data;
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {	
				
				BaseApplication.getApplication().setBoolean2(false);
				BaseApplication.getApplication().setBoolean3(false);
				if (musicList_m != null) {
					// The pull-to-refresh list can add header views, which shifts row positions by
					// one; the first song's row then has position 1 and maps to index 0.
					if(lv_rank_details_pager.getRefreshableView().getHeaderViewsCount()>0){
						data = musicList_m.get(position-1);
					}else{
						data = musicList_m.get(position);
					}
					
				}
				// Marks the song as read, and notifyDataSetChanged redraws the rows.
				if(data.is_read==false){
					data.is_read = true;
				}
				rankSongListAdapter.notifyDataSetChanged();
				
				String stateWifi = new SwitchDao(context).getSwitchStateByname("wifi");
				boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
				if(stateWifi.equals("on")){	
					if(wifiOpen){
						setData();
						final ArrayList<MusicInfo> musicList = RankDetailsPager.this.musicList;
						new Thread(){
							@Override
							public void run() {
								super.run();
									// position - 1 indexes the freshly built musicList; tapping
									// row position 3, for example, logs and plays index 2, the
									// third song.
									LogUtils.w(musicList.get(position-1).getMusicName());
									Intent intent = new Intent();
									intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
									intent.putParcelableArrayListExtra("musicList", musicList); 
									intent.putExtra("position", position-1);
									intent.putExtra("where", "internet");
									context.sendBroadcast(intent);
							}
						}.start();
					}else{
						boolean netWorkAvaliable = NetWorkHelper.isNetWorkAvaliable(context);
						if(netWorkAvaliable){
							ToastShow.toastShow(context, "当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
						}else{
							ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
						}
					}
				}else{
					setData();
					final ArrayList<MusicInfo> musicList = RankDetailsPager.this.musicList;
					new Thread(){
						@Override
						public void run() {
							super.run();
								LogUtils.w(musicList.get(position-1).getMusicName());
								Intent intent = new Intent();
								intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
								intent.putParcelableArrayListExtra("musicList", musicList); 
								intent.putExtra("position", position-1);
								intent.putExtra("where", "internet");
								context.sendBroadcast(intent);
						}
					}.start();
				}
			}
		});
		// Reaching the last row loads the next page and appends it, the same as pulling up.
		lv_rank_details_pager.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				num = num+1;
				getMoreLoadUrl(num);
				getMusicLibData(moreUrlString, false);
			LogUtils.e(moreUrlString);
			}
		});
		return view;
	}

	@Override
	public void initData() {
		// num starts at 1, so this builds the page-1 URL that serves as the cache key.
		getMoreLoadUrl(num);
		// A cached page-1 response is shown at once; the network result that follows is also
		// passed with isRefresh true, so it replaces the cached rows instead of adding to them.
		String result = SharedPreferencesUtils.getString(context, moreUrlString, "");
		LogUtils.w(result);
		if (!TextUtils.isEmpty(result)) {
			processData(result,true);
		}
		getMusicLibData(moreUrlString, true);
	}
	
	/**
	 * Builds moreUrlString by splitting moreUrl around its page-1 marker and joining the pieces
	 * with the new number. For example, "a?PageIndex=1&n=20" with num 3 becomes
	 * "a?PageIndex=3&n=20". If neither spelling occurs, moreUrlString keeps its previous value.
	 */
	private int getMoreLoadUrl(int num) {
		
		// The field is updated even if no URL is built, so the page counter always follows the
		// caller.
		this.num = num;
		
		if (moreUrl.contains("PageIndex=1")) {
			moreUrlString = moreUrl.split("PageIndex=1")[0]+"PageIndex="+this.num+moreUrl.split("PageIndex=1")[1];
			LogUtils.e(moreUrlString);
		}else if (moreUrl.contains("pageindex=1")) {
			moreUrlString = moreUrl.split("pageindex=1")[0]+"pageindex="+this.num+moreUrl.split("pageindex=1")[1];
			LogUtils.e(moreUrlString);
		}
		
		return this.num;
	}



	private void getMusicLibData(final String moreUrlString,final boolean isRefresh) {	
		
		load(HttpRequest.HttpMethod.GET, moreUrlString, null, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// Shows a failure toast whatever the page.
				ToastShow.toastShow(context, "数据失败");
				if (!isRefresh) {
					// Rolls back a failed next-page load, so the next attempt asks for the same
					// page again; page 3 failing sets num back to 2.
					num = num - 1;
				}
				// Stops the pull-to-refresh spinner on failure too, so the list can be pulled
				// again.
				lv_rank_details_pager.onRefreshComplete();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
   				// Only page-1 requests pass isRefresh true, so the cache keyed by request URL only ever
   				// receives page 1.
   				if(isRefresh){
					// Only refresh results are cached, and those always use the page-1 URL, so the
					// cache never holds later pages.
					SharedPreferencesUtils.saveString(context, moreUrlString, responseInfo.result);
				}
   				processData(responseInfo.result,isRefresh);
   				
   				// The ranking container is shown, and the loading overlay hidden, only after the
   				// first successful response.
   				elbenia_main_view_rank.setVisibility(View.VISIBLE);
				content_loading_view.setVisibility(View.INVISIBLE);
			}	
		});
	}
	
	private void processData(String result,boolean isRefresh){
		
		// Status 200 with data fills the list; status 400 clears the header and adds an error
		// toast; any other status clears it silently; a response that can't be parsed only ends
		// the refresh.
		rankDetailsInfo = GsonUtils.changeGsonToBean(result, RankDetailsInfo.class); //json转换成bean对象
		if (rankDetailsInfo != null) {
			if (rankDetailsInfo.status == 200) {
				if(rankDetailsInfo.data != null){
					if(isRefresh){
						// A refresh drops all earlier pages before adding the new rows.
						musicList_m.clear();
						for (int i = 0; i < rankDetailsInfo.data.size(); i++) {
							musicList_m.add(rankDetailsInfo.data.get(i));
						}
						
					}else{
						for (int i = 0; i < rankDetailsInfo.data.size(); i++) {
							musicList_m.add(rankDetailsInfo.data.get(i));
						}
					}			
					
					// The adapter is created once and bound to this same list instance, so later
					// changes to the list only need notifyDataSetChanged.
					if(rankSongListAdapter==null){
						rankSongListAdapter = new RankSongListAdapter(musicList_m);
						lv_rank_details_pager.getRefreshableView().setAdapter(rankSongListAdapter);
					}else{				
						rankSongListAdapter.notifyDataSetChanged();
					}
					lv_rank_details_pager.onRefreshComplete();	
					
					options = new DisplayImageOptions.Builder()
		                                         .showImageOnLoading(R.drawable.default_album_pic150)
		                                         .showImageForEmptyUri(R.drawable.default_album_pic150)
		                                         .showImageOnFail(R.drawable.default_album_pic150)
		                                         .cacheInMemory(false)
		                                         .cacheOnDisk(true)
		                                         .resetViewBeforeLoading(false)
		                                         .displayer(new RoundedBitmapDisplayer(0))
		                                         .build();
					// The header image comes from the constructor's bpic, not from the response.
					MyBitmapUtils.bitmapUtils.display(top_ranks_iv_view,bpic);
					
					tv_rank_name.setText(rankName);
					tv_rank_date.setText("更新日期："+rankDetailsInfo.time);
					
					// Counts every loaded song, not just this page; two pages of 20 songs show 40.
					tv_music_download2.setText("下载全部(" + musicList_m.size() + ")首");
				}
			}else if (rankDetailsInfo.status == 400) {
				MyBitmapUtils.bitmapUtils.display(top_ranks_iv_view,null);

				tv_rank_name.setText(null);
				tv_rank_date.setText(null);
				
				tv_music_download2.setText("下载全部(" + 0 + ")首");
				// Detaches the adapter, so the list shows no rows for this response.
				lv_rank_details_pager.getRefreshableView().setAdapter(null);
				ToastShow.toastShow(context, "服务器出错！");
			}else {
				MyBitmapUtils.bitmapUtils.display(top_ranks_iv_view,null);

				tv_rank_name.setText(null);
				tv_rank_date.setText(null);
				
				tv_music_download2.setText("下载全部(" + 0 + ")首");
				lv_rank_details_pager.getRefreshableView().setAdapter(null);
			}
		}else {
			lv_rank_details_pager.onRefreshComplete();
		}
		
	}
	/**
	 * MusicInfo
	 * @param i
	 */
	private MusicInfo setData(int i) {
		MusicInfo musicInfo = new MusicInfo();
		
		musicInfo.setId(musicList_m.get(i).id);
		musicInfo.setMusicName(musicList_m.get(i).musicname);  
		musicInfo.setArtist(musicList_m.get(i).singer); 
		musicInfo.setSinger_img_path("http://img.music.example/"+musicList_m.get(i).pic300);
		musicInfo.setPlayerAlbum("http://img.music.example/"+musicList_m.get(i).pic1);
		musicInfo.setPath(musicList_m.get(i).wma); 	
		musicInfo.setAlbum("http://img.music.example/"+musicList_m.get(i).pic300); 
		musicInfo.setDuration(musicList_m.get(i).mp3_time);
		// Unlike setData(), which appends "", a null zjname stays null here instead of becoming
		// the text "null".
		musicInfo.setAlbum_name(musicList_m.get(i).zjname);
		
		return musicInfo;
	}
	
	

	@Override
	public void refreshView() {
		
	}
	protected void initWidget() {
		// All lookups use view2, the application-wide view, so these widgets belong to that view
		// rather than to the layout initView inflated.
		elbenia_main_view_rank = (FrameLayout) view2.findViewById(R.id.elbenia_main_view_rank);
		content_loading_view = (FrameLayout) view2.findViewById(R.id.content_loading_view);
		elbenia_main_view = (RelativeLayout) view2.findViewById(R.id.elbenia_main_view);
		lv_rank_details_pager = (PullToRefreshListView) view2.findViewById(R.id.lv_rank_details_pager);
		top_ranks_iv_view = (ImageView) view2.findViewById(R.id.top_ranks_iv_view);
		rank_ib_detail = (ImageButton) view2.findViewById(R.id.rank_ib_detail2);
		rank_ib_play = (ImageButton) view2.findViewById(R.id.rank_ib_play2);
		tv_rank_name = (TextView) view2.findViewById(R.id.tv_rank_name2);
		tv_rank_date = (TextView) view2.findViewById(R.id.tv_rank_date2);
		tv_randomplay2 = (TextView) view2.findViewById(R.id.tv_randomplay2);
		tv_music_download2 = (TextView) view2.findViewById(R.id.tv_music_download2);
		singer_details_title_left = (ImageView) view2.findViewById(R.id.rank_details_title_left);
		singer_details_title_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Going back only swaps which container is visible; loaded data and the page
				// counter are kept.
				elbenia_main_view.setVisibility(View.VISIBLE);
				elbenia_main_view_rank.setVisibility(View.INVISIBLE);
			}
		});
	}
	/**
	 * musicList
	 */
	private void setData() {
		// Rebuilt in list order, so each index matches the row of the same song.
		musicList = null;
		musicList = new ArrayList<MusicInfo>();
		for (int i = 0; i < musicList_m.size(); i++) {
			
					MusicInfo musicInfo = new MusicInfo();
					musicInfo.setId(musicList_m.get(i).id);
					musicInfo.setMusicName(musicList_m.get(i).musicname);  
					musicInfo.setArtist(musicList_m.get(i).singer); 
					musicInfo.setSinger_img_path("http://img.music.example/"+musicList_m.get(i).pic300);
					musicInfo.setPlayerAlbum("http://img.music.example/"+musicList_m.get(i).pic1);
					musicInfo.setPath(musicList_m.get(i).wma); 	
					musicInfo.setAlbum("http://img.music.example/"+musicList_m.get(i).pic300); 
					musicInfo.setDuration(musicList_m.get(i).mp3_time);
					musicInfo.setAlbum_name(musicList_m.get(i).zjname+"");
					musicList.add(musicInfo);
				
		}
		
	}
	/**
	 * 随机播放
	 */
	private void setData2() {
		// Same mapping as setData(), followed by a shuffle, so indices no longer match list rows.
		musicList = null;
		musicList = new ArrayList<MusicInfo>();
		for (int i = 0; i < musicList_m.size(); i++) {
			
					MusicInfo musicInfo = new MusicInfo();
					musicInfo.setId(musicList_m.get(i).id);
					musicInfo.setMusicName(musicList_m.get(i).musicname);  
					musicInfo.setArtist(musicList_m.get(i).singer); 
					musicInfo.setSinger_img_path("http://img.music.example/"+musicList_m.get(i).pic300);
					musicInfo.setPlayerAlbum("http://img.music.example/"+musicList_m.get(i).pic1);
					musicInfo.setPath(musicList_m.get(i).wma); 	
					musicInfo.setAlbum("http://img.music.example/"+musicList_m.get(i).pic300); 
					musicInfo.setDuration(musicList_m.get(i).mp3_time);
					musicInfo.setAlbum_name(musicList_m.get(i).zjname+"");
					musicList.add(musicInfo);
				
		}
		Collections.shuffle(musicList);
	}
	/**
	 * Wraps the pager's own list instance; getItem returns null and getItemId returns 0, so the
	 * click handlers read musicList_m by index directly.
	 */
	public class RankSongListAdapter extends BaseAdapter{

		private List<RankDetailsInfo.Data> musicList_m;

		public RankSongListAdapter(List<RankDetailsInfo.Data> musicList_m) {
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			//放入页面点击目录后，该页面再加载完数据后显示要判断标记的歌曲
			final LoveDao lvdao = new LoveDao(context);
			if(convertView == null){
				convertView = View.inflate(context, R.layout.rank_songs_listview_item, null);
			}
			TextView tv_number = ViewHolder.get(convertView, R.id.tv_number);
			TextView tv_rank_details_song_name = ViewHolder.get(convertView, R.id.tv_rank_details_song_name);
			TextView tv_rank_details_singer_name = ViewHolder.get(convertView, R.id.tv_rank_details_singer_name);
			ImageButton tv_rank_details_detail = ViewHolder.get(convertView, R.id.tv_rank_details_detail);
			final ImageButton tv_rank_details_fav = (ImageButton) ViewHolder.get(convertView, R.id.tv_rank_details_fav);
			// Login is judged by all three stored values (rid, name, imageUrl) being non-empty; if
			// any one is empty, the heart button opens the login screen.
			final String rid = (String) SharedPreferencesUtils.getParam(context, "rid", "");
			final String name = (String) SharedPreferencesUtils.getParam(context, "name", "");
			final String imageUrl = (String) SharedPreferencesUtils.getParam(context, "imageUrl", "");
			tv_rank_details_fav.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {				
					
					if(TextUtils.isEmpty(rid) || TextUtils.isEmpty(name) || TextUtils.isEmpty(imageUrl)){
						Intent intent = new Intent(context,UserLoginRegisterActivity.class);
						context.startActivity(intent);
					}else{
						
						// Toggles the song: if it is already loved locally, it is deleted and a
						// delsong request is queued; otherwise it is saved and an addsong request
						// is queued. Both requests go through mHandler with what 0.
						if(lvdao.getDataCount(musicList_m.get(position).id) > 0){
							lvdao.delete(musicList_m.get(position).id);
							tv_rank_details_fav.setImageResource(R.drawable.list_icon_love);
							String rid = (String) SharedPreferencesUtils.getParam(context, "rid", "");			
							String url = "http://api.music.example/android/ApiHandler.ashx?action=delsong&"+"uid="+ rid +"&gdid=0&sids=" + musicList_m.get(position).id;
							LogUtils.e("已添加到默认歌单"+url);
							Message msg = new Message();
							msg.obj = url;
							msg.what = 0;
							mHandler.sendMessage(msg);
							ToastShow.toastShow(context, "已从默认歌单移除");
						}else{
							lvdao.saveLove(musicList_m.get(position).id);
							tv_rank_details_fav.setImageResource(R.drawable.list_icon_love_ok);				
							String rid = (String) SharedPreferencesUtils.getParam(context, "rid", "");				
							String url = "http://api.music.example/android/ApiHandler.ashx?action=addsong&"+"uid="+ rid +"&gdid=0&sids=" + musicList_m.get(position).id;
							LogUtils.e("已添加到默认歌单"+url);
							Message msg = new Message();
							msg.obj = url;
							msg.what = 0;
							mHandler.sendMessage(msg);
						}			
					}
				}
			});
			// The heart icon is only set here when logged in; when logged out, the row keeps
			// whatever icon its view already had.
			if(!TextUtils.isEmpty(rid) && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(imageUrl)){
				//判断数据库中是否有该数据
				if(lvdao.getDataCount(musicList_m.get(position).id) > 0){
					tv_rank_details_fav.setImageResource(R.drawable.list_icon_love_ok);
				}else{
					tv_rank_details_fav.setImageResource(R.drawable.list_icon_love);	
				}
			}
			
			
			tv_rank_details_detail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					showAlertDialog(position);
				}
			});
		
			// Row numbers are 1-based: position 0 shows "1".
			tv_number.setText((position+1)+"");
			tv_rank_details_song_name.setText(musicList_m.get(position).musicname);
			tv_rank_details_singer_name.setText(musicList_m.get(position).singer);

			
			return convertView;
		}

		/**
		 * Per-song menu with four actions: play next, add to a playlist, download, and share.
		 */
		public void showAlertDialog(final int position){
			DialogButton.Builder builder = new DialogButton.Builder(context);
			builder.setTitle(musicList_m.get(position).musicname);
			builder.setDialog_img1(R.drawable.menu_nextplay,"下一首播放", new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					dialog.dismiss();
					Intent intent = new Intent();
					intent.setAction("com.elbenia.service.ACTION_NEXT_ONE");
					// Casting to Parcelable requires MusicInfo to implement it; otherwise this
					// throws ClassCastException when tapped.
					intent.putExtra("nextPlayOne", (Parcelable) setData(position));
					context.sendBroadcast(intent);
					Toast.makeText(context.getApplicationContext(), "成功添加到下一曲播放！", Toast.LENGTH_SHORT).show();
				}
			});
			builder.setDialog_img2(R.drawable.menu_love, "添加到歌单", new DialogInterface.OnClickListener() {	
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(context,AddFavoritesMusicActivity.class);
					intent.setClass(context, AddFavoritesMusicActivity.class);
					// The playlist screen gets the song's id, picture, album, name and singer as
					// extras.
					intent.putExtra("musicId", musicList_m.get(position).id);
					intent.putExtra("pic1",musicList_m.get(position).pic1);
					intent.putExtra("zjname",musicList_m.get(position).zjname);
					intent.putExtra("musicname",musicList_m.get(position).musicname);
					intent.putExtra("singer",musicList_m.get(position).singer);
					
					context.startActivity(intent);
					dialog.dismiss();
				}
			});
			builder.setDialog_img3(R.drawable.menu_down, "下载", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int which) {
					MusicInfo musicInfo = setData(position);
					// Uses false as the last argument, where the download-all paths pass true.
					DownloadManager.getInstance().download(musicInfo, context, false);	
					dialog.dismiss();

				}
				
			});
			builder.setDialog_img4(R.drawable.menu_share, "分享", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, int which) {
					
					// Builds the share panel from this song's id, name, singer and images.
					OnekeyShare oks = new OnekeyShare();
					// 分享时Notification的图标和文字
					oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
					// title标题
					oks.setTitle(context.getString(R.string.share));
					// titleUrl是标题的网络链接
					oks.setTitleUrl("http://www.music.example/play/"+musicList_m.get(position).id+".htm");
					// text是分享文本
					oks.setText("我正在使用乐听音乐 for Android，聆听到这首"+musicList_m.get(position).singer+"的歌《"+musicList_m.get(position).musicname+
							"》送给您！（分享自@乐听音乐，听好歌，上乐听。）");
					// imagePath是图片的本地路径
					oks.setImagePath("http://img.music.example/"+musicList_m.get(position).pic300);
					LogUtils.e(musicList_m.get(position).pic300);
					// imageUrl是图片的网络路径
					oks.setImageUrl("http://img.music.example/"+musicList_m.get(position).pic);
					// url
					oks.setUrl("http://www.music.example/");
					// comment是我对这条分享的评论
					oks.setComment(context.getString(R.string.share));
					// site是分享此内容的网站名称
					oks.setSite(context.getString(R.string.app_name));
					// siteUrl是分享此内容的网站地址
					oks.setSiteUrl("http://www.music.example/");
					// 启动分享GUI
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
		 * A Handler built with no Looper argument uses the Looper of the thread that creates the
		 * adapter; each what 0 message starts a thread for the blocking GET.
		 */
		Handler mHandler = new Handler(){
			private String addMusicUrl;
			public void handleMessage(Message msg) {			
				if(msg.what == 0){
					final String url = (String) msg.obj;
					if(url != null && url != null){
						try {
							addMusicUrl = url;
							new Thread(){
								public void run() {
									try {
										SimpleClient.getHttpClient();
										// doGet runs off the handler's thread; the response is
										// parsed into UserRid, and status 200 with result "1" is
										// only logged.
										String addMenu = SimpleClient.doGet(url, null);
										LogUtils.e(addMenu);
										UserRid musicMenu = GsonUtils.changeGsonToBean(addMenu, UserRid.class);
										if (musicMenu != null) {
											if (musicMenu.status == 200) {
												if("1".equals(musicMenu.result)){
													LogUtils.e("已经收藏到默认歌单");
												}
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								};
							}.start();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
	}
	/**
	 * Created on first successful load by processData; the item click handler calls
	 * notifyDataSetChanged on it.
	 */
	private RankSongListAdapter rankSongListAdapter;
	/**
	 * Ranking-level menu: save the ranking as a playlist, download every loaded song, or share the
	 * ranking; the fourth slot has no action.
	 */
	public void showAlertDialogDefalt(){
		DialogButton.Builder builder = new DialogButton.Builder(context);
		builder.setDialog_img1(R.drawable.menu_love, "收藏为歌单", new DialogInterface.OnClickListener() {	
			private String tag;
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String uid = (String) SharedPreferencesUtils.getParam(context, "rid", "");
				
				// tag is the text after the first "tag" in the part of moreUrl before the page
				// marker. For "x&tag=7&PageIndex=1", the part before the marker is "x&tag=7&" and
				// tag is "=7&", so "&tag" + tag gives "&tag=7&".
				if (moreUrl.contains("PageIndex=1")) {
					tag = (moreUrl.split("PageIndex=1")[0]).split("tag")[1];
				}else if (moreUrl.contains("pageindex=1")) {
					tag = (moreUrl.split("pageindex=1")[0]).split("tag")[1];
				}
				String urlString = "http://api.music.example/android/apihandler.ashx?action=AddGeDanAll"+"&uid=" +uid + 
						"&tag" + tag +"&type="+ "bang" + "&title=" + Uri.encode(rankName) + "&pic=" + mpic;
				LogUtils.e(urlString);

				HttpUtils http = new HttpUtils();
				//不缓存
				http.configCurrentHttpCacheExpiry(0);
				// The request goes out as a GET without the HTTP cache.
				http.send(HttpRequest.HttpMethod.GET, urlString, new RequestCallBack<String>() {

					@Override
					public void onLoading(long total,long current,boolean isUploading){

						LogUtils.d("正在获取数据.....");
						 
					}
					@Override
					public void onStart() {

					}
					@Override
					public void onFailure(HttpException error,String msg){
					
						LogUtils.d("获取数据失败!" + msg);
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The success toast shows whatever the response body says.
						ToastShow.toastShow(context, "添加歌单成功");
					}
				});
				dialog.dismiss();
			}
		});
		builder.setDialog_img2(R.drawable.menu_down, "批量下载", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Unlike the download-all button, this path has no empty check; an empty list just
				// queues nothing.
				ToastShow.toastShow(context, "已全部加入下载队列");
				final List<MusicInfo> batch = new ArrayList<MusicInfo>();
				for (int i = 0; i < musicList_m.size(); i++) {
					batch.add(setData(i));
				}
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						for (MusicInfo musicInfo : batch) {
							DownloadManager.getInstance().download(musicInfo, context, true);
						}
					}
				}).start();
				
				dialog.dismiss();
			}
		});
		builder.setDialog_img3(R.drawable.menu_share,"分享", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				OnekeyShare oks = new OnekeyShare();
				// 分享时Notification的图标和文字
				oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
				// title标题
				oks.setTitle(context.getString(R.string.share));
				// titleUrl是标题的网络链接
				oks.setTitleUrl(shareUrl);
				// text是分享文本
				oks.setText("我正在使用乐听音乐 for Android，聆听榜单《"+rankName+
						"》！（分享自@乐听音乐，听好歌，上乐听。）");
				// imagePath是图片的本地路径
				oks.setImagePath(mpic);
				// imageUrl是图片的网络路径
				oks.setImageUrl(mpic);
				// url
				oks.setUrl("http://www.music.example/");
				// comment是我对这条分享的评论
				oks.setComment(context.getString(R.string.share));
				// site是分享此内容的网站名称
				oks.setSite(context.getString(R.string.app_name));
				// siteUrl是分享此内容的网站地址
				oks.setSiteUrl("http://www.music.example/");
				// 启动分享GUI
				oks.setSilent(true);
				oks.show(context);
				dialog.dismiss();
				dialog.dismiss();

			}
		});
		// Fills the fourth slot with an image, an empty label and a listener that does nothing.
		builder.setDialog_img4(R.drawable.menu_bg2,"",new DialogInterface.OnClickListener() {
			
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
}
