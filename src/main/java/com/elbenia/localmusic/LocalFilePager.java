/*
 * Shows the device's music folders as a list and opens a folder's songs when a row is tapped.
 * initData posts message 0 from a short-lived thread to mhandler. Its handleMessage queries the
 * folders with MusicUtils.queryFolder, then either binds a new LocalFileAdapter or shows the empty
 * placeholder. The receiver br posts the same message, so a broadcast reloads the list the same
 * way. A tap fetches frames from the application's main view, starts a StartFromUplvPager for the
 * folder and swaps which frame is visible, and the back button swaps them back.
 */
package com.elbenia.localmusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

public class LocalFilePager extends BasePager implements LocalMusicConstants {
	public LocalFilePager(Context context) {
		// Field initializers such as br and mhandler run after this call returns and before the
		// next line, so br is already assigned when it is registered.
		super(context);
		// Registered once for the pager, in place of the folder pager built before. A broadcast
		// of this action reloads the folder list.
		registered = replaceReceiver(registered, br, new IntentFilter("sort_order_defalt_local_folder"));
	}
	private View view;
	/** The receiver of the folder pager built last. */
	private static BroadcastReceiver registered;
	private View view2;
	@ViewInject(R.id.local_music_listview)
	private ListView local_file;		
	@ViewInject(R.id.nothing)
	private LinearLayout nothing;
	private ImageView back;
	private RelativeLayout elbenia_main_view;
	private FrameLayout local_detail_view,StartFromUplv_view;
	
	@Override
	public void refreshView() {


	}

	@Override
	public View initView() {

		view = View.inflate(context, R.layout.local_music_listview_together, null);
		// Fills the @ViewInject fields local_file and nothing from this layout; initData and
		// mhandler both use them, so initView has to run before either.
		ViewUtils.inject(this,view);
		view.setDrawingCacheEnabled(true);
		return view;
	}
	@Override
	public void initData() {

		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Only posts the message: mhandler was created on the thread that built the pager,
				// so the folder query in handleMessage runs on that thread's Looper, not on this
				// one.
				mhandler.sendEmptyMessage(0);
				
			}
		}).start();
		local_file.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				FolderInfo info = (FolderInfo) parent.getItemAtPosition(position);
				
				// The frames are looked up again on every tap, and the back button's listener is
				// replaced each time.
				initWidget();
				StartFromUplvPager afp = new StartFromUplvPager(context, info.folder_name, 4, info.folder_path);
				afp.initData();
				local_detail_view.setVisibility(View.INVISIBLE);
				StartFromUplv_view.setVisibility(View.VISIBLE);
			
			}
		});
		
	}
	/**
	 * 初始化主界面中的控件
	 */
	private void initWidget() {
		view2 = BaseApplication.getApplication().getView();
		elbenia_main_view = (RelativeLayout) view2.findViewById(R.id.elbenia_main_view);
		StartFromUplv_view = (FrameLayout)view2.findViewById(R.id.StartFromUplv);
		local_detail_view = (FrameLayout)view2.findViewById(R.id.local_detail_view);
		back = (ImageView)view2.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				elbenia_main_view.setVisibility(View.INVISIBLE);
				StartFromUplv_view.setVisibility(View.INVISIBLE);
				local_detail_view.setVisibility(View.VISIBLE);
			}
		});
	}
	
	BroadcastReceiver br = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("sort_order_defalt_local_folder")) {
				mhandler.sendEmptyMessage(0);
				
			} 
			
		}
	};
	Handler mhandler = new Handler(){
		public void handleMessage(Message msg) {
			// Runs for both initData's message and the reload broadcast; each non-empty result
			// gets a new adapter rather than updating the old one.
			List<FolderInfo> info = MusicUtils.queryFolder(context);
			if (!(info.size() == 0)) {
				nothing.setVisibility(View.GONE);
				local_file.setVisibility(View.VISIBLE);
				LocalFileAdapter lca = new LocalFileAdapter(context, info);
				local_file.setAdapter(lca);
			} else {
				nothing.setVisibility(View.VISIBLE);
				local_file.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		};
	};
}
