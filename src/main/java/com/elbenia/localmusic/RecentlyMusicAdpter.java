/*
 * List adapter for recently played songs that shows each song's name and artist. Each row has a
 * "more" button that opens a DialogButton with four actions: play next, add to a song list,
 * download, and delete. The play-next and delete actions broadcast Intents so that other parts of
 * the app react. The add-to-list action branches on getWhere(): "local" songs open LocalMusicMenu
 * inside the application's shared view, and other songs start AddFavoritesMusicActivity.
 */
package com.elbenia.localmusic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elbenia.R;
import com.elbenia.bean.MusicInfo;
import com.elbenia.manager.BaseApplication;
import com.elbenia.manager.DownloadManager;
import com.elbenia.ui.activity.AddFavoritesMusicActivity;
import com.elbenia.ui.view.DialogButton;

import java.util.List;

public class RecentlyMusicAdpter extends BaseAdapter implements
		LocalMusicConstants {
	/**
	 * 最近播放适配器
	 * */

	private Context context;
	private List<MusicInfo> info;
	private DownloadedDao ddao = null;
	private LocalMusicInfoDao ldao = null;

	public RecentlyMusicAdpter(Context context, List<MusicInfo> info) {
		super();
		this.context = context;
		this.info = info;
		// Both DAOs are created once per adapter and reused by every dialog that the rows open.
		ddao = new DownloadedDao(context);
		ldao = new LocalMusicInfoDao(context);
	}

	@Override
	public int getCount() {
		return info.size();
	}

	@Override
	public Object getItem(int position) {
		return info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when no recycled view exists; otherwise the stored ViewHolder
		// avoids repeating the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.local_music_listview_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView
					.findViewById(R.id.local_song_name);
			holder.state = (TextView) convertView
					.findViewById(R.id.local_music_state);
			holder.img = (ImageButton) convertView
					.findViewById(R.id.music_operate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(info.get(position).getMusicName());
		holder.state.setText(info.get(position).getArtist());

		// The listener is replaced on each bind, so a recycled row opens the dialog for its
		// current position rather than the one it first showed.
		holder.img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showAlertDialog(position);
			}
		});

		return convertView;
	}

	/**
	 * 更多按钮对话弹窗
	 * */
	@SuppressWarnings("deprecation")
	public void showAlertDialog(final int position) {
		DialogButton.Builder builder = new DialogButton.Builder(context);
		builder.setTitle(info.get(position).getMusicName());
		builder.setDialog_img1(R.drawable.menu_nextplay, "下一首播放",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction("com.elbenia.service.ACTION_NEXT_ONE");
						// The cast needs MusicInfo to be Parcelable at runtime; otherwise this
						// click throws ClassCastException.
						intent.putExtra("nextPlayOne", (Parcelable) info.get(position));
						context.sendBroadcast(intent);
						Toast.makeText(context.getApplicationContext(),
								"成功添加到下一曲播放！", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
				});
		builder.setDialog_img2(R.drawable.menu_love, "添加到歌单",
				new DialogInterface.OnClickListener() {
					private View view2;
					private FrameLayout music_menu_details_info;
					private FrameLayout download_detail_view;
					private View music_menu_back;

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Only songs marked "local" go through the local database; any other value
						// is treated as an online song.
						if (info.get(position).getWhere().equals("local")) {
							if (ldao.getDataCountByMusicName(info
									.get(position).getMusicName()) > 0) {
								// A fresh DAO repeats the name lookup. If this second count is
								// zero, "没有同步到本地数据库！" is shown; if the first count is zero,
								// "该歌曲已经被删除！" is shown.
								LocalMusicInfoDao ldao = new LocalMusicInfoDao(
										context);
								if (ldao.getDataCountByMusicName(info.get(
										position).getMusicName()) > 0) {
									// The panels are found in the view held by BaseApplication, so
									// this swaps panels on that shared screen rather than on the
									// list row.
									view2 = BaseApplication.getApplication()
											.getView();
									music_menu_details_info = (FrameLayout) view2
											.findViewById(R.id.local_music_menu_details_info);
									download_detail_view = (FrameLayout) view2
											.findViewById(R.id.download_detail_view);
									music_menu_back = (ImageView) view2
											.findViewById(R.id.local_music_menu_back);
									// Back hides the song-list panel and shows the download panel
									// again, the reverse of the two calls below.
									music_menu_back
											.setOnClickListener(new View.OnClickListener() {

												@Override
												public void onClick(View v) {
													music_menu_details_info
															.setVisibility(View.INVISIBLE);
													download_detail_view
															.setVisibility(View.VISIBLE);
												}
											});
									music_menu_details_info
											.setVisibility(View.VISIBLE);
									download_detail_view
											.setVisibility(View.INVISIBLE);
									// The first record matching the song name is used, so songs
									// that share a name resolve to the same entry.
									LocalMusicInfo lminfo = (LocalMusicInfo) ldao
											.getMusicInfoBybyMusicName(info.get(position).getMusicName()).get(0);
									LocalMusicMenu lcm = new LocalMusicMenu(
											context,
											12,
											lminfo,
											16);
									lcm.initData();
								} else {
									Toast.makeText(
											context.getApplicationContext(),
											"没有同步到本地数据库！",
											Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(context.getApplicationContext(),
										"该歌曲已经被删除！", Toast.LENGTH_SHORT)
										.show();
							}
						} else {

							// Online songs pass their id, singer image path, album, name and
							// artist as extras to the favorites screen.
							Intent intent = new Intent();
							intent.setClass(context,
									AddFavoritesMusicActivity.class);
							intent.putExtra("musicId", info.get(position)
									.getId());
							intent.putExtra("pic1", info.get(position)
									.getSinger_img_path());
							intent.putExtra("zjname", info.get(position)
									.getAlbum_name());
							intent.putExtra("musicname", info.get(position)
									.getMusicName());
							intent.putExtra("singer", info.get(position)
									.getArtist());
							context.startActivity(intent);
						}
						dialog.dismiss();
					}
				});

		builder.setDialog_img3(R.drawable.menu_down, "下载", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// A download starts only when isNotDownloaded returns true for the song's path;
				// otherwise the already-downloaded message is shown.
				if (ddao.isNotDownloaded(info.get(position).getPath())) {
					DownloadManager.getInstance().download(info.get(position),
							context, false);
				} else {
					Toast.makeText(context.getApplicationContext(), "已经下载的歌曲！",
							Toast.LENGTH_SHORT).show();
				}
				dialog.dismiss();
			}
		});

		builder.setDialog_img4(R.drawable.menu_delete, "删除",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The entry is deleted by song name, not position, and the adapter's own
						// list is not changed here. Refreshing depends on whatever receives
						// "update_recently_play_num".
						RecentlyPlayDao rpdao = new RecentlyPlayDao(context);
						rpdao.deleteMusicInfoBySongName(info.get(position)
								.getMusicName());
						Intent it = new Intent();
						it.setAction("update_recently_play_num");
						context.sendBroadcast(it);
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
	 * Holds the three row views so that getView looks them up only once per inflated row.
	 */
	private class ViewHolder {
		public TextView name;
		public TextView state;
		public ImageButton img;

	}
}
