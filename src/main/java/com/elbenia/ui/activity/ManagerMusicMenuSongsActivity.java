/*
 * Lets the user pick songs from a playlist's song data, held by the application object, and then
 * either delete them on the server or pass them on to AddFavoritesMusicActivity. initView reads
 * rid and gdid from the intent, copies the songs into list and wires every listener. Selection is
 * tracked in parallel in the adapter's static isSelected map, in checkNum, in the sets songsIds,
 * pic and name, and in the static deletedata. The delete button hands hmhandler to
 * DeletePopupwindow. When hmhandler gets a message, it passes the joined ids to mHandler, which
 * sends a GET on a new thread, and it also resets the local list and selection. deletedata and
 * gdid are static, so they are shared by every instance of this screen.
 */
package com.elbenia.ui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.adapter.ManageMusicMenuSongsAdapter;
import com.elbenia.bean.MusicMenuSongInfo;
import com.elbenia.fragment.HomeFragment;
import com.elbenia.localmusic.DeletePopupwindow;
import com.elbenia.localmusic.LocalMusicConstants;
import com.elbenia.manager.BaseApplication;
import com.elbenia.pager.MyMusicPager;
import com.elbenia.ui.view.MyGreenButton;
import com.elbenia.ui.view.MyRedButton;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.SimpleClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 管理歌曲
 */

public class ManagerMusicMenuSongsActivity extends BaseActivity implements
		LocalMusicConstants {
	/** 歌曲列表listview **/
	private ListView music_menu_songs_lv;
	/** 全选按钮 **/
	private CheckBox bt_selectall;
	/** 删除按钮 **/
	private MyRedButton del_button_menu;
	/** 移动按钮 **/
	private MyGreenButton add_button_menu;
	/** 标题 **/
	private TextView manager_songs_title_left;
	/** 已选项 **/
	private TextView tv_show;
	/** 歌单歌曲信息 **/
	private MusicMenuSongInfo musicMenuSongInfo;

	/** 删除信息 **/
	private static Set<MusicMenuSongInfo.Data> deletedata = new HashSet<MusicMenuSongInfo.Data>();
	/** 歌单id **/
	public static String gdid;
	/** 用户rid **/
	private String rid;
	/** 歌曲id字符串 **/
	private String sids;
	/** 歌曲名字符串字符串 **/
	private String musicname;
	/** 封面图片地址 **/
	private String pic1;
	/** 集合歌曲id **/
	private Set<String> songsIds;
	/** 集合图片 **/
	private Set<String> pic;
	/** 集合歌名 **/
	private Set<String> name;
	/** 歌曲列表 **/
	private ArrayList<MusicMenuSongInfo.Data> list;
	/** 选中数 **/
	private int checkNum;
	/** 歌单适配器 **/
	private ManageMusicMenuSongsAdapter musicMenuSongsAdapter;
	/** 删除歌曲地址 **/
	private String delMusicMenuSongsUrl;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.manage_music_menu_songs);
		// If this is null, list stays null and only the title back click below is wired; every
		// other listener depends on the song data.
		musicMenuSongInfo = (MusicMenuSongInfo) BaseApplication.getApplication()
				.getMusicMenuSongInfo();
		Intent intent = this.getIntent();
		rid = intent.getStringExtra("rid");
		gdid = intent.getStringExtra("gdid");
		songsIds = new HashSet<String>();// 声明存放歌曲id集合
		pic = new HashSet<String>();// 声明存放歌曲图片集合
		name = new HashSet<String>();// 声明存放歌曲名集合
		music_menu_songs_lv = (ListView) findViewById(R.id.music_menu_songs_lv);
		bt_selectall = (CheckBox) findViewById(R.id.bt_selectall);
		tv_show = (TextView) findViewById(R.id.tv);
		del_button_menu = (MyRedButton) findViewById(R.id.del_button_menu);// 删除按钮
		add_button_menu = (MyGreenButton) findViewById(R.id.add_button_menu);// 移动按钮
		tv_show = (TextView) findViewById(R.id.tv);
		manager_songs_title_left = (TextView) findViewById(R.id.manager_songs_title_left);
		// Going back clears MyMusicPager.isRefreshing and reruns initData on the first entry of
		// HomeFragment.mDatas before finishing. When song data exists, the same handler is
		// registered again below.
		manager_songs_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MyMusicPager.isRefreshing=false;
				HomeFragment.mDatas.get(0).initData();
				ManagerMusicMenuSongsActivity.this.finish();
			}
		});
		if (musicMenuSongInfo != null) {
			list = new ArrayList<MusicMenuSongInfo.Data>();
			initData();
			musicMenuSongsAdapter = new ManageMusicMenuSongsAdapter(list,
					ManagerMusicMenuSongsActivity.this);
			music_menu_songs_lv.setAdapter(musicMenuSongsAdapter);
			manager_songs_title_left
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MyMusicPager.isRefreshing=false;
							HomeFragment.mDatas.get(0).initData();
							ManagerMusicMenuSongsActivity.this.finish();
						}
					});
			bt_selectall
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Select-all marks every position and adds each row's id, cover and
							// name. The sets collapse duplicates, so checkNum is set to
							// list.size() rather than counted.
							if (isChecked) {
								for (int i = 0; i < list.size(); i++) {
									ManageMusicMenuSongsAdapter.getIsSelected()
											.put(i, true);
									sids = list.get(i).id;
									songsIds.add(sids);
									pic.add(list.get(i).pic1);
									name.add(list.get(i).musicname);
								}
								deletedata.addAll(list);
								checkNum = list.size();
								dataChanged();
							} else {
								// Only rows currently marked are cleared, each decrementing
								// checkNum; with 5 rows all selected, checkNum goes from 5 to 0.
								for (int i = 0; i < list.size(); i++) {
									if (ManageMusicMenuSongsAdapter
											.getIsSelected().get(i)) {
										ManageMusicMenuSongsAdapter
												.getIsSelected().put(i, false);
										checkNum--;
										sids = list.get(i).id;
										songsIds.remove(sids);
										pic.remove(list.get(i).pic1);
										name.remove(list.get(i).musicname);
									}
								}
								deletedata.removeAll(list);
								dataChanged();
							}
						}
					});

			// listview条目点击事件
			music_menu_songs_lv
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						private ManageMusicMenuSongsAdapter.ViewHolder holder;

						@Override
						public void onItemClick(AdapterView<?> arg0, View view,
								int position, long i) {
							// The row's ViewHolder comes from the view tag; the checkbox is
							// toggled first, and its new state is then mirrored into the adapter's
							// map.
							holder = (ManageMusicMenuSongsAdapter.ViewHolder) view.getTag();
							holder.cb.toggle();
							ManageMusicMenuSongsAdapter.getIsSelected().put(
									position, holder.cb.isChecked());
							if (holder.cb.isChecked() == true) {
								checkNum++;
								sids = list.get(position).id;
								songsIds.add(sids);
								deletedata.add(list.get(position));
								pic.add(list.get(position).pic1);
								name.add(list.get(position).musicname);
							} else {
								checkNum--;
								sids = list.get(position).id;
								songsIds.remove(sids);
								deletedata.remove(list.get(position));
								pic.remove(list.get(position).pic1);
								name.remove(list.get(position).musicname);
							}
							tv_show.setText("已选中" + checkNum + "项");
							del_button_menu.setText("删除（" + checkNum + "）");
							// Selecting the last row checks select-all, which fires its listener
							// and re-adds every row; the sets ignore repeats, and checkNum is
							// reset to list.size().
							if (checkNum == list.size()) {
								bt_selectall.setChecked(true);
							}
						}
					});

			// 删除按钮点击事件
			del_button_menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirmation popup is shown only when at least one song is selected.
					if (checkNum > 0) {
						DeletePopupwindow dp = new DeletePopupwindow(
								ManagerMusicMenuSongsActivity.this, checkNum,
								hmhandler, 18);
						dp.showPopupWindow(del_button_menu);
					}
				}
			});

			// 移动按钮
			add_button_menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A set's toString gives "[a, b]"; the brackets are stripped and the text
					// before the first comma is kept, so {"x.jpg","y.jpg"} yields the first cover
					// in HashSet iteration order.
					pic1 = pic.toString().substring(1, pic.toString().length() - 1).split(",")[0];
					// Names stay joined with ", " as produced by the set's toString.
					musicname = name.toString().substring(1, name.toString().length() - 1);
					Intent intent = new Intent(
							ManagerMusicMenuSongsActivity.this,
							AddFavoritesMusicActivity.class);
					intent.setClass(ManagerMusicMenuSongsActivity.this,
							AddFavoritesMusicActivity.class);
					// Ids become a comma list with all spaces removed, e.g. {"12","34"} gives
					// "12,34" in HashSet order; "num" is the count of distinct ids.
					intent.putExtra("sids", songsIds.toString().substring(1, songsIds.toString().length() - 1).replaceAll(" ", ""));
					intent.putExtra("pic1", pic1);
					intent.putExtra("musicname", musicname);
					intent.putExtra("num", songsIds.size() + "");
					startActivity(intent);
					ManagerMusicMenuSongsActivity.this.finish();
				}
			});

		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Each Data element is copied into list; null data leaves list empty, and the adapter then
		// shows no rows.
		if (musicMenuSongInfo.data != null) {
			for (int i = 0; i < musicMenuSongInfo.data.size(); i++) {
				list.add(musicMenuSongInfo.data.get(i));
			}
		} else {
			return;
		}
	}

	/**
	 * 修改数据
	 */
	private void dataChanged() {
		// 通知listview刷新
		musicMenuSongsAdapter.notifyDataSetChanged();
		// The count text and delete label are rebuilt from checkNum on every change, so they never
		// hold their own state.
		tv_show.setText("已选中" + checkNum + "项");
		del_button_menu.setText("删除（" + checkNum + "）");
	}

	/**
	 * 删除选中歌曲
	 */
	Handler hmhandler = new Handler() {
		// The message content is ignored; the ids to delete come from songsIds, joined the same
		// way as for the move button.
		public void handleMessage(android.os.Message msg) {
			sids = songsIds.toString()
					.substring(1, songsIds.toString().length() - 1)
					.replaceAll(" ", "");
			Message msgh = new Message();
			msgh.obj = sids;
			msgh.what = 0;
			// The server call is only queued here; the rows are removed from the local list right
			// away, before any response arrives.
			mHandler.sendMessage(msgh);
			list.removeAll(deletedata);
			deletedata.clear();
			songsIds.clear();
			pic.clear();
			name.clear();
			// Unchecking select-all fires its listener, which decrements checkNum and relabels the
			// button, so checkNum and the label are reset after this call to override those
			// changes.
			bt_selectall.setChecked(false);
			// A fresh adapter replaces the old one so that the rebuilt list is shown.
			musicMenuSongsAdapter = new ManageMusicMenuSongsAdapter(list,
					ManagerMusicMenuSongsActivity.this);
			music_menu_songs_lv.setAdapter(musicMenuSongsAdapter);
			checkNum = 0;
			del_button_menu.setText("删除");
			super.handleMessage(msg);
		}

	};

	/**
	 * 删除歌曲网络处理
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(final Message msg) {
			// Only what == 0 is handled, which is the value hmhandler sends.
			if (msg.what == 0) {
				String sids = (String) msg.obj;
				if (sids != null && sids != null) {
					try {
						// The query carries rid as uid, the playlist gdid, and the comma-joined
						// song ids.
						delMusicMenuSongsUrl = "http://api.music.example/android/ApiHandler.ashx?action=delsong&uid="
								+ rid + "&gdid=" + gdid + "&sids=" + sids;
						LogUtils.e("delMusicMenuSongsUrl--->"
								+ delMusicMenuSongsUrl);
						// The GET runs off the main thread; its response is only logged, and any
						// exception is printed and otherwise dropped.
						new Thread() {
							public void run() {
								try {
									SimpleClient.getHttpClient();
									String delSongs = SimpleClient.doGet(
											delMusicMenuSongsUrl, null);
									LogUtils.e("delSongs--->"
											+ delSongs);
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

	/**
	 * Left empty; nothing on this screen is refreshed through this hook.
	 */
	@Override
	public void refreshView() {

	}
}
