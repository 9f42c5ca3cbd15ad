/*
 * Shows the local songs as a list, loaded from LocalMusicInfoDao in an order read from
 * preferences. A broadcast receiver stores a new sort order and posts to mhandler, which queries
 * the DAO on the handler's thread, copies the rows into shareList and creates or refreshes the
 * adapter. Tapping a row or the random-play bar turns info into a MusicInfo playlist on a worker
 * thread and broadcasts ACTION_PLAY_ITEM with a start index. initView must run before initData or
 * any handler message, because the injected views are null until then.
 */
package com.elbenia.localmusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.elbenia.R;
import com.elbenia.bean.MusicInfo;
import com.elbenia.manager.BaseApplication;
import com.elbenia.pager.BasePager;
import com.elbenia.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 *@描述： 本地音乐列表界面
 */
public class LocalMusicPager extends BasePager implements LocalMusicConstants, AdapterView.OnItemClickListener {
	/**
	 * Filled by ViewUtils.inject in initView; until then these fields are null.
	 */
	@ViewInject(R.id.local_music_listview)
	private ListView local_music;
	@ViewInject(R.id.nothing)
	private LinearLayout nothing;
	@ViewInject(R.id.ll_local_titile_music_local_musicpager_random_play)
	private LinearLayout ll_local_titile_music_local_musicpager_random_play;
	private View view;
	/**
	 * Holds the result of the latest DAO query, which is null if the DAO returns null, and the
	 * play threads read it.
	 */
	List<LocalMusicInfo> info = null;
	SharedPreferences sharedPreferences;
	/**
	 * The adapter keeps this same list object, so it is cleared and refilled in place and
	 * notifyDataSetChanged then shows the new rows.
	 */
	private List<LocalMusicInfo> shareList;// 适配器使用的数据列表
	private LocalMusicInfoDao lmdao;// 本地音乐数据库
	private LocalMusicAdpter lca = null;// 数据适配器
	/** The receiver of the song pager built last. */
	private static BroadcastReceiver registered;

	public LocalMusicPager(Context context) {
		super(context);
		// The sort order is kept under "orderbylocal" in these preferences, so it outlives this
		// pager instance.
		sharedPreferences = LocalMusicPager.context.getSharedPreferences("LocalOrder", Context.MODE_PRIVATE);
		shareList = new ArrayList<LocalMusicInfo>();
		lmdao = new LocalMusicInfoDao(LocalMusicPager.context);
		// Only the two sort actions are registered, once for the pager rather than on every
		// initData, in place of the song pager built before.
		registered = replaceReceiver(registered, br, new IntentFilter("sort_order_name_local_music"));
		// The same receiver also gets the time-sort filter; br and mhandler already exist here
		// because field initializers run before the constructor body.
		context.registerReceiver(br, new IntentFilter("sort_order_time_local_music"));
	}

	// 音乐刷倒排序
	BroadcastReceiver br = new BroadcastReceiver() {
		// Each sort action stores the new order first and then posts message 0, so the reload
		// reads that order; the delete action does not query again, and it only rebinds shareList
		// when a load has already set info.
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("sort_order_name_local_music")) {
				saveOrderBy("name");
				mhandler.sendEmptyMessage(0);// 按名字排序
			} else if (intent.getAction().equals("sort_order_time_local_music")) {
				saveOrderBy("time"); // 按时间排序
				mhandler.sendEmptyMessage(0);
			} else if (intent.getAction().equals("update_local_data_delete")) { // 删除后，更新list
				if (info != null) {
					if (lca == null) {
						local_music.setVisibility(View.VISIBLE);
						lca = new LocalMusicAdpter(context, shareList, 3);
						local_music.setAdapter(lca);
					} else {
						lca.notifyDataSetChanged();
					}
				}
			}
		}
	};

	@Override
	public View getRootView() {
		return view;
	}

	@Override
	public void refreshView() {

	}

	/**
	 * 初始化 View
	 */

	@Override
	public View initView() {
		view = View.inflate(context, R.layout.local_music_listview, null);
		ViewUtils.inject(this, view);
		view.setDrawingCacheEnabled(true);
		return view;
	}

	@Override
	public void initData() {
		local_music.setOnItemClickListener(this);
		// 随机播放
		ll_local_titile_music_local_musicpager_random_play.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both application flags are cleared before a new local playlist is sent, as in
				// onItemClick.
				BaseApplication.getApplication().setBoolean2(false);
				BaseApplication.getApplication().setBoolean3(false);
				new Thread() {
					@Override
					public void run() {
						ArrayList<MusicInfo> playlist = new ArrayList<MusicInfo>();
						for (LocalMusicInfo localmusicInfo : info) {
							playlist.add(LocalMusicInfo.ToMusicinfo(localmusicInfo));
						}
						// 使用集合工具类将列表打乱
						if (playlist != null) {
							// After the shuffle, position 0 starts playback at the first song of
							// the shuffled order, not the first row shown.
							Collections.shuffle(playlist);
						}

						// The play broadcast carries the whole list, the start index and the
						// source tag "local".
						Intent intent = new Intent();
						intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
						intent.putParcelableArrayListExtra("musicList", playlist);
						intent.putExtra("position", 0);
						intent.putExtra("where", "local");
						context.sendBroadcast(intent);
					}
				}.start();

			}
		});
		// 获取本地所有数据的请求
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only the message is sent from this thread; the DAO query runs in handleMessage
				// on the thread whose looper mhandler is bound to.
				mhandler.sendEmptyMessage(0);
			}
		}).start();
	}

	private void saveOrderBy(String method) {
		// commit writes before returning, and handleMessage reads these same preferences, so the
		// message posted next sees the new order.
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("orderbylocal", method);
		editor.commit();
	}

	private String getOrderBy() {
		// An empty default means no stored order, and handleMessage then takes the name-sorted
		// branch.
		return sharedPreferences.getString("orderbylocal", "");
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the pager. For
	 * example, a stored "time" loads by year, while "name" or nothing stored loads by name.
	 */
	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getOrderBy().equals("time")) {
				// 按时间排序
				info = lmdao.getMusicInfoBybyYear();
			} else {
				info = lmdao.getMusicInfoBybyname(); // 按名字排序
			}
			// Clearing first means the old rows are gone even when the new query returns null.
			shareList.clear();
			if (info != null) {
				shareList.addAll(info);
				LogUtils.d("info------------------" + info.size());
				// The adapter is created on the first non-null load and reused afterwards.
				if (lca == null) {
					local_music.setVisibility(View.VISIBLE);
					lca = new LocalMusicAdpter(context, shareList, 3);
					local_music.setAdapter(lca);
				} else {
					lca.notifyDataSetChanged();
				}
			} else { // 如果此时info为空
				// A null result hides the list and shows the empty-state view.
				nothing.setVisibility(View.VISIBLE);
				local_music.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		BaseApplication.getApplication().setBoolean2(false);
		BaseApplication.getApplication().setBoolean3(false);
		new Thread() {
			@Override
			public void run() {
				ArrayList<MusicInfo> playlist = new ArrayList<MusicInfo>();
				for (LocalMusicInfo localmusicInfo : info) {
					playlist.add(LocalMusicInfo.ToMusicinfo(localmusicInfo));
					LogUtils.d("songID----" + localmusicInfo.songId);
				}

				Intent intent = new Intent();
				intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
				intent.putParcelableArrayListExtra("musicList", playlist);
				intent.putExtra("position", position);
				intent.putExtra("where", "local");
				context.sendBroadcast(intent);
			}
		}.start();
	}
}
