/*
 * Shows the songs of one local song menu, picked by the id and title given to the constructor,
 * using widgets found in the application's shared root view rather than in the layout this pager
 * inflates. initData registers for reload broadcasts, wires the header buttons and the list, and
 * posts a message. The handler then queries the songs for menuId and fills the list and the count.
 * The loaded list in localmusicinfo feeds play, random play, item taps and the manage screen. A
 * bottom dialog offers manage, rename and delete, which write through LocalMenuDao and
 * FavoriteInfoDao and broadcast so the menu list pager refreshes.
 */
package com.elbenia.localmusic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elbenia.R;
import com.elbenia.bean.MusicInfo;
import com.elbenia.manager.BaseApplication;
import com.elbenia.pager.BasePager;
import com.elbenia.ui.view.DialogEditText;
import com.elbenia.utils.LogUtils;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据歌单ID,查对应歌单下的所有歌曲
 * 
 * */
public class LocalMusicInfoByMenu extends BasePager implements
		View.OnClickListener, AdapterView.OnItemClickListener, LocalMusicConstants {

	private ListView local_lv_music_menu_details_pager;
	private List<LocalMusicInfo> localmusicinfo = null;
	private TextView local_tv_music_menu_name, local_tv_music_menu_num,
			menu_title;
	private BaseApplication app = null;
	private LinearLayout local__music_menu_musiclist_randomplay_title_bar;
	private LocalMenuDao lmenudao = null;
	private ImageButton local_music_menu_ib_detail, local_music_menu_ib_play;
	private Dialog dialog;
	private FavoriteInfoDao fdao = null;
	/**
	 * Bound to the looper of the thread that builds the pager, so the query and the adapter swap
	 * run there, not on the thread that posts the message. Each message replaces localmusicinfo,
	 * the list every play action reads; a null result leaves the old adapter and count on screen.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			localmusicinfo = fdao.getMusicInfoByMenuId(menuId
					+ ""); // 根据歌单ID查询对应歌曲

			LogUtils.d("歌单id是多少" + menuId);
			if (localmusicinfo != null) {
				LocalMusicAdpter lmadpter = new LocalMusicAdpter(context,
						localmusicinfo, 14);
				local_lv_music_menu_details_pager.setAdapter(lmadpter);
				local_tv_music_menu_num.setText("歌曲数量:"
						+ fdao.getDataCountById(menuId + "") + "首");
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Reload trigger: the message to the handler re-reads this menu's songs before the two
	 * notifications go out.
	 */
	BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("refesh_start_from_next_lv")) {
				handler.sendEmptyMessage(0);
				// My Music's menu counts and LocalMusicMenu's list are told, each on its own intent.
				context.sendBroadcast(new Intent("update_local_menu_num"));
				context.sendBroadcast(new Intent("update_local_menu_num_list"));
			}
		}
	};

	/** The receiver of the menu pager opened last. */
	private static BroadcastReceiver registered;

	/**
	 * Menu id from the constructor, passed as a string to the song query, the count, the rename
	 * and the delete for this menu.
	 */
	private int menuId;

	/**
	 * Display name; replaced after a successful rename, so the manage dialog title and the delete
	 * prompt show the new name.
	 */
	private String title;

	/**
	 * Application-wide root view; every widget this pager drives is found in it, so other pagers
	 * using the same root see the same widgets.
	 */
	private View view2;
	public LocalMusicInfoByMenu(Context context, int id, String title) {
		super(context);
		fdao = new FavoriteInfoDao(context);
		lmenudao = new LocalMenuDao(context);
		app = BaseApplication.getApplication();
		menuId = id;
		this.title = title;
	}

	@Override
	public void refreshView() {

	}

	/**
	 * Builds the pager's own layout; the widgets this class actually drives are looked up
	 * separately in initData.
	 */
	@Override
	public View initView() {

		View viewPack = View.inflate(context, R.layout.local_menu_details_view,
				null); // 歌单详情的布局视图
		ViewUtils.inject(this, viewPack);
		viewPack.setDrawingCacheEnabled(true);
		return viewPack;
	}

	@Override
	public void initData() {
		// Each opened menu is a new pager: the one opened before stops listening, so it can no
		// longer reload its own songs into the shared list.
		registered = replaceReceiver(registered, br, new IntentFilter("refesh_start_from_next_lv"));
		// Views come from the shared root, so initData works without initView having run, which is
		// how LocalMusicMenu opens this pager.
		view2 =BaseApplication.getApplication().getView();
	    menu_title = (TextView) view2.findViewById(R.id.local_empty_title_txtTitle);
		local__music_menu_musiclist_randomplay_title_bar = (LinearLayout) view2.findViewById(R.id.local__music_menu_musiclist_randomplay_title_bar);
		local_tv_music_menu_num = (TextView) view2.findViewById(R.id.local_tv_music_menu_num);
		local_tv_music_menu_name = (TextView) view2.findViewById(R.id.local_tv_music_menu_name);
		local_tv_music_menu_name.setText(title);// 设置标题
		local_music_menu_ib_detail = (ImageButton) view2
				.findViewById(R.id.local_music_menu_ib_detail);
		local_music_menu_ib_play = (ImageButton) view2
				.findViewById(R.id.local_music_menu_ib_play);

		local_music_menu_ib_detail.setOnClickListener(this);
		local_music_menu_ib_play.setOnClickListener(this);
		local__music_menu_musiclist_randomplay_title_bar
				.setOnClickListener(this);
		local_lv_music_menu_details_pager = (ListView) view2.findViewById(R.id.local_lv_music_menu_details_pager);
		local_lv_music_menu_details_pager.setOnItemClickListener(this);
		  // The thread only posts a message; the query itself runs in handleMessage on the
		  // handler's thread.
		  new Thread(new Runnable() {
				@Override
				public void run() {
					handler.sendEmptyMessage(0);
				}
			}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_music_menu_ib_detail:

			// The dialog and its inflater use the first activity in BaseApplication.mActivities as
			// their context, not the pager's context.
			LayoutInflater inflater = (LayoutInflater) BaseApplication.mActivities
					.get(0).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			dialog = new Dialog(BaseApplication.mActivities.get(0), R.style.mystyle);

			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM);
			window.setWindowAnimations(R.style.mystyle);
			View dialogView = inflater.inflate(R.layout.dialog_three_button_layout, null);
			dialog.setContentView(dialogView);

			// Zero decor padding plus a MATCH_PARENT width makes the bottom dialog span the full
			// screen width; its height follows the three-button content.
			window.getDecorView().setPadding(0, 0, 0, 0);
			WindowManager.LayoutParams lp = window.getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

			window.setAttributes(lp);

			TextView titlemenu =  (TextView) dialogView.findViewById(R.id.title);
			titlemenu.setText(title);
			LinearLayout dialog_button1 = (LinearLayout) dialogView.findViewById(R.id.dialog_button1);
			LinearLayout dialog_button2 = (LinearLayout) dialogView.findViewById(R.id.dialog_button2);
			LinearLayout dialog_button3 = (LinearLayout) dialogView.findViewById(R.id.dialog_button3);

			Button negativeButton = (Button) dialogView.findViewById(R.id.negativeButton);
			dialog_button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The manage screen receives the songs through the application object, not the
					// intent; the intent carries only the extra 15.
					app.setManagerlist(localmusicinfo);// 在app中把当前歌单歌曲列表传入
					Intent it = new Intent(context,
							ManagerLocalMusicActivity.class);
					it.putExtra("from", 15);
					context.startActivity(it);
					dialog.dismiss();

				}
			});
			dialog_button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the rename dialog, then closes this menu dialog if it is still
					// showing.
					showAlertDialog(v);// 重命名歌单
					if (dialog.isShowing()) {
						dialog.dismiss();
					} else {
						dialog.show();
					}

				}
			});
			dialog_button3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The confirmation dialog performs the delete; this menu dialog closes right
					// away.
					showAlertDialogSureDelete(v);// 删除歌单
					dialog.dismiss();

				}
			});
			negativeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			// A new dialog is built on each click, so it is not yet showing here and this branch
			// shows it.
			if (dialog.isShowing()) {
				dialog.dismiss();
			} else {
				dialog.show();
			}

			break;
		case R.id.local_music_menu_ib_play:

			// Nothing plays while the menu is unloaded or empty; otherwise the list is converted
			// here and the broadcast, starting at the first song, is sent from a background
			// thread.
			if (localmusicinfo != null && localmusicinfo.size() != 0) {
				final ArrayList<MusicInfo> playlist = new ArrayList<MusicInfo>();
				for (LocalMusicInfo localmusicInfo : localmusicinfo) {
					playlist.add(LocalMusicInfo.ToMusicinfo(localmusicInfo));
				}
				new Thread() {

					public void run() {
						Intent intent = new Intent();
						intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
						intent.putParcelableArrayListExtra("musicList",
								playlist);
						intent.putExtra("position", 0);
						intent.putExtra("where", "local");
						context.sendBroadcast(intent);
					};
				}.start();
			}
			break;

		case R.id.local__music_menu_musiclist_randomplay_title_bar:
			// 随机播放
			new Thread() {
				public void run() {
					// Reads the field once, so a reload during the conversion cannot swap the list
					// midway; a null list (not loaded yet) sends nothing.
					final List<LocalMusicInfo> current = localmusicinfo;
					if (current == null) {
						return;
					}
					final ArrayList<MusicInfo> playlist = new ArrayList<MusicInfo>();
					for (LocalMusicInfo localmusicInfo : current) {
						playlist.add(LocalMusicInfo
								.ToMusicinfo(localmusicInfo));
					}
					Intent intent = new Intent();
					intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
					intent.putParcelableArrayListExtra("musicList", playlist);
					// Math.random() lies in [0, 1), so the index is 0 to size-1: with 5 songs,
					// 0.73 gives (int) 3.65 = 3. An empty menu still sends position 0 with an
					// empty list.
					int position = (int) (playlist.size() * Math.random());
					intent.putExtra("position", position);
					intent.putExtra("where", "local");
					context.sendBroadcast(intent);

				}
			}.start();

			break;

		default:
			break;
		}

	}

	public void showAlertDialog(View view) {
		DialogEditText.Builder builder = new DialogEditText.Builder(context);
		builder.setTitle("新建歌单");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, int which) {
				// The EditText comes from the builder's static layout field, so it belongs to the
				// most recently built DialogEditText.
				EditText message = (EditText) DialogEditText.Builder.layout
						.findViewById(R.id.message);
				String songMenuName = message.getText().toString();
				if (!songMenuName.equals("")) {
					// The rename proceeds only when isNameFree returns true; false is treated as
					// the name being taken.
					if (lmenudao.isNameFree(songMenuName)) {
						lmenudao.renameMenu(songMenuName,
								menuId + "");
						local_tv_music_menu_name.setText(songMenuName);
						title = songMenuName;
						dialog.dismiss();
						// Only the menu list needs refreshing; a rename leaves the song count
						// unchanged.
						Intent it = new Intent();
						it.setAction("update_local_menu_num_list");
						context.sendBroadcast(it);
					} else {
						Toast.makeText(context, "该歌单已存在!", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(context, "歌单名称不能为空!", Toast.LENGTH_SHORT)
							.show();
				}
				// Runs on every path, so the dialog also closes after an error toast and must be
				// reopened to try another name.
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

	/**
	 * 删除歌单确认
	 * 
	 * @param v
	 */
	public void showAlertDialogSureDelete(View v) {
		// Delete confirmation; setCancelable(false) means only its two buttons close it.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				context);

		builder.setMessage("你确定要删除" + title + "么?")
				.setCancelable(false)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							private FrameLayout local_menu_details_view_pager;
							private FrameLayout music_menu_details_info;

							public void onClick(DialogInterface dialog, int id) {
								// At least one menu must remain, so with a count of 1 the delete
								// is refused. On success the menu row goes first, then each song
								// filed under menuId is looked up through FavoriteInfoDao and
								// deleted by name.
								if (lmenudao.getDataCount() > 1) {
									lmenudao.deleteLocalMenuInfo(menuId + "");
									List<LocalMusicInfo> lminfo = fdao
											.getMusicInfoByMenuId(menuId + "");
									for (LocalMusicInfo lminfo2 : lminfo) {
										fdao.deleteByName(lminfo2.musicName);
									}
									Toast.makeText(context, "删除成功!",
											Toast.LENGTH_SHORT).show();
									
									Intent it = new Intent();
									it.setAction("update_local_menu_num_list");
									context.sendBroadcast(it);
									
									// Switches the shared root from the details frame back to the
									// menu list frame, since this menu no longer exists.
									local_menu_details_view_pager = (FrameLayout) view2.findViewById(R.id.local_menu_details_view_pager);

									music_menu_details_info = (FrameLayout) view2.findViewById(R.id.local_music_menu_details_info);
									music_menu_details_info.setVisibility(View.VISIBLE);
									local_menu_details_view_pager.setVisibility(View.INVISIBLE);
								} else {
									Toast.makeText(context,
											"必须存在一个本地歌单，无法再删除了!",
											Toast.LENGTH_SHORT).show();
								}
								dialog.cancel();
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						}).create().show();

	}

	/**
	 * Sends the whole loaded menu as the playlist, with the tapped row's index as the start
	 * position.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, final int position,
			long arg3) {
		// 点击某一首准备播放此音乐
		final ArrayList<MusicInfo> playlist = new ArrayList<MusicInfo>();
		for (LocalMusicInfo localmusicInfo : localmusicinfo) {
			playlist.add(LocalMusicInfo.ToMusicinfo(localmusicInfo));
		}
		new Thread() {
			public void run() {
				Intent intent = new Intent();
				intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
				intent.putParcelableArrayListExtra("musicList", playlist);
				intent.putExtra("position", position);
				intent.putExtra("where", "local");
				context.sendBroadcast(intent);

			};
		}.start();

	}

}
