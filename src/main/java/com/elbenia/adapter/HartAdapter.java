/*
 * A RecyclerView adapter that lists Song items as item_list_song rows. Each bind shows the title,
 * artist and album picture. It queries the greenDAO song table by sonid to decide whether the
 * download mark appears. It also runs the play indicator when the song's sonid matches the
 * application's current play id and the pause flag is false. Row clicks go to the
 * OnItemClickListener by adapter position; the "more" icon hands the Song itself to the OnMoreMenu
 * given at construction.
 */
package com.elbenia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbenia.OnMoreMenu;
import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.YunApplication;
import com.elbenia.db.song.SongDao;
import com.elbenia.entry.Song;
import com.elbenia.view.MyProgressBar2;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class HartAdapter extends RecyclerView.Adapter<HartAdapter.DefaultViewHolder> {

	private List<Song> songs = new ArrayList<Song>();
	private Context mContext;
	private OnItemClickListener mOnItemClickListener;
	private boolean pause;
	private OnMoreMenu onMoreMenu;

	/**
	 * onMenuSel is called from every row's "more" click, so it must be non-null for those clicks
	 * to work.
	 */
	public HartAdapter(Context context, OnMoreMenu onMenuSel) {
		this.mContext = context;
		this.onMoreMenu = onMenuSel;
	}

	/**
	 * Stores the reference without notifying; the caller refreshes the RecyclerView after
	 * replacing the list.
	 */
	public void setList(List<Song> songs) {
		this.songs = songs;
	}

	public List<Song> getList() {
		return songs;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	@Override
	public int getItemCount() {
		return songs == null ? 0 : songs.size();
	}

	public View onCreateContentView(ViewGroup parent, int viewType) {
		return LayoutInflater.from(mContext).inflate(R.layout.item_list_song, parent, false);
	}

	@Override
	public DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new DefaultViewHolder(onCreateContentView(parent, viewType));
	}

	@Override
	public void onBindViewHolder(DefaultViewHolder holder, int position) {
		holder.setData(songs.get(position));
		holder.setOnItemClickListener(mOnItemClickListener);
	}

	/**
	 * A non-static inner class, so setData reads the enclosing adapter's pause and onMoreMenu
	 * fields.
	 */
	class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		TextView title;
		TextView content;
		public ImageView imageView;
		public ImageView more;
		public ImageView dowanload;
		public MyProgressBar2 progressBar2;

		OnItemClickListener mOnItemClickListener;

		public DefaultViewHolder(View itemView) {
			super(itemView);

			itemView.setOnClickListener(this);
			title = (TextView) itemView.findViewById(R.id.title);
			content = (TextView) itemView.findViewById(R.id.content);
			imageView = (ImageView) itemView.findViewById(R.id.image);
			more = (ImageView) itemView.findViewById(R.id.more);
			dowanload = (ImageView) itemView.findViewById(R.id.download);
			progressBar2 = (MyProgressBar2) itemView.findViewById(R.id.play_status);
		}

		public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
			this.mOnItemClickListener = onItemClickListener;
		}

		public void setData(final Song song) {
			try {
				title.setText(song.getTitle());
				content.setText(song.getArtname());

				// One greenDAO query per bind. unique() returns null when no row has this sonid,
				// and throws when several do. The lookup has its own catch so the rest of the row still binds.
				try {
					QueryBuilder<Song> songBuilder = YunApplication.instance().getDaoSession().getSongDao().queryBuilder();
					Query<Song> queue = songBuilder.where(SongDao.Properties.Sonid.eq(song.getSonid())).build();

					Song downloadSong = queue.unique();
					// The mark depends on the stored row's download flag, not on the bound song
					// object. A song that has no stored row, or whose row is not marked
					// downloaded, hides the icon.
					if (downloadSong != null && downloadSong.getDownload()) {
						dowanload.setVisibility(View.VISIBLE);
					} else {
						dowanload.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					dowanload.setVisibility(View.GONE);
				}

				// Replaced on every bind, so a recycled row always reports the song it currently
				// shows.
				more.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onMoreMenu.onSel(song);
					}
				});

				String curplayId = YunApplication.instance().getCurPlayId();
				// The null check comes first, so with no current play id every row goes to the
				// outer else branch and the indicator is hidden.
				if (curplayId != null && curplayId.equals(song.getSonid())) {

					// The current song's row also hides its indicator while paused, so setPause
					// followed by a rebind stops the animation without losing which song is
					// current.
					if (!pause) {
						progressBar2.setVisibility(View.VISIBLE);
						progressBar2.start(true);
					} else {
						progressBar2.setVisibility(View.GONE);
						progressBar2.stop();
					}
				} else {
					progressBar2.setVisibility(View.GONE);
					progressBar2.stop();
				}

				RemoteImage.getInstance().displayImage(song.getAlbpic(), imageView);
			} catch (Exception e) {
				e.getMessage();
			}
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				mOnItemClickListener.onItemClick(getAdapterPosition());
			}
		}

	}

	/**
	 * Read by setData at bind time; changing it affects only rows bound afterwards.
	 */
	public boolean isPause() {
		return pause;
	}

	public void setPause(boolean pause) {
		this.pause = pause;
	}
}
