/*
 * Lists the local song menus and lets the user create one or open one. When dowhat is 12, tapping
 * a menu first adds the song in info to it and then opens it. Like LocalMusicInfoByMenu, it drives
 * widgets of the application's shared root view and swaps which frames are visible instead of
 * changing screens. The handler reloads the list from LocalMenuDao after initData, after a create,
 * on back when from is 14, and whenever an "update_local_menu_num_list" broadcast arrives. Opening
 * a menu builds a LocalMusicInfoByMenu and calls only its initData.
 */
package com.elbenia.localmusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbenia.R;
import com.elbenia.manager.BaseApplication;
import com.elbenia.pager.BasePager;
import com.elbenia.ui.view.DialogEditText;
import com.elbenia.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.List;

public class LocalMusicMenu extends BasePager implements View.OnClickListener,
		LocalMusicConstants, AdapterView.OnItemClickListener {
	private LocalMenuDao lmdao = null;
	private TextView title, music_menu_create;
	private ListView music_menu_lv;
	/**
	 * Result of the last add attempt. The back button reads it to leave add mode (dowhat 0) after
	 * a success, or to stay in add mode (12) after a duplicate.
	 */
	private boolean isaddsuccess = true;
	private LocalMusicInfo info;
	/**
	 * from picks which frame the back button reveals; dowhat 12 turns a menu tap into
	 * add-then-open, and any other value just opens the menu.
	 */
	private int from, dowhat;
	private ImageView menu_back;
	private FrameLayout music_menu_details_info, local_menu_details_view_pager,
			download_detail_view, local_detail_view, StartFromUplv_view;
	private RelativeLayout elbenia_main_view;
	private View view2;
	/** The receiver of the menu list pager built last. */
	private static BroadcastReceiver registered;

	public LocalMusicMenu(Context context, int dowhat, LocalMusicInfo info,
			int from) {
		super(context);
		lmdao = new LocalMenuDao(context);
		this.dowhat = dowhat;
		this.info = info;
		this.from = from;
	}

	@Override
	public void refreshView() {

	}

	@Override
	public View initView() {

		View viewPack = View.inflate(context, R.layout.mymusic_menu_details,
				null); // 歌单详情的布局视图
		ViewUtils.inject(this, viewPack);
		viewPack.setDrawingCacheEnabled(true);
		return viewPack;
	}

	@Override
	public void initData() {
		// Refreshes when "update_local_menu_num_list" arrives, which LocalMusicInfoByMenu sends
		// after a rename, a delete or a reload. Every caller builds a new pager, so the one built
		// before stops listening; all of them fill the same shared list.
		registered = replaceReceiver(registered, br, new IntentFilter(
				"update_local_menu_num_list"));
		view2 = BaseApplication.getApplication().getView();
		 title = (TextView) view2.findViewById(R.id.local_textView_menu_title);
		title.setText("我的本地歌单");
		music_menu_create = (TextView) view2
				.findViewById(R.id.local_music_menu_create);
		music_menu_lv = (ListView) view2.findViewById(R.id.local_music_menu_lv);
		music_menu_lv.setOnItemClickListener(this);
		music_menu_create.setOnClickListener(this);

		// Only posts a message; the menu query runs in handleMessage on the thread that built the
		// pager.
		new Thread(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}).start();
		elbenia_main_view =  (RelativeLayout) view2.findViewById(R.id.elbenia_main_view);
		local_menu_details_view_pager = (FrameLayout) view2.findViewById(R.id.local_menu_details_view_pager);
		music_menu_details_info = (FrameLayout) view2.findViewById(R.id.local_music_menu_details_info);

		menu_back = (ImageView) view2.findViewById(R.id.local_menu_details_title_left);
		menu_back.setOnClickListener(this);
		local_detail_view = (FrameLayout) view2.findViewById(R.id.local_detail_view);
		StartFromUplv_view = (FrameLayout) view2.findViewById(R.id.StartFromUplv);
		download_detail_view = (FrameLayout) view2.findViewById(R.id.download_detail_view);

	}

	BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("update_local_menu_num_list")) {
				handler.sendEmptyMessage(0);
			}
		};
	};
	/**
	 * Builds a new adapter for each message; a null result leaves the previous list on screen.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			List<LocalMenuInfo> lminfo = lmdao.getMusicInfo(); // 加载歌单信息
			if (lminfo != null) {
				music_menu_lv.setVisibility(View.VISIBLE);
				LocalMenuAdapter lma = new LocalMenuAdapter(context, lminfo);
				music_menu_lv.setAdapter(lma);
			}
			super.handleMessage(msg);
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_menu_details_title_left:
			// 13 reveals StartFromUplv_view, 3 the local detail frame and 16 the download detail
			// frame; 14 and any other value return to the menu list, and 14 also reloads it.
			if (from == 13) { // 从收藏的歌曲的列表过来
				music_menu_details_info.setVisibility(View.INVISIBLE);
				local_menu_details_view_pager.setVisibility(View.INVISIBLE);
				StartFromUplv_view.setVisibility(View.VISIBLE);
			} else if (from == 3) { // 从酒库首页登陆过来
				local_menu_details_view_pager.setVisibility(View.INVISIBLE);
				local_detail_view.setVisibility(View.VISIBLE);
				music_menu_details_info.setVisibility(View.INVISIBLE);
			} else if (from == 14) { // 从歌单详情继续过来
				if (isaddsuccess) {
					dowhat = 0;
				} else {
					dowhat = 12;
				}
				music_menu_details_info.setVisibility(View.VISIBLE);
				local_menu_details_view_pager.setVisibility(View.INVISIBLE);
				handler.sendEmptyMessage(0);
			} else if (from == 16){
				
				local_menu_details_view_pager.setVisibility(View.INVISIBLE);
				music_menu_details_info.setVisibility(View.INVISIBLE);
				download_detail_view.setVisibility(View.VISIBLE);
			} else {
				music_menu_details_info.setVisibility(View.VISIBLE);
				local_menu_details_view_pager.setVisibility(View.INVISIBLE);
			}
			// Applied after every branch, so after a failed add dowhat stays 12 and the next menu
			// tap tries the add again.
			if (isaddsuccess) {
				dowhat = 0;
			} else {
				dowhat = 12; // 添加未成功时保持添加状态
			}
			break;
		case R.id.local_music_menu_create:
			showAlertDialog(v);// 创建新歌单
			break;
		default:
			break;
		}

	}

	/**
	 * Reads the name from DialogEditText's static layout field; an empty name, or one isNameFree
	 * refuses, only shows a toast.
	 */
	public void showAlertDialog(View view) {
		DialogEditText.Builder builder = new DialogEditText.Builder(context);
		builder.setTitle("新建歌单");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int which) {
				EditText message = (EditText) DialogEditText.Builder.layout
						.findViewById(R.id.message);
				String songMenuName = message.getText().toString();
				if (!songMenuName.equals("")) {
					// The menu is created, with a song count of 0, only when isNameFree returns
					// true.
					if (lmdao.isNameFree(songMenuName)) {
						LocalMenuInfo lminfo = new LocalMenuInfo();
						lminfo.setMenuname(songMenuName);
						lminfo.setSong_number(0);
						lmdao.creatMenuInfo(lminfo);
						// This pager's list reloads directly, and the broadcast asks other
						// receivers to refresh their menu counts.
						handler.sendEmptyMessage(0);
						Intent itn = new Intent();
						itn.setAction("update_local_menu_num");
						context.sendBroadcast(itn);
						dialog.dismiss();
					} else {
						Toast.makeText(context, "该歌单已存在!", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(context, "歌单名称不能为空!", Toast.LENGTH_SHORT)
							.show();
				}
				// Closes the dialog on every path, including after an error toast.
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position,
			long arg3) {
		LocalMenuInfo lMenuInfo = (LocalMenuInfo) parent
				.getItemAtPosition(position);

		if (dowhat == 12) { // 添加事件: info是要添加的歌曲, lMenuInfo是被点击的歌单
			// Counts as a duplicate only if the song is already stored and its first record's
			// favorite equals the tapped menu's id. For example, a song filed under menu 3 is
			// refused when menu 3 is tapped, and gets 5 as its favorite value when menu 5 is
			// tapped.
			FavoriteInfoDao fdao = new FavoriteInfoDao(context);
			// 如果被选择的歌单已存在该首歌曲,提示用户已存在
			if (fdao.hasDataByName(info.musicName)
					&& fdao.getMusicInfoByMusicName(info.musicName).get(0).favorite == lMenuInfo.getId()) {
				isaddsuccess = false;
				Toast.makeText(context, "该歌单中已存在该歌曲!", Toast.LENGTH_SHORT)
						.show();
			} else {
				isaddsuccess = true;

				// 如果数据库中不存在该首歌曲,先把歌曲添加到本地数据库
				if (!fdao.hasDataByName(info.musicName)) {
					fdao.saveMusicInfo(info);
				}

				LogUtils.d("歌单id是多少" + lMenuInfo.getId() + "歌曲id是多少"
						+ info.musicName);
				// Sets the song's favorite value to the tapped menu's id, the same field the
				// duplicate check above compares.
				fdao.setFavoriteStateByName(lMenuInfo.getId() + "",
						info.musicName);
				Toast.makeText(context, "添加到本地歌单成功!", Toast.LENGTH_SHORT)
						.show();
				// 更新歌单数量
				Intent it = new Intent();
				it.setAction("update_local_menu_num");
				context.sendBroadcast(it);
			}
		}
		// Runs whatever the add outcome was, so a duplicate still opens the menu; initView is not
		// called because the details pager finds its views in the shared root.
		LocalMusicInfoByMenu lmibm = new LocalMusicInfoByMenu(context,
				lMenuInfo.getId(), lMenuInfo.getMenuname());
		lmibm.initData();
		// Hides the menu list frame and shows the details frame the new pager has just wired up.
		music_menu_details_info.setVisibility(View.INVISIBLE);
		local_menu_details_view_pager.setVisibility(View.VISIBLE);
	}

}
