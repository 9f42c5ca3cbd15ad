/*
 * Binds Song items to rows of the list_item_gedan layout. Each row shows the title, the artist
 * name and the album picture. It shows an animated play indicator only when the row's song id
 * equals the application's current play id and the adapter is not paused. The row's more button
 * passes the row's Song to the OnMoreMenu given at construction. setPause only changes a flag that
 * getView reads, so it shows on rows bound after the change.
 */
package com.elbenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbenia.OnMoreMenu;
import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.YunApplication;
import com.elbenia.entry.Song;
import com.elbenia.view.MyProgressBar2;

public class SongAdapter extends FjcAdapter<Song> {

	private OnMoreMenu onGedanMenuSel;
	private boolean pause;

	public SongAdapter(Context context, OnMoreMenu onMenuSel) {
		super(context);
		onGedanMenuSel = onMenuSel;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Song data = mList.get(position);
		Holder holder;
		if (convertView != null) {
			// Recycled rows carry their Holder as the tag, so the child views are not looked up
			// again.
			holder = (Holder) convertView.getTag();
		} else {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_gedan, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.progressBar2 = (MyProgressBar2) convertView.findViewById(R.id.play_status);
			convertView.setTag(holder);
		}
		holder.title.setText(data.getTitle());
		holder.content.setText(data.getArtname());
		RemoteImage.getInstance().displayImage(data.getAlbpic(), holder.imageView);

		String playId = YunApplication.instance().getCurPlayId();
		// With a null play id every row takes the else branch. Both branches set visibility and
		// animation because a recycled row may still carry the other state.
		if (playId != null && playId.equals(data.getSonid()) && !pause) {
			holder.progressBar2.setVisibility(View.VISIBLE);
			holder.progressBar2.start(true);
		} else {
			holder.progressBar2.setVisibility(View.GONE);
			holder.progressBar2.stop();
		}

		// The listener is replaced on each bind so that a recycled row reports its current Song,
		// not the one it was first built for.
		convertView.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onGedanMenuSel.onSel(data);
			}
		});
		return convertView;
	}

	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}

	private class Holder {
		public TextView title;
		public TextView content;
		public ImageView imageView;
		public MyProgressBar2 progressBar2;
	}
}
