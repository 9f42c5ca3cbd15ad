/*
 * Shows the list of downloads and gives each row an action dialog. getView maps each entry's state
 * string either to a text label (waiting, paused, failed, finished) or to a progress bar with
 * sizes. A row's button opens a dialog that can queue the song to play next, open the
 * add-to-playlist screen, pause or resume, or delete. Pause and delete act on DownloadManager's
 * shared handler map keyed by URL and on the Dao records, then send a broadcast so other code can
 * refresh the list. updateView reads the list view directly, so setListView must be called first.
 */
package com.elbenia.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elbenia.R;
import com.elbenia.bean.DownloadInfo;
import com.elbenia.localmusic.Dao;
import com.elbenia.localmusic.LocalMusicConstants;
import com.elbenia.manager.DownloadManager;
import com.elbenia.ui.activity.AddFavoritesMusicActivity;
import com.elbenia.ui.view.DialogButton;
import com.elbenia.utils.GetFileSizeUtil;
import com.lidroid.xutils.http.HttpHandler;

import java.util.List;
import java.util.Map;

/**
 * @ClassName: DownloadMusicAdapter
 * @Description: 下载中的音乐列表适配器
 */
public class DownloadMusicAdapter extends MyBaseAdapter<DownloadInfo, ListView> implements
		LocalMusicConstants {
	public Context context;
	/**
	 * Entries shown by the rows; getView and the dialog both index into it by position, so it must
	 * stay in step with what the list view shows.
	 */
	public List<DownloadInfo> list;
	private ListView listview;
	/**
	 * Created in the constructor from the given context; holds the stored download records, which
	 * are looked up and changed by URL.
	 */
	private Dao dao=null;
	private boolean isfirst=false;
	/**
	 * Reassigned to DownloadManager.handlersMap each time the dialog is built, and read later by
	 * the dialog's click handlers.
	 */
	private Map<String, HttpHandler> handlersmap=null;
	public void setListView(ListView listview){
		this.listview=listview;
	}

	public DownloadMusicAdapter(List<DownloadInfo> downloadInfoList,
			Context context) {
		this.context = context;
		list = downloadInfoList;
		dao=new Dao(context);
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
	public View getView(final int position, View convertView, ViewGroup parents) {
		ViewHolder holder = null;
		// Child views are looked up only for newly inflated rows; recycled rows reuse the holder
		// stored in the view's tag.
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.downloading_music_listview_item, null);
			holder = new ViewHolder();
			holder.musicname = (TextView) convertView
					.findViewById(R.id.tv_downloading_song_name);
			holder.downloadstate = (TextView) convertView
					.findViewById(R.id.tv_downloading_state);
			holder.pro_info = (LinearLayout) convertView
					.findViewById(R.id.ll_seek_info);
			holder.probar = (ProgressBar) convertView
					.findViewById(R.id.downloading_progressbar);
			holder.size = (TextView) convertView
					.findViewById(R.id.downloading_size);
			holder.img = (ImageButton) convertView
					.findViewById(R.id.download_music_operate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// State is compared as a string; any value other than the four checked ones falls to the
		// last branch and shows as complete, and a null state throws here.
		if (list.get(position).getDownloadstate()
				.equals("beforestart")) {
			holder.musicname.setText(list.get(position).getMusicName());
			holder.pro_info.setVisibility(View.GONE);
			holder.downloadstate.setVisibility(View.VISIBLE);
			holder.downloadstate.setText("等待下载");
		} else if (list.get(position).getDownloadstate()
				.equals("downloading")) {
			holder.musicname.setText(list.get(position).getMusicName());
			holder.downloadstate.setVisibility(View.GONE);
			holder.pro_info.setVisibility(View.VISIBLE);
			// The long sizes are cast to int for the bar, e.g. total 5242880 and completed 2621440
			// draw it half full, while the text shows both sizes formatted by GetFileSizeUtil.
			holder.probar.setMax((int) list.get(position).getTotal());
			holder.probar.setProgress((int) list.get(position).getCompeleteSize());
			holder.size.setText(""
					+ GetFileSizeUtil.FormetFileSize(list.get(position)
							.getCompeleteSize())
					+ "/"
					+ GetFileSizeUtil.FormetFileSize(list.get(position)
							.getTotal()));
		} else if (list.get(position).getDownloadstate()
				.equals("pause")) {
			holder.musicname.setText(list.get(position).getMusicName());
			holder.pro_info.setVisibility(View.GONE);
			holder.downloadstate.setVisibility(View.VISIBLE);
			holder.downloadstate.setText("点击继续下载");
		} else if (list.get(position).getDownloadstate().equals("failure")) {
			holder.musicname.setText(list.get(position).getMusicName());
			holder.pro_info.setVisibility(View.GONE);
			holder.downloadstate.setVisibility(View.VISIBLE);
			holder.downloadstate.setText("下载失败");
		} else{
			holder.musicname.setText(list.get(position).getMusicName());
			holder.pro_info.setVisibility(View.GONE);
			holder.downloadstate.setVisibility(View.VISIBLE);
			holder.downloadstate.setText("下载完成");
		}
		// A new listener is attached on every bind so a recycled button opens the dialog for its
		// current position, not for the row it was first made for.
		holder.img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showAlertDialog(position);
			}
		});
		return convertView;
	}

	public void showAlertDialog(final int position) {
		com.elbenia.ui.view.DialogButton.Builder builder = new com.elbenia.ui.view.DialogButton.Builder(
				context);
		builder.setTitle(list.get(position).getMusicName());
		builder.setDialog_img1(R.drawable.menu_nextplay, "下一首播放",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setAction("com.elbenia.service.ACTION_NEXT_ONE");
						// The entry is converted to a music object tagged as an internet source
						// and sent in a broadcast for the playback side to pick up.
						intent.putExtra("nextPlayOne", (Parcelable) DownloadInfo.ToMusicInfo(
								list.get(position), "internet"));
						context.sendBroadcast(intent);
						Toast.makeText(context.getApplicationContext(),
								"成功添加到下一曲播放！", Toast.LENGTH_SHORT).show();
						dialog.dismiss();
					}
				});
		builder.setDialog_img2(R.drawable.menu_love, "添加到歌单",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(context, AddFavoritesMusicActivity.class);
						intent.putExtra("musicId", list.get(position)
								.getMusicid());
						intent.putExtra("pic1", list.get(position)
								.getPic_path());
						intent.putExtra("zjname", list.get(position)
								.getAlbumName());
						intent.putExtra("musicname", list.get(position)
								.getMusicName());
						intent.putExtra("singer", list.get(position)
								.getSinger());
						context.startActivity(intent);
						dialog.dismiss();
					}
				});
		handlersmap=DownloadManager.handlersMap;
		String rString;
		// The label reads pause only when a live handler exists for the URL, the state is
		// downloading and the Dao still has records for it; every other case shows download.
		if(handlersmap.containsKey(list.get(position).getUrl())&&list.get(position).getDownloadstate().equals("downloading")&&dao.getInfos(list.get(position).getUrl()).size()!=0){
			rString="暂停";
		}else{
			rString="下载";
		}
		builder.setDialog_img3(R.drawable.menu_down, rString,
				new DialogInterface.OnClickListener() { // 下载或暂停
					public void onClick(DialogInterface dialog, int which) {
						// The click checks only the handler map, not the label's other conditions:
						// a live handler means save the pause state, cancel it and drop it from
						// the map; otherwise the download is resumed through DownloadManager.
						if(handlersmap.containsKey(list.get(position).getUrl())){
							dao.updatastate("pause",list.get(position).getUrl());
							handlersmap.get(list.get(position).getUrl()).cancel();
							handlersmap.remove(list.get(position).getUrl());
						}else{
							DownloadManager.getInstance().downloadresume(
									list.get(position),context);
						}
						// Sent after either branch so receivers can reload the list from the
						// updated state.
						Intent it=new Intent();
						it.setAction("update_downloading_info");
						context.sendBroadcast(it);
						dialog.dismiss();
					}
				});
		builder.setDialog_img4(R.drawable.menu_delete, "删除",
				new DialogInterface.OnClickListener() { // 删除
					public void onClick(DialogInterface dialog, int which) {

						// The record is deleted in both branches; a running handler is also
						// cancelled and removed from the shared map so a later pause check no
						// longer finds it.
						if(handlersmap.containsKey(list.get(position).getUrl())){
							dao.delete(list.get(position).getUrl());
							handlersmap.get(list.get(position).getUrl()).cancel();
							handlersmap.remove(list.get(position).getUrl());
						}else{
							dao.delete(list.get(position).getUrl());
						}
						Intent it=new Intent();
						it.setAction("refesh_start_from_next_lv");
						it.setAction("update_downloading_info");
						context.sendBroadcast(it);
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
	 * Caches one row's child views so recycled rows skip repeated findViewById calls.
	 */
	private class ViewHolder {
		public TextView musicname;
		public TextView downloadstate;
		public LinearLayout pro_info;
		public ProgressBar probar;
		public TextView size;
		public ImageButton img;
	}

	/**
	 * ListView children are numbered from the first visible row, so with first visible row 3 and
	 * itemIndex 5 the child is getChildAt(2).
	 */
	public void updateView(int itemIndex, int filesize, int completesize) {
		int visiblePosition = listview.getFirstVisiblePosition();
		// A negative offset means the row is scrolled above the screen; a row below the last
		// visible child gives null from getChildAt, which is checked next.
		if (itemIndex - visiblePosition >= 0) {
			View view = (View) listview.getChildAt(itemIndex - visiblePosition);// 获取指定位置的view
			if (view != null) {
				ViewHolder holder = new ViewHolder();
				DownloadInfo info = list.get(itemIndex);

				holder.musicname = (TextView) view.findViewById(R.id.tv_downloading_song_name);
				holder.downloadstate = (TextView) view
						.findViewById(R.id.tv_downloading_state);
				holder.pro_info = (LinearLayout) view
						.findViewById(R.id.ll_seek_info);
				holder.probar = (ProgressBar) view
						.findViewById(R.id.downloading_progressbar);
				holder.size = (TextView) view
						.findViewById(R.id.downloading_size);

			}
		} else {
			System.out.println("只有当要更新的view在可见的位置时才更新，不可见时，跳过不更新");
		}
	}

}
