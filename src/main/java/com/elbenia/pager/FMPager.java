/*
 * Loads the list of FM category groups, showing the cached response first and then a fresh one
 * from the network, and fills one shared list of groups. That list backs a hot grid (group 0) and
 * four category lists (groups 1 to 4). A click highlights the item in its own adapter and resets
 * the other adapters to curPosition. It then builds a detail URL from the matching group's content
 * entry, fetches that station's tracks, converts them to MusicInfo and broadcasts a play intent.
 * Selection state lives in BaseApplication (boolean2, boolean3, int, int3) and curPosition2, and
 * the static receiver reads both to clear or replay a selection. initView must run before
 * initData, because processData clears musicList_s.
 */
package com.elbenia.pager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.elbenia.R;
import com.elbenia.adapter.CategoryFmAdapter;
import com.elbenia.adapter.HotFmAdapter;
import com.elbenia.bean.FMDetailsInfo;
import com.elbenia.bean.FMPageInfo;
import com.elbenia.bean.MusicInfo;
import com.elbenia.localmusic.SwitchDao;
import com.elbenia.manager.BaseApplication;
import com.elbenia.service.PlayerService;
import com.elbenia.ui.view.MyGridView;
import com.elbenia.ui.view.MyListView;
import com.elbenia.utils.GsonUtils;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.NetWorkHelper;
import com.elbenia.utils.SharedPreferencesUtils;
import com.elbenia.utils.ToastShow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

public class FMPager extends BasePager {
	/**
	 * Grid for group 0 of the category data. ViewUtils.inject in initView binds it and the four
	 * lists below, so all five are null until initView runs.
	 */
	@ViewInject (R.id.gv_fm_pager)
	private MyGridView gv_fm_pager;
	/**
	 * Lists 1 to 4 show groups 1 to 4 in order. The same index is the int3 value their click
	 * handlers store and the musicList_backup group used to build the detail URL.
	 */
	@ViewInject (R.id.lv_fm_pager1)
	private MyListView lv_fm_pager1;
	@ViewInject (R.id.lv_fm_pager2)
	private MyListView lv_fm_pager2;
	@ViewInject (R.id.lv_fm_pager3)
	private MyListView lv_fm_pager3;
	@ViewInject (R.id.lv_fm_pager4)
	private MyListView lv_fm_pager4;
	
	/**
	 * Tracks of the station fetched last, rebuilt in place by processDataDetails; setLv_fm_pager3
	 * sets it to null before each new fetch.
	 */
	private ArrayList<MusicInfo> musicList;

	private ArrayList<FMDetailsInfo.Data> musicList_m;
	
	/**
	 * Category groups from the latest processData. The same instance is handed to all five
	 * adapters, so it is cleared and refilled in place rather than replaced, and every adapter
	 * sees the new data after notifyDataSetChanged.
	 */
	private ArrayList<FMPageInfo.Data> musicList_s;

	
	private FMPageInfo fmPageInfo;
	
	private FMDetailsInfo fmDetailsInfo;

	private CategoryFmAdapter languageFmAdapter;

	private CategoryFmAdapter styleFmAdapter;

	private CategoryFmAdapter yearsFmAdapter;

	private CategoryFmAdapter feelingsFmAdapter;
	
	private HotFmAdapter hotFmAdapter;
	
	/**
	 * Play position given to every adapter except the clicked one, which removes their highlight.
	 * It stays -1 in this code, the same value the receiver uses to clear highlights.
	 */
	private int curPosition = -1;
	/**
	 * False while a detail request is pending; set true only after a successful detail response.
	 */
	private boolean isLoaded = false;
	/**
	 * Null until the first successful processData creates it. This code does not register it, so
	 * any registration must happen after that first call.
	 */
	public static BroadcastReceiver myReceiver;
	/**
	 * Row last clicked in any of the five views. The receiver replays it on the view chosen by
	 * int3, and -1 means nothing has been clicked yet.
	 */
	public int curPosition2 = -1;
	private String url;
	/**
	 * Assigned musicList_s itself, not a copy. Index g selects the group shown by view g, and
	 * refreshes of musicList_s are visible through it.
	 */
	private ArrayList<FMPageInfo.Data> musicList_backup;

	public FMPager(Context context,String url) {
		super(context);
		this.url = url;
	}

	/**
	 * Injection must come before any field view is touched. The two lists are created here because
	 * processData and processDataDetails clear them without a null check.
	 */
	@Override
	public View initView() {
		View view = View.inflate(context, R.layout.musiclib_fm_main_view, null);
		ViewUtils.inject(this, view);
		
		view.setDrawingCacheEnabled(true);
		
		musicList_m = new ArrayList<FMDetailsInfo.Data>();
		musicList_s = new ArrayList<FMPageInfo.Data>();
		return view;
	}
	
	/**
	 * The SharedPreferences key is the request URL itself. A cached response is shown right away,
	 * then the network request calls processData again, which takes the branch that only refreshes
	 * adapters that already exist.
	 */
	@Override
	public void initData() {
		String fm_page = SharedPreferencesUtils.getString(context, "http://api.music-fm.example/android/apihandler.ashx?action=getfmclass", "");
		
		LogUtils.w(fm_page);
		
		if (!TextUtils.isEmpty(fm_page)) {
			processData(fm_page);
		}
		
		getMusicLibData("http://api.music-fm.example/android/apihandler.ashx?action=getfmclass");
	}
	
	/**
	 * GET request through BasePager.load. On success the raw JSON is cached under the same key
	 * before parsing, so the next initData can show it at once. On failure only a toast is shown,
	 * and any cached data stays on screen.
	 */
	private void getMusicLibData(String fmUrl){
		load(HttpRequest.HttpMethod.GET, "http://api.music-fm.example/android/apihandler.ashx?action=getfmclass", null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				SharedPreferencesUtils.saveString(context, "http://api.music-fm.example/android/apihandler.ashx?action=getfmclass", responseInfo.result);
				LogUtils.e(responseInfo.result);
				processData(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastShow.toastShow(context, "数据失败");
			}
		});
	}
	
	/**
	 * Acts only when parsing returns a result with status 200 and non-null data. A null result,
	 * another status or null data leaves the views unchanged, and no message is shown.
	 */
	private void processData(String result) {
		//Gson解析json数据
		 fmPageInfo = GsonUtils.changeGsonToBean(result, FMPageInfo.class);
		 
		 
		if (fmPageInfo != null) {// 判断是否为空
			switch (fmPageInfo.status) {// 判断状态码
			case 200:
				if (fmPageInfo.data != null) {// 判断数据集合是否为空

					
				// Every call refills musicList_s, which all adapters share. Only the first call on
				// this pager builds the adapters and attaches them and their click listeners. Later
				// calls only refresh the adapters and the hot grid's highlighted position.
				musicList_s.clear();
				for (int i = 0; i < fmPageInfo.data.size(); i++) {
					musicList_s.add(fmPageInfo.data.get(i));
				}
				if (hotFmAdapter == null) {
					
					// Set only in this first-run branch. Later refills of musicList_s still reach
					// it, because both names refer to one list.
					musicList_backup = musicList_s;
					
					hotFmAdapter = new HotFmAdapter(context, musicList_s);
					gv_fm_pager.setAdapter(hotFmAdapter);
					gv_fm_pager.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, false));
					
					// BaseApplication's int is written by setGv_fm_pager, so the grid highlight is
					// restored when this pager is rebuilt.
					int homePosition = BaseApplication.getApplication().getInt();
					LogUtils.e(homePosition+"");
					hotFmAdapter.setPlayPosition(homePosition);
					hotFmAdapter.notifyDataSetChanged();
					
					// If boolean2 and boolean3 are both false, every adapter's highlight is
					// cleared. If boolean2 is true and a row has been clicked, the click is
					// replayed on the view selected by int3: 0 is the grid, 1 to 4 are the lists.
					// For example, int3 = 2 and curPosition2 = 5 call setLv_fm_pager2(5), which
					// refetches that station and starts its playback again.
					myReceiver = new BroadcastReceiver() {
						
						@Override
						public void onReceive(Context context, Intent intent) {
							boolean b = BaseApplication.getApplication().getBoolean2();
							boolean flag = BaseApplication.getApplication().getBoolean3();
							int outCheckPosition = BaseApplication.getApplication().getInt3();
							LogUtils.e(outCheckPosition+"");
							LogUtils.e(b+"");
							if (!b && !flag) {
								LogUtils.e("去除电台选中图标");
								// The four category adapters are checked for null below, but the
								// grid adapter is not. That is safe only because the receiver is
								// created after hotFmAdapter.
								hotFmAdapter.setPlayPosition(-1);
								hotFmAdapter.notifyDataSetChanged();
								if (yearsFmAdapter!= null) {
									yearsFmAdapter.setPlayPosition(-1);
									yearsFmAdapter.notifyDataSetChanged();
								}
								
								if (feelingsFmAdapter!= null) {
									feelingsFmAdapter.setPlayPosition(-1);
									feelingsFmAdapter.notifyDataSetChanged();
								}
								
								if (languageFmAdapter!= null) {
									languageFmAdapter.setPlayPosition(-1);
									languageFmAdapter.notifyDataSetChanged();
								}
								
								if (styleFmAdapter!= null) {
									styleFmAdapter.setPlayPosition(-1);
									styleFmAdapter.notifyDataSetChanged();
								}
								
							}
							if (b&&outCheckPosition==0&& curPosition2 != -1) {
								setGv_fm_pager(curPosition2);
							}else if (b&&outCheckPosition==1&& curPosition2 != -1) {
								setLv_fm_pager1(curPosition2);
							}else if (b&&outCheckPosition==2&& curPosition2 != -1) {
								setLv_fm_pager2(curPosition2);
							}else if (b&&outCheckPosition==3&& curPosition2 != -1) {
								setLv_fm_pager3(curPosition2);
							}else if (b&&outCheckPosition==4&& curPosition2 != -1) {
								setLv_fm_pager4(curPosition2);
							}
							
							
						}
					};
					
					// The shared flags are set before the first page in NavigatePager.mLists
					// refreshes its selection, so that page already reads the grid as the active
					// source (int3 = 0).
					gv_fm_pager.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							BaseApplication.getApplication().setBoolean2(true);
							BaseApplication.getApplication().setBoolean3(false);
							BaseApplication.getApplication().setInt3(0);
							NavigatePager.mLists.get(0).initData();//刷新首页选中状态
							curPosition2 = position;
							setGv_fm_pager(position);
						}
					});
					
				}else {
					// Refresh path. The category adapters are created in the same first call that
					// creates hotFmAdapter, so they are non-null here.
					int homePosition = BaseApplication.getApplication().getInt();
					hotFmAdapter.setPlayPosition(homePosition);
					hotFmAdapter.notifyDataSetChanged();
					yearsFmAdapter.notifyDataSetChanged();
					feelingsFmAdapter.notifyDataSetChanged();
					languageFmAdapter.notifyDataSetChanged();
					styleFmAdapter.notifyDataSetChanged();
				}
				
				// Each category adapter gets the shared list plus its group index, 1 to 4,
				// matching its list view and the group its setter reads. Its click stores the
				// index in int3 for the receiver, and the setter sets boolean2 itself.
				if (yearsFmAdapter == null) {
					yearsFmAdapter = new CategoryFmAdapter(context, musicList_s,1);
					lv_fm_pager1.setAdapter(yearsFmAdapter);
					lv_fm_pager1.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, false));
					lv_fm_pager1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							BaseApplication.getApplication().setInt3(1);
							setLv_fm_pager1(position);
							curPosition2 = position;
							
						}
					});
				}
				
				if (feelingsFmAdapter == null) {
					feelingsFmAdapter = new CategoryFmAdapter(context, musicList_s,2);
					lv_fm_pager2.setAdapter(feelingsFmAdapter);
					lv_fm_pager2.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, false));
					lv_fm_pager2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							BaseApplication.getApplication().setInt3(2);
							setLv_fm_pager2(position);
							curPosition2 = position;
							
						}
					});
				}
				
				if (languageFmAdapter == null) {
					languageFmAdapter = new CategoryFmAdapter(context, musicList_s,3);
					lv_fm_pager3.setAdapter(languageFmAdapter);
					lv_fm_pager3.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, false));
					lv_fm_pager3.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							BaseApplication.getApplication().setInt3(3);
							setLv_fm_pager3(position);
							curPosition2 = position;
							
						}
					});
				}
				
				if (styleFmAdapter == null) {
					styleFmAdapter = new CategoryFmAdapter(context, musicList_s,4);
					lv_fm_pager4.setAdapter(styleFmAdapter);
					lv_fm_pager4.setOnScrollListener(new PauseOnScrollListener(imageLoader, true, false));
					lv_fm_pager4.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							BaseApplication.getApplication().setInt3(4);
							setLv_fm_pager4(position);
							curPosition2 = position;
							
						}
					});
				}
			
				}
			
				break;
			}
		}
	}
	
	/**
	 * Resets the icon background of rows 0 to num-1. For rows outside the visible range,
	 * getViewByPosition returns a newly built view that is not on screen, so only visible rows
	 * change.
	 */
	protected void setIcon(MyListView lv_fm_pager1, int num) {
		for (int i = 0; i < num; i++) {
			ImageView iv_fm_icon = (ImageView) getViewByPosition(i, lv_fm_pager1).findViewById(R.id.iv_fm_icon);
			iv_fm_icon.setBackgroundResource(R.drawable.fm_icon);
		}
	}

	protected void setFMDetailsView(String freeplayurl) {
		getMusicLibDataDetails(freeplayurl);
	}
	
	/**
	 * The success callback parses the response before setting isLoaded. On failure isLoaded keeps
	 * the false value set by setGv_fm_pager.
	 */
	private void getMusicLibDataDetails(final String freeplayurl){
		load(HttpRequest.HttpMethod.GET, freeplayurl, null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				processDataDetails(responseInfo.result);
				LogUtils.d(responseInfo.result);
				isLoaded = true;
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastShow.toastShow(context, "数据失败");
			}
		});
	}
	
	/**
	 * Status 200 with data builds the play list and starts playback. Any other status shows a
	 * server-error toast, and a null parse result does nothing.
	 */
	private void processDataDetails(String result) {
		//Gson解析json数据
		fmDetailsInfo = GsonUtils.changeGsonToBean(result, FMDetailsInfo.class);
		if (fmDetailsInfo != null) {// 判断是否为空
			switch (fmDetailsInfo.status) {// 判断状态码
			case 200:
				if (fmDetailsInfo.data != null) {// 判断数据集合是否为空
					
						musicList_m.clear();
						// Reuses the existing list when present; it is recreated when
						// setLv_fm_pager3 has set it to null.
						if (musicList == null) {
							musicList = new ArrayList<MusicInfo>();
						}else {
							musicList.clear();
						}
						LogUtils.e(fmDetailsInfo.data.size()+"");
						// Image fields join the image host with the relative names from the
						// response, and gspic serves as both the singer image and the album. The
						// playable path is the raw wma value.
						for (int i = 0; i < fmDetailsInfo.data.size(); i++) {
							MusicInfo musicInfo = new MusicInfo();
							musicInfo.setId(fmDetailsInfo.data.get(i).musicid);
							musicInfo.setMusicName(fmDetailsInfo.data.get(i).musicname);
							musicInfo.setArtist(fmDetailsInfo.data.get(i).singer);
							musicInfo.setSinger_img_path("http://img.music-fm.example/" + fmDetailsInfo.data.get(i).gspic);
							musicInfo.setPlayerAlbum("http://img.music-fm.example/" + fmDetailsInfo.data.get(i).pic1);
							musicInfo.setPath(fmDetailsInfo.data.get(i).wma);
							musicInfo.setAlbum("http://img.music-fm.example/" + fmDetailsInfo.data.get(i).gspic);
							musicInfo.setDuration(fmDetailsInfo.data.get(i).mp3_time);
							musicInfo.setAlbum_name(fmDetailsInfo.data.get(i).zhuanjiName);
							
							musicList.add(musicInfo);
						}
						
						// With the Wi-Fi-only switch "on", playback is sent only when Wi-Fi is
						// enabled. Otherwise a toast tells apart a non-Wi-Fi connection from no
						// connection. With any other switch value, playback starts on a background
						// thread.
						String stateWifi = new SwitchDao(context).getSwitchStateByname("wifi");
						boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
						if (stateWifi.equals("on")) {//如果仅通过Wi-Fi联网
							if (wifiOpen) {//Wi-Fi已开启
								
								if (musicList != null) {
									Intent intent = new Intent();
									intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
									intent.putParcelableArrayListExtra("musicList", musicList);
									intent.putExtra("position", 0);
									intent.putExtra("where", "internet");
									context.sendBroadcast(intent);
								}
							}else {//Wi-Fi未开启
								//判断是否有网络
								boolean netWorkAvaliable = NetWorkHelper.isNetWorkAvaliable(context);
								if (netWorkAvaliable) {//有网络
									ToastShow.toastShow(context, "当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
								}else {//无网络
									ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
								}
							}
						}else {
							
							// Copied because a later click can clear musicList, or set it to null,
							// while this thread is still running.
							final ArrayList<MusicInfo> playList = new ArrayList<MusicInfo>(musicList);
							new Thread(){
								@Override
								public void run() {
									super.run();
									
									if (playList != null) {
										Intent intent = new Intent();
										intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
										intent.putParcelableArrayListExtra("musicList", playList);
										intent.putExtra("position", 0);
										intent.putExtra("where", "internet");
										context.sendBroadcast(intent);
										
										// Waits 100 ms after the broadcast, then sends message 0
										// to PlayerService's static handler, which the Wi-Fi-only
										// path never sends. If interrupted, the message is
										// skipped, but startPlayerView still runs.
										try {
											Thread.sleep(100);
											PlayerService.handler.sendEmptyMessage(0);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										
										startPlayerView();
									
									}
								}
							}.start();
						}
					}

				break;

			default:
				ToastShow.toastShow(context, "服务器数据错误!");
				break;
			}
		}
		
	}
	
	private void setData() {
						if (musicList != null) {
							musicList.clear();
						}
						
						musicList = new ArrayList<MusicInfo>();
						
						for (int i = 0; i < fmDetailsInfo.data.size(); i++) {
							MusicInfo musicInfo = new MusicInfo();
							musicInfo.setId(fmDetailsInfo.data.get(i).musicid);
							musicInfo.setMusicName(fmDetailsInfo.data.get(i).musicname);
							musicInfo.setArtist(fmDetailsInfo.data.get(i).singer);
							musicInfo.setSinger_img_path("http://img.music-fm.example/" + fmDetailsInfo.data.get(i).gspic);
							musicInfo.setPlayerAlbum("http://img.music-fm.example/" + fmDetailsInfo.data.get(i).pic1);
							musicInfo.setPath(fmDetailsInfo.data.get(i).wma);
							musicInfo.setAlbum("http://img.music-fm.example/" + fmDetailsInfo.data.get(i).gspic);
							musicInfo.setDuration(fmDetailsInfo.data.get(i).mp3_time);
							musicInfo.setAlbum_name(fmDetailsInfo.data.get(i).zhuanjiName);
							
							musicList.add(musicInfo);
						}
		
	}
	
	@Override
	public void refreshView() {
		
	}
	
	/**
	 * Visible rows are real children, and other rows are built by the adapter with no convertView.
	 * Example: first visible 10 with 6 children gives last 15, so pos 12 returns getChildAt(2),
	 * while pos 20 returns a detached view from getAdapter().getView.
	 */
	public View getViewByPosition(int pos, AbsListView listView) {
	    final int firstListItemPosition = listView.getFirstVisiblePosition();
	    final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;
	 
	    if (pos < firstListItemPosition || pos > lastListItemPosition ) {
	        return listView.getAdapter().getView(pos, null, listView);
	    } else {
	        final int childIndex = pos - firstListItemPosition;
	        return listView.getChildAt(childIndex);
	    }
	}

	/**
	 * Requires that processData has run once, which sets musicList_backup, and that position is
	 * within group 0's content. The position is saved to BaseApplication's int so processData can
	 * restore the highlight later.
	 */
	private void setGv_fm_pager(int position) {
		isLoaded  = false;
		
		// The content entry's url is relative, so the API host is put in front of it before the
		// request.
		String url = musicList_backup.get(0).content.get(position).url;
		urlString = "http://api.music-fm.example/" + url;
		LogUtils.w(urlString);
		
		setFMDetailsView(urlString);
		
		hotFmAdapter.setPlayPosition(position);
		hotFmAdapter.notifyDataSetChanged();
		BaseApplication.getApplication().setInt(position);
		
		if (yearsFmAdapter != null) {
			yearsFmAdapter.setPlayPosition(curPosition);
			yearsFmAdapter.notifyDataSetChanged();
		}
		if (feelingsFmAdapter != null) {
			feelingsFmAdapter.setPlayPosition(curPosition);
			feelingsFmAdapter.notifyDataSetChanged();
		}
		if (languageFmAdapter != null) {
			languageFmAdapter.setPlayPosition(curPosition);
			languageFmAdapter.notifyDataSetChanged();
		}
		if (styleFmAdapter != null) {
			styleFmAdapter.setPlayPosition(curPosition);
			styleFmAdapter.notifyDataSetChanged();
		}
		gv_fm_pager.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
	}

	/**
	 * Detail URL built by the most recent click handler.
	 */
	private String urlString;
	/**
	 * Setting boolean2 true and boolean3 false makes the receiver replay this row. The highlight
	 * is updated before the fetch starts, so it changes even if the request fails. Reads group 1
	 * of musicList_backup.
	 */
	private void setLv_fm_pager1(int position) {
		BaseApplication.getApplication().setBoolean2(true);
		BaseApplication.getApplication().setBoolean3(false);
		
		yearsFmAdapter.setPlayPosition(position);
		yearsFmAdapter.notifyDataSetChanged();
		lv_fm_pager1.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		
		if (hotFmAdapter!= null) {
			hotFmAdapter.setPlayPosition(curPosition);
			hotFmAdapter.notifyDataSetChanged();
		}
		if (feelingsFmAdapter!= null) {
			feelingsFmAdapter.setPlayPosition(curPosition);
			feelingsFmAdapter.notifyDataSetChanged();
		}
		if (languageFmAdapter!= null) {
			languageFmAdapter.setPlayPosition(curPosition);
			languageFmAdapter.notifyDataSetChanged();
		}
		if (styleFmAdapter!= null) {
			styleFmAdapter.setPlayPosition(curPosition);
			styleFmAdapter.notifyDataSetChanged();
		}
		
		String url = musicList_backup.get(1).content.get(position).url;
		urlString = "http://api.music-fm.example/" + url;
		LogUtils.w(urlString);
		
		setFMDetailsView(urlString);
	}

	/**
	 * Same steps as setLv_fm_pager1, using feelingsFmAdapter, list 2 and group 2.
	 */
	private void setLv_fm_pager2(int position) {
		BaseApplication.getApplication().setBoolean2(true);
		BaseApplication.getApplication().setBoolean3(false);
		
		feelingsFmAdapter.setPlayPosition(position);
		feelingsFmAdapter.notifyDataSetChanged();
		
		lv_fm_pager2.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		
		if (hotFmAdapter!= null) {
			hotFmAdapter.setPlayPosition(curPosition);
			hotFmAdapter.notifyDataSetChanged();
		}
		if (yearsFmAdapter!= null) {
			yearsFmAdapter.setPlayPosition(curPosition);
			yearsFmAdapter.notifyDataSetChanged();
		}
		if (languageFmAdapter!= null) {
			languageFmAdapter.setPlayPosition(curPosition);
			languageFmAdapter.notifyDataSetChanged();
		}
		if (styleFmAdapter!= null) {
			styleFmAdapter.setPlayPosition(curPosition);
			styleFmAdapter.notifyDataSetChanged();
		}
		
		String url = musicList_backup.get(2).content.get(position).url;
		urlString = "http://api.music-fm.example/" + url;
		LogUtils.w(urlString);
		
		setFMDetailsView(urlString);
	}

	private void startPlayerView() {
	}

	/**
	 * Same steps as setLv_fm_pager1 for list 3 and group 3. It also sets musicList to null before
	 * the fetch, so processDataDetails then creates a new list instead of clearing the old one.
	 */
	private void setLv_fm_pager3(final int position) {
		BaseApplication.getApplication().setBoolean2(true);
		BaseApplication.getApplication().setBoolean3(false);
		
		long startWhen = System.nanoTime();
		
		languageFmAdapter.setPlayPosition(position);
		languageFmAdapter.notifyDataSetChanged();
		lv_fm_pager3.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		
		if (hotFmAdapter!= null) {
			hotFmAdapter.setPlayPosition(curPosition);
			hotFmAdapter.notifyDataSetChanged();
		}
		if (yearsFmAdapter!= null) {
			yearsFmAdapter.setPlayPosition(curPosition);
			yearsFmAdapter.notifyDataSetChanged();
		}
		if (feelingsFmAdapter!= null) {
			feelingsFmAdapter.setPlayPosition(curPosition);
			feelingsFmAdapter.notifyDataSetChanged();
		}
		if (styleFmAdapter!= null) {
			styleFmAdapter.setPlayPosition(curPosition);
			styleFmAdapter.notifyDataSetChanged();
		}
		
		String url = musicList_backup.get(3).content.get(position).url;
		urlString = "http://api.music-fm.example/" + url;
		LogUtils.w(urlString);
		
		musicList = null;
		
		setFMDetailsView(urlString);
		
		// Checks musicList once, right after starting, and logs the time since the click only if a
		// detail response has already rebuilt it by then.
		new Thread(){
			@Override
			public void run() {
				super.run();
				if (musicList != null) {
					long endWhen = System.nanoTime();
					LogUtils.e("languageFmAdapter " + (endWhen-startWhen)/1000000+" ms");
				}

			}
		}.start();
		
	}
	
	/**
	 * Same steps as setLv_fm_pager1, using styleFmAdapter, list 4 and group 4. The logged time
	 * covers only the call to setFMDetailsView.
	 */
	private void setLv_fm_pager4(int position) {
		BaseApplication.getApplication().setBoolean2(true);
		BaseApplication.getApplication().setBoolean3(false);
		
		styleFmAdapter.setPlayPosition(position);
		styleFmAdapter.notifyDataSetChanged();
		
		lv_fm_pager4.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		
		if (hotFmAdapter!= null) {
			hotFmAdapter.setPlayPosition(curPosition);
			hotFmAdapter.notifyDataSetChanged();
		}
		if (yearsFmAdapter!= null) {
			yearsFmAdapter.setPlayPosition(curPosition);
			yearsFmAdapter.notifyDataSetChanged();
		}
		if (feelingsFmAdapter!= null) {
			feelingsFmAdapter.setPlayPosition(curPosition);
			feelingsFmAdapter.notifyDataSetChanged();
		}
		if (languageFmAdapter!= null) {
			languageFmAdapter.setPlayPosition(curPosition);
			languageFmAdapter.notifyDataSetChanged();
		}

		String url = musicList_backup.get(4).content.get(position).url;
		urlString = "http://api.music-fm.example/" + url;
		LogUtils.w(urlString);
		long startWhen = System.nanoTime();
		setFMDetailsView(urlString);
		long endWhen = System.nanoTime();
		LogUtils.e("styleFmAdapter " + (endWhen-startWhen)/1000000+" ms");
	}
}
