/*
 * Shows a numbered list of songs in a layout handed out through getView, marking the row whose id
 * matches PlayerList's current song. The mark is worked out on every bind, so the player receiver
 * only asks the adapter to redraw on prepared and stop broadcasts. The receiver is registered in
 * the constructor and again on attach, and unregistered on detach; mReceiverRegistered keeps it to
 * one registration at a time. Row taps and the two icons on each row are passed on to
 * OnSongEntrySel or GedanCollectHandler, and this class starts no playback itself.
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
import com.elbenia.entry.SongEntry;
import com.elbenia.frament.GedanCollectHandler;
import com.elbenia.service.PlayerList;
import com.elbenia.ui.view.MyListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class SongListView extends View {
	private Context mContext;
	private View mView;
	@ViewInject(R.id.listView)
	MyListView mListView;
	@ViewInject(R.id.title)
	TextView mTitleTextView;
	private OnSongEntrySel mOnSongEntrySel;
	private MyAdapter mAdapter;
	private RemoteImage mRemoteImage;
	private PlayerListener playerListener = new PlayerListener();
	/**
	 * Tracks whether playerListener is registered with mContext. Unregistering a receiver that is
	 * not registered throws IllegalArgumentException, and the flag also stops a second
	 * registration.
	 */
	private boolean mReceiverRegistered;
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			SongEntry songEntry = mAdapter.getList().get(position);
			// Passes the tapped song together with the adapter's own list object, not a copy made
			// here.
			mOnSongEntrySel.onSel(mAdapter.getList().get(position), mAdapter.getList());
		}
	};

	public SongListView(Context context, List<SongEntry> list, OnSongEntrySel onSongEntrySel) {
		super(context);
		mRemoteImage = new RemoteImage(context);
		mRemoteImage.initOptionTwo();
		mContext = context;
		mOnSongEntrySel = onSongEntrySel;
		mView = LayoutInflater.from(context).inflate(R.layout.view_listview_song, null);
		ViewUtils.inject(this, mView);
		mAdapter = new MyAdapter(mContext);
		mAdapter.setList(list);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onItemClickListener);
		mListView.setFocusable(false);
		// Registering here as well as on attach covers the time before the view is attached. The
		// flag turns the later call into a no-op.
		registerBroadcast();
		mView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				registerBroadcast();
				// Broadcasts are missed while the view is detached, so rows are redrawn on
				// reattach to show the song that is current now.
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				unregisterBroadcast();
			}
		});
	}

	public void setTitle(String name) {
		mTitleTextView.setText(name);
	}

	public View getView() {
		return mView;
	}

	private class MyAdapter extends FjcAdpter<SongEntry> {
		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SongEntry songEntry = mList.get(position);
			Holder holder = null;
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_song, null);
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.image);
				holder.textView1 = (TextView) convertView.findViewById(R.id.song_name);
				holder.textView2 = (TextView) convertView.findViewById(R.id.singer_name);
				holder.imageView2 = (ImageView) convertView.findViewById(R.id.play_status);
				holder.textView3 = (TextView) convertView.findViewById(R.id.num);
				holder.imageView3 = (ImageView) convertView.findViewById(R.id.local);
				holder.imageView4 = (ImageView) convertView.findViewById(R.id.menu);
				convertView.setTag(holder);
			}
			mRemoteImage.displayImage(songEntry.getSmallImage(), holder.imageView1);
			holder.textView1.setText(songEntry.getName());
			holder.textView2.setText(songEntry.getSingerName());
			holder.textView3.setText(String.valueOf(position + 1));
			// Looked up on every bind, so the highlight follows PlayerList directly and needs no
			// stored current entry. Both branches set both visibilities so recycled rows stay
			// correct.
			SongEntry curEntry = PlayerList.instance().getCurrentSong();
			if (curEntry != null && curEntry.getId().equals(songEntry.getId())) {
				holder.imageView2.setVisibility(View.VISIBLE);
				holder.textView3.setVisibility(View.GONE);
			} else {
				holder.imageView2.setVisibility(View.GONE);
				holder.textView3.setVisibility(View.VISIBLE);
			}
			// New listeners are set on every bind, so a recycled row acts on the song it shows
			// now, not the one it showed before.
			holder.imageView3.setOnClickListener(new OnClickOne(songEntry));
			holder.imageView4.setOnClickListener(new OnClickTwo(songEntry));
			return convertView;
		}

	}

	private class OnClickOne implements View.OnClickListener {
		private SongEntry songEntry;

		public OnClickOne(SongEntry entry) {
			songEntry = entry;
		}

		@Override
		public void onClick(View v) {
			// Each click creates a new GedanCollectHandler and calls addOne with "0" and this
			// row's song.
			new GedanCollectHandler(mContext).addOne("0", songEntry);
		}
	}

	private class OnClickTwo implements View.OnClickListener {
		private SongEntry songEntry;

		public OnClickTwo(SongEntry entry) {
			songEntry = entry;
		}

		@Override
		public void onClick(View v) {
			// The OnSongEntrySel implementation decides what the menu does for this song.
			mOnSongEntrySel.popMenu(songEntry);
		}
	}

	/**
	 * Implemented by the owner of this view: onSel is called on row taps and popMenu on the menu
	 * icon.
	 */
	public static interface OnSongEntrySel {
		public void onSel(SongEntry songEntry, List<SongEntry> list);

		public void popMenu(SongEntry songEntry);
	}

	public void registerBroadcast() {
		if (mReceiverRegistered) {
			return;
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elbenia.on.prepared");
		intentFilter.addAction("com.elbenia.on.stop");
		mContext.registerReceiver(playerListener, intentFilter);
		mReceiverRegistered = true;
	}

	/**
	 * Does nothing when no receiver is registered, so a detach without an earlier registration
	 * cannot throw.
	 */
	private void unregisterBroadcast() {
		if (mReceiverRegistered) {
			mContext.unregisterReceiver(playerListener);
			mReceiverRegistered = false;
		}
	}

	protected class PlayerListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both actions only trigger a redraw, because getView reads the current song itself.
			// The mark then shows whatever PlayerList reports at that moment.
			if (intent.getAction().equals("com.elbenia.on.prepared")) {
				mAdapter.notifyDataSetChanged();
			} else if (intent.getAction().equals("com.elbenia.on.stop")) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
}
