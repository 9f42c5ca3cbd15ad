/*
 * Shows finished downloads as a list and, from each row's button, opens a dialog that can queue
 * the song next, add it to a playlist, make it the ringtone or delete it. The rows and every
 * dialog action index the LocalMusicInfo list handed to the constructor. Deletion removes the
 * song, where present, from the new-downloads, downloaded, local, favorite, artist, album and
 * folder tables, from its media-store row and from disk, then broadcasts so other screens refresh
 * their lists and counts. Setting the ringtone flags the file's existing media-store row and makes
 * it the system default.
 */
package com.elbenia.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elbenia.R;
import com.elbenia.bean.DownloadInfo;
import com.elbenia.bean.MusicInfo;
import com.elbenia.localmusic.AlbumInfoDao;
import com.elbenia.localmusic.ArtistInfoDao;
import com.elbenia.localmusic.Dao;
import com.elbenia.localmusic.DownloadedDao;
import com.elbenia.localmusic.FavoriteInfoDao;
import com.elbenia.localmusic.FolderInfoDao;
import com.elbenia.localmusic.LocalMusicConstants;
import com.elbenia.localmusic.LocalMusicInfo;
import com.elbenia.localmusic.LocalMusicInfoDao;
import com.elbenia.localmusic.LocalMusicMenu;
import com.elbenia.localmusic.MusicUtils;
import com.elbenia.localmusic.NewDownloadedDao;
import com.elbenia.manager.BaseApplication;
import com.elbenia.ui.view.DialogButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
 * @Description: 已下载音乐适配器
 */
public class Downloaded2MusicAdapter extends MyBaseAdapter<DownloadInfo, ListView> implements LocalMusicConstants {

	/**
	 * Rows shown by this adapter; getCount, getItem and each dialog action read this list, not the
	 * base class's data.
	 */
	public List<LocalMusicInfo> list;
	public Context context;
	private Dao dao = null;
	private DownloadedDao ddao = null;
	private ListView listview;

	/**
	 * Keeps the caller's list itself rather than a copy; the DownloadedDao built here is the one
	 * the delete action uses.
	 */
	public Downloaded2MusicAdapter(List<LocalMusicInfo> downloadInfoList, Context context) {
		this.context = context;
		this.list = downloadInfoList;
		this.dao = new Dao(context);
		this.ddao = new DownloadedDao(context);
	}

	public void setListView(ListView listview) {
		this.listview = listview;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up only for a newly inflated row; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.downloading_music_listview_item, null);
			holder = new ViewHolder();
			holder.musicname = (TextView) convertView.findViewById(R.id.tv_downloading_song_name);
			holder.downloadstate = (TextView) convertView.findViewById(R.id.tv_downloading_state);
			holder.pro_info = (LinearLayout) convertView.findViewById(R.id.ll_seek_info);
			holder.probar = (ProgressBar) convertView.findViewById(R.id.downloading_progressbar);
			holder.size = (TextView) convertView.findViewById(R.id.downloading_size);
			holder.img = (ImageButton) convertView.findViewById(R.id.download_music_operate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.musicname.setText(list.get(position).musicName);
		// The state text is fixed because every row here is a finished download; the progress
		// views kept in the holder are not touched.
		holder.downloadstate.setText("下载完成");

		// The listener is set on every bind so that a recycled row's button opens the dialog for
		// its current position, not the one it was first built for.
		holder.img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showAlertDialog(position);
			}

		});

		return convertView;
	}

	private class ViewHolder {
		// 歌曲的名字
		public TextView musicname;
		// 下载的状态
		public TextView downloadstate;
		// 已经下载了的大小
		public TextView size;
		// 进度条
		public ProgressBar probar;
		// 存放进度的布局
		public LinearLayout pro_info;
		public ImageButton img;

	}

	/**
	 * Builds a dialog titled with the song name, with four actions plus cancel; each action
	 * dismisses the dialog itself once it is done.
	 */
	public void showAlertDialog(final int position) {

		DialogButton.Builder builder = new DialogButton.Builder(context);
		builder.setTitle(list.get(position).musicName);
		builder.setDialog_img1(R.drawable.menu_nextplay, "下一首播放", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				// The song, converted to MusicInfo, goes to whatever receives this action, to be
				// queued as the next track.
				intent.setAction("com.elbenia.service.ACTION_NEXT_ONE");
				intent.putExtra("nextPlayOne", (Parcelable) LocalMusicInfo.ToMusicinfo(list.get(position)));
				context.sendBroadcast(intent);
				Toast.makeText(context.getApplicationContext(), "成功添加到下一曲播放！", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		});
		builder.setDialog_img2(R.drawable.menu_love, "添加到歌单", new DialogInterface.OnClickListener() {

			// Held as fields so the back-button listener created below can reach the panels.
			private View view2;
			private FrameLayout music_menu_details_info;
			private FrameLayout download_detail_view;
			private View music_menu_back;

			@Override
			public void onClick(DialogInterface dialog, int which) {
				LocalMusicInfoDao lmdao = new LocalMusicInfoDao(context);
				// Adding to a playlist needs the song's row in the local music table; without it a
				// toast asks the user to add it from local songs.
				if (lmdao.getDataCountBySongId(list.get(position).songId + "") > 0) {
					// The panels are looked up in the view held by the application object; the
					// back button undoes the swap made just below.
					view2 = BaseApplication.getApplication().getView();
					music_menu_details_info = (FrameLayout) view2.findViewById(R.id.local_music_menu_details_info);
					download_detail_view = (FrameLayout) view2.findViewById(R.id.download_detail_view);
					music_menu_back = (ImageView) view2.findViewById(R.id.local_music_menu_back);
					music_menu_back.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							music_menu_details_info.setVisibility(View.INVISIBLE);
							download_detail_view.setVisibility(View.VISIBLE);
						}
					});
					music_menu_details_info.setVisibility(View.VISIBLE);
					download_detail_view.setVisibility(View.INVISIBLE);
					// Takes the first local row with this song id; the count check above means
					// there is at least one.
					LocalMusicInfo lminfo = (LocalMusicInfo) lmdao.getMusicInfoBySongid((list.get(position).songId + "")).get(0);
					LocalMusicMenu lcm = new LocalMusicMenu(context, 12, lminfo, 16);
					lcm.initData();
				} else {
					Toast.makeText(context.getApplicationContext(), "同步本地数据库异常，请到本地歌曲中添加！", Toast.LENGTH_SHORT).show();
				}

				dialog.dismiss();
			}
		});

		builder.setDialog_img3(R.drawable.menu_lingsheng, "设为铃声", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The file path in data is what setMyRingtone looks up in the media store.
				setMyRingtone(list.get(position).data);
				dialog.dismiss();
			}
		});
		builder.setDialog_img4(R.drawable.menu_delete, "删除", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Database, media-store and file work runs off the UI thread; the broadcasts after
				// start() go out at once, without waiting for it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						LocalMusicInfoDao ldao = new LocalMusicInfoDao(context);
						AlbumInfoDao adao = new AlbumInfoDao(context);
						ArtistInfoDao ardao = new ArtistInfoDao(context);
						FolderInfoDao fdao = new FolderInfoDao(context);
						NewDownloadedDao nddao = new NewDownloadedDao(context);
						FavoriteInfoDao fidao = new FavoriteInfoDao(context);
						int artist, album, folder;
						LocalMusicInfo localMusicInfo = list.get(position);
						// The new-downloads record is deleted by song id only when one exists.
						if (nddao.getDataCountBySongId(localMusicInfo.songId + "") > 0) {
							nddao.deleteMusicInfo(localMusicInfo.songId);
						}
						
						// Only when isNotDownloadedTo returns false for the save path are the
						// downloaded record and the media-store row removed.
						if (!ddao.isNotDownloadedTo(localMusicInfo.data)) {
							ddao.deleteBysavepath(localMusicInfo.data);
							// A downloaded song's songId is the server's id, so its MediaStore row
							// is found by its file.
							Uri row = MusicUtils.getMediaRow(context, localMusicInfo.data);
							if (row != null) {
								context.getContentResolver().delete(row, null, null);
							}
						}

						// Favorites are matched by song name and cleared only when the file was
						// actually present.
						File file = new File(localMusicInfo.data);
						if (file.exists()) {
							file.delete();
							// 同时删除我的最爱列表中对应的信息
							if (fidao.hasDataByName(localMusicInfo.musicName)) {
								fidao.deleteByName(localMusicInfo.musicName);
							}
						}
						// The local row is found by song name, first match; its artist, album and
						// folder then decide which summary rows are touched.
						if (ldao.getDataCountByMusicName(localMusicInfo.musicName) > 0) {
							LocalMusicInfo localMusicInfo1 = (LocalMusicInfo) ldao.getMusicInfoBybyMusicName(
									localMusicInfo.musicName).get(0);
							ldao.deleteMusicInfo(localMusicInfo1.songId);
							// Each count is read after the delete: zero removes the artist, album
							// or folder row, otherwise artist and album rows take the new count
							// and a folder with songs left stays as it is.
							artist = ldao.getDataCountFrom(localMusicInfo1.artist, 1);
							album = ldao.getDataCountFrom(localMusicInfo1.albumId + "", 2);
							folder = ldao.getDataCountFrom(localMusicInfo1.folder, 4);

							if (artist == 0) {
								ardao.deleteMusicInfo(localMusicInfo1.artist);
							} else {
								ardao.updateArtistSongs(artist, localMusicInfo1.artist);
							}
							if (album == 0) {
								adao.deleteMusicInfo(localMusicInfo1.albumId);
							} else {
								adao.updateAblumSongs(album, localMusicInfo1.albumId);
							}
							if (folder == 0) {
								fdao.deletefolderInfo(localMusicInfo1.folder);
							}

						}
						// Sent from the worker thread after all deletes, so listeners refresh once
						// the data has changed.
						Intent it = new Intent();
						it.setAction("refesh_start_from_next_lv");
						context.sendBroadcast(it);
					}
				}).start();
				// The deleted song goes to the play-service action as a one-item MusicInfo list.
				ArrayList<MusicInfo> isdeletelist = new ArrayList<MusicInfo>();
				isdeletelist.add(LocalMusicInfo.ToMusicinfo(list.get(position)));
				Intent itplaylist = new Intent();
				itplaylist.setAction("com.elbenia.service.ACTION_LOCAL_MUSIC_PLAY");
				itplaylist.putParcelableArrayListExtra("deletemusic", isdeletelist);
				context.sendBroadcast(itplaylist);

				// One Intent is sent twice, its action changed in between, to update both the
				// local and the downloaded counts.
				Intent it = new Intent();
				it.setAction("update_local_music_num");
				context.sendBroadcast(it);
				it.setAction("update_downloaded_num");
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
	 * 设置来电铃声
	 * 
	 * @param path
	 */
	public void setMyRingtone(String path) {
		// 准备好要更改为来电铃声的文件
		File sdfile = new File(path);
		// 更新MediaStore.
		ContentValues values = new ContentValues();
		// The row is flagged as a ringtone, not as a notification sound or an alarm.
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);

		// The media store keeps one row a file and takes no file path from an app: the song's own
		// row is the one flagged.
		Uri newUri = MusicUtils.getMediaRow(context, sdfile.getAbsolutePath());
		// With no media-store row for the file nothing is flagged and the default ringtone stays
		// unchanged.
		if (newUri == null) {
			return;
		}
		context.getContentResolver().update(newUri, values, null, null);

		// The system default ringtone is pointed at the song's media-store row, not at its file
		// path.
		RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
		Toast.makeText(context.getApplicationContext(), "设置来电铃声成功！", Toast.LENGTH_SHORT).show();
	}
}
