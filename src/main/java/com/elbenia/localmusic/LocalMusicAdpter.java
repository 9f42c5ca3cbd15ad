/*
 * Lists songs by name and artist, and opens a four-action dialog from each row's operate button.
 * The int from, fixed at construction, decides two things. It picks which frames of the
 * application's main view the add-to-menu action hides and shows. It also decides whether delete
 * removes only a favorite or the song itself. Next-play and delete hand songs to the playback side
 * by broadcast, after converting them with LocalMusicInfo.ToMusicinfo. Delete does its work on a
 * new thread across the file system, the media store and several DAOs, then broadcasts refresh
 * actions so other lists reload.
 */
package com.elbenia.localmusic;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elbenia.R;
import com.elbenia.bean.MusicInfo;
import com.elbenia.manager.BaseApplication;
import com.elbenia.ui.view.DialogButton;
import com.elbenia.utils.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalMusicAdpter extends BaseAdapter implements LocalMusicConstants {
	private Context context;
	private List<LocalMusicInfo> info;
	private int from;
	public LocalMusicAdpter(Context context, List<LocalMusicInfo> info,int from) {
		this.context = context;
		this.info = info;
		this.from=from;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.local_music_listview_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.local_song_name);
			holder.state = (TextView) convertView.findViewById(R.id.local_music_state);
			holder.music_operate=(ImageButton)convertView.findViewById(R.id.music_operate);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
			// The click listener is set again on every bind, so a recycled row opens the dialog
			// for the position it now shows.
			holder.name.setText(info.get(position).musicName);
			holder.state.setText(info.get(position).artist);
			// Logs the media store content URI for the song's file path on every bind.
			LogUtils.d("uri------------------"+MediaStore.Audio.Media.getContentUriForPath(info.get(position).data));
			holder.music_operate.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showAlertDialog(position);
				}


			});
			
		
		return convertView;
	}

	private class ViewHolder {

		public TextView name;
		public TextView state;
		public ImageButton music_operate;
	}
	/**
	 * position is looked up in info only when an action is tapped, so the list must still hold
	 * that index when the user chooses.
	 */
	public void showAlertDialog(final int position){
		DialogButton.Builder builder = new DialogButton.Builder(context);
		builder.setTitle(info.get(position).musicName);
		builder.setDialog_img1(R.drawable.menu_nextplay, "下一首播放", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent=new Intent();
            	intent.setAction("com.elbenia.service.ACTION_NEXT_ONE");
            	// The converted MusicInfo goes as a Parcelable extra under nextPlayOne. The toast
            	// shows right after sending, whatever the receiver does.
            	intent.putExtra("nextPlayOne", (Parcelable) LocalMusicInfo.ToMusicinfo(info.get(position)));
            	context.sendBroadcast(intent);
            	Toast.makeText(context.getApplicationContext(), "成功添加到下一曲播放！", Toast.LENGTH_SHORT).show();
            	dialog.dismiss();
			}
		});
		builder.setDialog_img2(R.drawable.menu_love, "添加到歌单", new DialogInterface.OnClickListener() {
			private FrameLayout StartFromUplv_view,local_detail_view,local_menu_details_view_pager;
			private ImageView music_menu_back;
			private RelativeLayout elbenia_main_view;
			private FrameLayout music_menu_details_info;
			private View view2;
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The frames are looked up on every tap. from then picks the pair swapped on the
				// way in: 13 with StartFromUplv, 3 with local_detail_view, and 14 with
				// local_menu_details_view_pager.
				view2 = BaseApplication.getApplication().getView();
				music_menu_details_info=(FrameLayout)view2.findViewById(R.id.local_music_menu_details_info);
				local_detail_view=(FrameLayout)view2.findViewById(R.id.local_detail_view);
				StartFromUplv_view = (FrameLayout)view2.findViewById(R.id.StartFromUplv);
				music_menu_back = (ImageView)view2.findViewById(R.id.local_music_menu_back);
				local_menu_details_view_pager=(FrameLayout)view2.findViewById(R.id.local_menu_details_view_pager);
				elbenia_main_view=(RelativeLayout)view2.findViewById(R.id.elbenia_main_view);
				// Back reverses the swap for 13 and 3. For 14 it hides the details frame and shows
				// elbenia_main_view. Any other from value changes no frame in either direction.
				music_menu_back.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(from==13){
							music_menu_details_info.setVisibility(View.INVISIBLE);
							StartFromUplv_view.setVisibility(View.VISIBLE);
						}else if(from==3){
							local_detail_view.setVisibility(View.VISIBLE);
							music_menu_details_info.setVisibility(View.INVISIBLE);
						}else if(from==14){
							music_menu_details_info.setVisibility(View.INVISIBLE);
							elbenia_main_view.setVisibility(View.VISIBLE);
						}
					}
				});
				
					if(from==13){
						music_menu_details_info.setVisibility(View.VISIBLE);
						StartFromUplv_view.setVisibility(View.INVISIBLE);
					}else if(from==3){
					local_detail_view.setVisibility(View.INVISIBLE);
					music_menu_details_info.setVisibility(View.VISIBLE);
					}else if(from==14){
						music_menu_details_info.setVisibility(View.VISIBLE);
						local_menu_details_view_pager.setVisibility(View.INVISIBLE);
					}
					// Built after the frames swap, for every from value, with the tapped song and
					// from passed on.
					LocalMusicMenu lcm = new LocalMusicMenu(context,12, info.get(position),from);
					lcm.initData();
				dialog.dismiss();
			}


		});
		builder.setDialog_img3(R.drawable.menu_lingsheng, "设为铃声", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Passes the song's file path; setMyRingtone returns without a toast when no media
				// store row matches it.
				setMyRingtone(info.get(position).data);
				dialog.dismiss();
			}
		});
		
		builder.setDialog_img4(R.drawable.menu_delete, "删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The work runs off the UI thread, and the dialog below is dismissed at once,
				// before the work finishes.
				new Thread(new Runnable() {
				
					public void run() {
						// For 14 only the favorite row with the song's _id is deleted; the file,
						// the media store row and the library tables stay.
						if(from==14){
						
							FavoriteInfoDao fdao = new FavoriteInfoDao(context);
							fdao.deleteById(info.get(position)._id);
						}else{
							ArrayList<MusicInfo> isdeletelist=new ArrayList<MusicInfo>();
							isdeletelist.add(LocalMusicInfo.ToMusicinfo(info.get(position)));
							// A one-song list under deletemusic is broadcast to the playback side
							// first, before the file and the records are removed.
							Intent itplaylist=new Intent();
							itplaylist.setAction("com.elbenia.service.ACTION_LOCAL_MUSIC_PLAY");
							itplaylist.putParcelableArrayListExtra("deletemusic", isdeletelist);
							context.sendBroadcast(itplaylist);
						LocalMusicInfoDao ldao = new LocalMusicInfoDao(context);
						AlbumInfoDao adao = new AlbumInfoDao(context);
						ArtistInfoDao ardao = new ArtistInfoDao(context);
						FolderInfoDao fdao = new FolderInfoDao(context);
						FavoriteInfoDao fidao = new FavoriteInfoDao(context);
						DownloadedDao ddao = new DownloadedDao(context);
						NewDownloadedDao nddao = new NewDownloadedDao(context);
						LocalMusicInfo localMusicInfo = info.get(position);
						File file = new File(localMusicInfo.data);
						
						// The file, its download records and its media store row are removed only
						// when the file exists. A missing file still clears the favorites and
						// library records below.
						if (file.exists()) {
							/**
							 * 同时将sdcard下存在的音频文件删除
							 */
							file.delete();
							
							// isNotDownloadedTo is negated, so the downloaded record is deleted
							// only when one exists for this save path.
							if(!ddao.isNotDownloadedTo(localMusicInfo.data)){
								 ddao.deleteBysavepath(localMusicInfo.data);
							}
							if(nddao.getDataCountBySongId(localMusicInfo.songId+"")>0){
								nddao.deleteMusicInfo(localMusicInfo.songId);
							}
							// The media store row is addressed by the content URI for the path
							// with "/" and the songId appended.
							Uri uri = Uri
									.parse(MediaStore.Audio.Media.getContentUriForPath(localMusicInfo.data) + "/" + localMusicInfo.songId);
							context.getContentResolver().delete(uri, null, null);

						}
						// Favorites are matched by song name here, not by _id as in the from 14
						// branch.
						if(fidao.hasDataByName(localMusicInfo.musicName)){
							fidao.deleteByName(localMusicInfo.musicName);
							}
						/**
						 *  从数据库中删除该音频文件的记录
						 * 同时，删除以下相关记录：
						 * 所属于文件夹的记录，若该文件夹下的音频数为0则删除；
						 * 所属于专辑的记录，以及该专辑的音频数，若为0则删除；
						 *  所属于歌手的记录，以及该歌手的音频数，若为0则删除
						 */
						if (ldao.getDataCountByMusicName(localMusicInfo.musicName) > 0) {
							// The tapped row is the one deleted.
							LocalMusicInfo localMusicInfo2 = localMusicInfo;
							ldao.deleteMusicInfo(localMusicInfo2.songId);
							// Counts are taken after the delete, so zero means the tapped song was
							// the last. The second argument pairs with the value passed: 1 with
							// artist, 2 with album id, 4 with folder. An artist with three songs
							// gives art 2, then updateArtistSongs(2, artist).
							int art = ldao.getDataCountFrom(localMusicInfo2.artist, 1);
							int album = ldao.getDataCountFrom(localMusicInfo2.albumId + "", 2);
							int folder = ldao.getDataCountFrom(localMusicInfo2.folder, 4);
							if (art == 0) {
								ardao.deleteMusicInfo(localMusicInfo2.artist);
							} else {
								ardao.updateArtistSongs(art, localMusicInfo2.artist);
							}
							if (album == 0) {
								adao.deleteMusicInfo(localMusicInfo2.albumId);
							} else {
								adao.updateAblumSongs(album, localMusicInfo2.albumId);
							}
							// Folders get no count update here; a folder record is only deleted
							// once it has no songs left.
							if (folder == 0) {
								fdao.deletefolderInfo(localMusicInfo2.folder);
							}
						}
						}
						// Sent after both branches, so a favorites-only delete also refreshes the
						// lists.
						Intent itlv=new Intent();
						itlv.setAction("refesh_start_from_next_lv");
						context.sendBroadcast(itlv);
						// Each action goes on its own intent. The folder action reloads every tab
						// of MainLocalMusicPager, so the tabs keep their saved sort orders.
						context.sendBroadcast(new Intent("update_local_menu_num"));
						context.sendBroadcast(new Intent("update_local_data_delete"));
						context.sendBroadcast(new Intent("update_downloaded_num"));
						context.sendBroadcast(new Intent("sort_order_defalt_local_folder"));
					
					}
				}).start();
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
	 * Flags the song's media store row as a ringtone and makes it the default ringtone.
	 * Setting the default needs permission to write system settings.
	 */
	public void setMyRingtone(String path) {
		File sdfile = new File(path);
		ContentValues values = new ContentValues();
		// IS_NOTIFICATION and IS_ALARM are put as false, so the row is flagged for ringtone use
		// only.
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		// The media store keeps one row a file and takes no file path from an app: the song's own
		// row is the one flagged.
		Uri newUri = MusicUtils.getMediaRow(context, sdfile.getAbsolutePath());
		// With no matching row nothing is updated, the default is not changed and no toast shows.
		if (newUri == null) {
			return;
		}
		context.getContentResolver().update(newUri, values, null, null);
		RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
		Toast.makeText(context.getApplicationContext(), "设置来电铃声成功！", Toast.LENGTH_SHORT).show();
	}

}
