/*
 * Shows the device's albums in a list and reloads it in a new order when a sort broadcast arrives.
 * The constructor opens the "AlbumOrder" preferences and registers one receiver for the name and
 * number sort actions. That receiver saves the choice and posts to mhandler, which reloads the
 * list on the Handler's thread. initView() must run before initData() or any message, because the
 * list and empty-state views are injected there. Tapping an album opens a StartFromUplvPager
 * inside the application-wide view and switches which panel is visible.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.elbenia.R;
import com.elbenia.manager.BaseApplication;
import com.elbenia.pager.BasePager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class LocalAlbumPager extends BasePager implements
		LocalMusicConstants {
	@ViewInject(R.id.local_music_listview)
	private ListView local_Album;
	@ViewInject(R.id.nothing)
	private LinearLayout nothing;
	/**
	 * Holds the saved sort choice under the key "orderbyalbum".
	 */
	SharedPreferences sharedPreferences;
	AlbumInfoDao abdao;
	public LocalAlbumPager(Context context) {
		super(context);
		sharedPreferences = this.context.getSharedPreferences(
				"AlbumOrder", Context.MODE_PRIVATE);
		abdao=new AlbumInfoDao(this.context);
		// Both sort actions go to the same receiver, which tells them apart by action string.
		// Registered once for the pager rather than on every initData, in place of the album
		// pager built before.
		registered = replaceReceiver(registered, br, new IntentFilter("sort_order_name_local_album"));
		// Uses the constructor's context parameter. br and mhandler already exist here because
		// field initializers run right after super(context).
		context.registerReceiver(br,new IntentFilter("sort_order_num_local_album"));
	}

	@Override
	public void refreshView() {

	}

	private View view,view2;
	private FrameLayout StartFromUplv_view,local_detail_view;
	private RelativeLayout elbenia_main_view;
	private ImageView back;
	/** The receiver of the album pager built last. */
	private static BroadcastReceiver registered;
	@Override
	public View initView() {
		view = View.inflate(context, R.layout.local_music_listview_together,
				null);
		ViewUtils.inject(this, view);
		view.setDrawingCacheEnabled(true);
		return view;
	}

	@Override
	public void initData() {
		// The thread only sends a message; the query itself runs in handleMessage on the looper of
		// the thread that created mhandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mhandler.sendEmptyMessage(0);
			}
		}).start();
		local_Album.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1,
					int position, long arg3) {
				AlbumInfo info=(AlbumInfo) parent.getItemAtPosition(position);
				initWidget();
				// Passes the album name and its id as text; for example, album_id 42 becomes "42".
				StartFromUplvPager afp=new StartFromUplvPager(context,info.album_name,2,info.album_id+"");
				afp.initData();
				local_detail_view.setVisibility(View.INVISIBLE);
				StartFromUplv_view.setVisibility(View.VISIBLE);
			}
		});
		}

	private void initWidget() {
		// Looks the panels up again on every tap and replaces the back button's listener each
		// time, because setOnClickListener keeps only one.
		view2 = BaseApplication.getApplication().getView();
		elbenia_main_view=(RelativeLayout) view2.findViewById(R.id.elbenia_main_view);
		StartFromUplv_view=(FrameLayout) view2.findViewById(R.id.StartFromUplv);
		local_detail_view=(FrameLayout) view2.findViewById(R.id.local_detail_view);
		back=(ImageView) view2.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Back hides the main view and the detail pager and shows the local list panel
				// again.
				elbenia_main_view.setVisibility(View.INVISIBLE);
				StartFromUplv_view.setVisibility(View.INVISIBLE);
				local_detail_view.setVisibility(View.VISIBLE);
				
			}
		});
		
	}
	
	
	private void saveOrderBy(String method) {
		SharedPreferences.Editor editor = sharedPreferences.edit(); // 获取编辑器
		editor.putString("orderbyalbum", method);
		// commit() writes synchronously, and its boolean result is ignored.
		editor.commit(); // 提交修改
	}

	private String getOrderBy() {
		// Returns an empty string until a sort choice has been saved.
		String method = sharedPreferences.getString("orderbyalbum", ""); // 未保存时默认为空字符串
		return method;
	}

	Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			List<AlbumInfo> info=null;
			// Only "num" uses the DAO query. Both "name" and the empty default fall through to
			// MusicUtils.queryAlbums, so before any sort choice the albums appear in queryAlbums
			// order.
			if(getOrderBy().equals("num")){
				info=abdao.getAlbumInfoBynum();
			}else{
			info=MusicUtils.queryAlbums(context);
			}
			
			// When there are zero albums, the empty-state view replaces the list.
			if (info.size() != 0) {
				nothing.setVisibility(View.GONE);
				local_Album.setVisibility(View.VISIBLE);
				LocalMusicAlbumAdapter lca = new LocalMusicAlbumAdapter(
						context, info);
				// A new adapter is built on every reload, so the list always shows the latest
				// order.
				local_Album.setAdapter(lca);

			} else {
				nothing.setVisibility(View.VISIBLE);
				local_Album.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}
	};
	
	
	BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The action strings match the two filters registered in the constructor; any other
			// action is ignored.
			if (intent.getAction().equals("sort_order_name_local_album")) {
				saveOrderBy("name");
				mhandler.sendEmptyMessage(0);
			} else if (intent.getAction().equals(
					"sort_order_num_local_album")) {
				saveOrderBy("num");
				mhandler.sendEmptyMessage(0);
			}
		}
	};

}
