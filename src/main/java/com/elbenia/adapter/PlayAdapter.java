/*
 * Shows the play queue as list_item_play rows with title and artist. The row of PlayerList's
 * current song is highlighted and runs its PlayProgress indicator. Each row's delete icon removes
 * that song from both PlayerList and this adapter's list. It stops playback when the queue becomes
 * empty and plays the next song in line when the deleted song was the one playing.
 */
package com.elbenia.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.entry.Song;
import com.elbenia.service.PlayControl;
import com.elbenia.service.PlayerList;
import com.elbenia.view.PlayProgress;

public class PlayAdapter extends FjcAdapter<Song> {

	public PlayAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;

		final Song data = mList.get(position);
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {

			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_play, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.line = (TextView) convertView.findViewById(R.id.line);
			holder.artname = (TextView) convertView.findViewById(R.id.artname);
			holder.playStauts = (PlayProgress) convertView.findViewById(R.id.play_status);
			holder.delete = (ImageView) convertView.findViewById(R.id.delete);
			convertView.setTag(holder);
		}

		holder.title.setText(data.getTitle());
		holder.artname.setText(data.getArtname());

		Song song = PlayerList.instance().getCurrentSong();
		// Matched by sonid, not by object identity, so an equal song in this list is highlighted
		// even if it is a different instance.
		if (song != null && song.getSonid().equals(data.getSonid())) {
			holder.playStauts.setVisibility(View.VISIBLE);
			holder.playStauts.start(true);
			convertView.setBackgroundColor(0xff999999);
			holder.title.setTextColor(0xffffffff);
			holder.line.setTextColor(0xffffffff);
			holder.artname.setTextColor(0xffffffff);

		} else {
			// Every style set in the highlight branch is reset here, because a recycled row may
			// have shown the current song before.
			holder.playStauts.setVisibility(View.GONE);
			convertView.setBackgroundColor(Color.TRANSPARENT);
			holder.title.setTextColor(0xff999999);
			holder.line.setTextColor(0xff999999);
			holder.artname.setTextColor(0xff999999);
			holder.playStauts.stop();
		}

		// A new listener is made on each bind, so it holds the position this row has now.
		holder.delete.setOnClickListener(new ItemOnclick(position));
		return convertView;
	}

	private class ItemOnclick implements View.OnClickListener {

		private int pos;

		public ItemOnclick(int p) {
			this.pos = p;
		}

		@Override
		public void onClick(View view) {
			try {

				PlayerList.instance().getPlayList();
				Song delSong = mList.get(pos);
				// The current song is captured before removal so the code can still tell whether
				// the deleted song was the one playing.
				Song curSong = PlayerList.instance().getCurrentSong();

				PlayerList.instance().remove(delSong);
				// Both lists are updated. The size check reads PlayerList, but the replacement is
				// picked from mList, so this relies on mList mirroring the player list.
				mList.remove(delSong);

				notifyDataSetChanged();

				int size = PlayerList.instance().getPlayList().size();
				if (size == 0) {
					PlayControl.stop(mContext);
				} else {

					// the playing song was removed: play the one that took its place
					if (curSong != null && curSong.getSonid().equals(delSong.getSonid())) {
						// The song that moved into the deleted slot is played, clamped to the last
						// index. Example: three songs, the playing one at position 2 is deleted;
						// mList then has 2 items, and min(2, 1) plays index 1.
						PlayControl.play(mContext, mList.get(Math.min(pos, mList.size() - 1)));
					}
				}

			} catch (Exception e) {
				Log.e("PlayAdapter", "delete from play queue failed", e);
			}
		}
	}

	private class Holder {
		public TextView title;
		public TextView line;
		public TextView artname;
		public ImageView delete;
		public PlayProgress playStauts;
	}

}
