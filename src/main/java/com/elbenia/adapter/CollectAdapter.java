/*
 * A RecyclerView adapter that shows Search entries as item_list_collect rows. Each row shows the
 * title, subtitle and picture, plus a play indicator. The indicator runs only for the entry whose
 * tid matches the application's current play id while the adapter's pause flag is false. Row
 * clicks are forwarded by adapter position to the OnItemClickListener that was set; it is handed
 * to each holder again on every bind.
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
import com.elbenia.entry.Search;
import com.elbenia.view.MyProgressBar2;

import java.util.ArrayList;
import java.util.List;

public class CollectAdapter extends RecyclerView.Adapter<CollectAdapter.DefaultViewHolder> {

	/**
	 * Starts as an empty list; setList swaps in the caller's list by reference, and getItemCount
	 * treats null as zero rows.
	 */
	private List<Search> Searchs = new ArrayList<Search>();
	private Context mContext;
	private OnItemClickListener mOnItemClickListener;
	private boolean pause;
	private OnMoreMenu onMoreMenu;

	public CollectAdapter(Context context) {
		this.mContext = context;
	}

	/**
	 * Does not notify the RecyclerView, so the caller has to trigger a refresh after replacing the
	 * list.
	 */
	public void setList(List<Search> Searchs) {
		this.Searchs = Searchs;
	}

	public List<Search> getList() {
		return Searchs;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.mOnItemClickListener = onItemClickListener;
	}

	@Override
	public int getItemCount() {
		return Searchs == null ? 0 : Searchs.size();
	}

	public View onCreateContentView(ViewGroup parent, int viewType) {
		return LayoutInflater.from(mContext).inflate(R.layout.item_list_collect, parent, false);
	}

	@Override
	public DefaultViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new DefaultViewHolder(onCreateContentView(parent, viewType));
	}

	@Override
	public void onBindViewHolder(DefaultViewHolder holder, int position) {
		holder.setData(Searchs.get(position));
		// The listener is re-applied on every bind, so replacing it with setOnItemClickListener
		// takes effect as rows are rebound.
		holder.setOnItemClickListener(mOnItemClickListener);
	}

	/**
	 * A non-static inner class, so setData reads the enclosing adapter's pause flag directly.
	 */
	class DefaultViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		TextView title;
		TextView content;
		public ImageView imageView;
		public MyProgressBar2 progressBar2;

		OnItemClickListener mOnItemClickListener;

		public DefaultViewHolder(View itemView) {
			super(itemView);

			itemView.setOnClickListener(this);
			title = (TextView) itemView.findViewById(R.id.title);
			content = (TextView) itemView.findViewById(R.id.content);
			imageView = (ImageView) itemView.findViewById(R.id.image);
			progressBar2 = (MyProgressBar2) itemView.findViewById(R.id.play_status);
		}

		public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
			this.mOnItemClickListener = onItemClickListener;
		}

		public void setData(Search Search) {
			try {
				title.setText(Search.getT1());
				content.setText(Search.getT2());

				String playId = YunApplication.instance().getCurPlayId();
				// With no current play id, the indicator is hidden for this row.
				if (playId != null && playId.length() != 0) {
					// Example: play id "42", tid "42" and pause false give a running indicator. If
					// pause is true, or the tid is "43", the row takes the else branch and the
					// indicator is hidden and stopped.
					if (playId.equals(Search.getTid()) && !pause) {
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
				RemoteImage.getInstance().displayImage(Search.getPic(), imageView);
			} catch (Exception e) {
				e.getMessage();
			}
		}

		@Override
		public void onClick(View v) {
			if (mOnItemClickListener != null) {
				// getAdapterPosition reflects pending adapter changes and is
				// RecyclerView.NO_POSITION (-1) while the holder is not bound to a position.
				mOnItemClickListener.onItemClick(getAdapterPosition());
			}
		}
	}

	public boolean isPause() {
		return pause;
	}

	/**
	 * Only rows bound after this call see the new value; visible rows keep their indicator state
	 * until they are rebound.
	 */
	public void setPause(boolean pause) {
		this.pause = pause;
	}
}
