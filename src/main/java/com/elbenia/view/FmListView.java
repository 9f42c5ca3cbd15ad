/*
 * Shows a numbered list of categories in a layout that is inflated here and handed out through
 * getView, rather than in this View itself. Tapping a row marks it as current. A category with no
 * songs goes to the selection callback; a category with songs replaces the shared PlayerList and
 * asks ElbeniaService to play its first song. Player broadcasts keep the mark in step: on
 * prepared, the row whose id matches the current song's parent id is marked, and on stop the mark
 * is cleared.
 */
package com.elbenia.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.adapter.FjcAdpter;
import com.elbenia.broadcast.PlayerBroadcasetReceiver;
import com.elbenia.entry.CategoryEntry;
import com.elbenia.entry.SongEntry;
import com.elbenia.service.ElbeniaService;
import com.elbenia.service.PlayerList;
import com.elbenia.ui.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.List;

public class FmListView extends View {
	private Context mContext;
	private View mView;
	/**
	 * ViewUtils.inject fills this from the inflated layout, so it stays null until the constructor
	 * has called inject.
	 */
	@ViewInject(R.id.listView)
	MyListView mListView;
	@ViewInject(R.id.title)
	TextView mTitleTextView;
	private CategoryGridView.OnCategorySel mCategorySel;
	private MyAdapter mAdapter;
	private RemoteImage mRemoteImage;
	private PlayerListener playerListener = new PlayerListener();
	/**
	 * The click marks the tapped row before the branch below, so the row is highlighted whether
	 * its category is handed to the callback or played.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			CategoryEntry categoryEntry = mAdapter.getList().get(position);
			mAdapter.setCurrent(categoryEntry);
			mAdapter.notifyDataSetChanged();
			if (categoryEntry.getList() == null || categoryEntry.getList().size() == 0) {
				mCategorySel.onSel(mAdapter.getList().get(position));
			} else {
				// PlayerList is cleared first so the queue holds only this category's songs, and
				// the size check above guarantees that get(0) exists. For example, a category with
				// 3 songs leaves 3 entries in the queue and starts with the first.
				PlayerList.instance().clear();
				PlayerList.instance().addAll(categoryEntry.getList());
				Intent intent = new Intent(mContext, ElbeniaService.class);
				intent.setAction("com.elbenia.excue.play");
				intent.putExtra("song", (Serializable) categoryEntry.getList().get(0));
				mContext.startService(intent);
			}
		}

	};

	public FmListView(Context context, List<CategoryEntry> list, CategoryGridView.OnCategorySel categorySel) {
		super(context);
		mRemoteImage = new RemoteImage(context);
		mRemoteImage.initOptionTwo();
		mContext = context;
		mCategorySel = categorySel;
		// The layout is inflated with no parent, so the caller decides where mView goes. Injection
		// has to follow inflation because the annotated fields are looked up inside mView.
		mView = LayoutInflater.from(context).inflate(R.layout.view_listview_song, null);
		ViewUtils.inject(this, mView);
		mAdapter = new MyAdapter(mContext);
		mAdapter.setList(list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onItemClickListener);
		mListView.setFocusable(false);
		// This runs last because it is handed mView and the listener, and both already exist at
		// this point.
		registerBroadcast();
	}

	public void setTitle(String name) {
		mTitleTextView.setText(name);
	}

	public View getView() {
		return mView;
	}

	private class MyAdapter extends FjcAdpter<CategoryEntry> {
		private CategoryEntry mEntry;

		public MyAdapter(Context context) {
			super(context);
		}

		/**
		 * Stores the entry to highlight, where null means no row shows the playing icon. Rows only
		 * redraw after a following notifyDataSetChanged.
		 */
		public void setCurrent(CategoryEntry entry) {
			mEntry = entry;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CategoryEntry categoryEntry = mList.get(position);
			Holder holder = null;
			// A recycled row carries its Holder as a tag, so child views are looked up only when a
			// row is first inflated.
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_fm, null);
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.image);
				holder.imageView2 = (ImageView) convertView.findViewById(R.id.play_status);
				holder.textView1 = (TextView) convertView.findViewById(R.id.content);
				holder.textView2 = (TextView) convertView.findViewById(R.id.people_num);
				holder.textView3 = (TextView) convertView.findViewById(R.id.num);
				convertView.setTag(holder);
			}
			mRemoteImage.displayImage(categoryEntry.getPic(), holder.imageView1);
			holder.textView1.setText(categoryEntry.getTitle());
			holder.textView2.setText(categoryEntry.getClickNum() + "人听");
			// Rows are numbered from 1, so position 0 shows "1".
			holder.textView3.setText(String.valueOf(position + 1));
			// Matching is by id, not by object identity, so an entry rebuilt with the same id
			// still lights up. Both branches set both visibilities, so a recycled row never keeps
			// a stale icon or number.
			if (mEntry != null && mEntry.getId().equals(categoryEntry.getId())) {
				holder.imageView2.setVisibility(View.VISIBLE);
				holder.textView3.setVisibility(View.GONE);
			} else {
				holder.imageView2.setVisibility(View.GONE);
				holder.textView3.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	public void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elbenia.on.prepared");
		intentFilter.addAction("com.elbenia.on.stop");
		PlayerBroadcasetReceiver.registerWhileAttached(mContext, mView, playerListener, intentFilter);
	}

	protected class PlayerListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On prepared, the highlight is worked out again from PlayerList rather than taken
			// from the tapped row, so playback started elsewhere is shown too. A null result from
			// findCategoryEntry clears the mark.
			if (intent.getAction().equals("com.elbenia.on.prepared")) {
				CategoryEntry entry = findCategoryEntry();
				mAdapter.setCurrent(entry);
				mAdapter.notifyDataSetChanged();
			} else if (intent.getAction().equals("com.elbenia.on.stop")) {
				mAdapter.setCurrent(null);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Scans the list and returns the first category whose id equals the current song's parent id.
	 * It returns null when nothing is playing or no category matches.
	 */
	private CategoryEntry findCategoryEntry() {
		SongEntry songEntry = PlayerList.instance().getCurrentSong();
		if (songEntry != null) {
			for (int i = 0; i < mAdapter.getList().size(); i++) {
				CategoryEntry categoryEntry = mAdapter.getList().get(i);
				if (categoryEntry.getId().equals(songEntry.getParentId())) {
					return categoryEntry;
				}
			}
		}
		return null;
	}
}
