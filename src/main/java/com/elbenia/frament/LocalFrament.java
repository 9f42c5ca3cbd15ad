/*
 * Lists the audio files in the device's MediaStore. On first inflation, initView queries the
 * external audio table and turns each row into a SongEntry for MyAdapter. Tapping a row replaces
 * the shared PlayerList with the whole list and asks ElbeniaService to play the tapped song. A
 * receiver for the prepared broadcast redraws rows so the play marker follows the current song.
 * onAttach must run before onCreateView because the resolver, image loader and receiver all come
 * from mActivity.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.adapter.FjcAdpter;
import com.elbenia.entry.SongEntry;
import com.elbenia.service.ElbeniaService;
import com.elbenia.service.PlayerList;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 本地列表
 * 
 * */
public class LocalFrament extends BackHandledFragment {
	private MyAdapter mAdapter;
	/**
	 * Set in onAttach and used for the resolver, the image loader, the receiver and the service.
	 */
	private FragmentActivity mActivity;
	@ViewInject(R.id.listView)
	ListView mListView;
	@ViewInject(R.id.title)
	TextView mTitleTextView;
	private RemoteImage mRemoteImage;
	/**
	 * The external-storage audio table that MusicLoader queries.
	 */
	private Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	/**
	 * Kept across onCreateView calls, so the query, adapter and receiver are set up only once.
	 */
	private View rootView;
	/**
	 * Static, so it is shared by every instance; initView assigns it before MusicLoader reads it.
	 */
	private static ContentResolver contentResolver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView != null) {
			// A view can have only one parent, so the kept view is detached from its old container
			// before it is returned again.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		} else {
			rootView = inflater.inflate(R.layout.frament_list, container, false);
			ViewUtils.inject(this, rootView);
			mRemoteImage = new RemoteImage(mActivity);
			mRemoteImage.initOptionTwo();
			// Registered on first inflation only; onDestroy unregisters it.
			registerBroadcast();
			initView();
		}
		return rootView;
	}

	private void initView() {
		mTitleTextView.setText("本地歌曲");
		mAdapter = new MyAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onItemClickListener);
		// Must be assigned before MusicLoader, which queries through it.
		contentResolver = mActivity.getContentResolver();
		MusicLoader();
	}

	/**
	 * Runs the query synchronously on the calling thread. A null projection returns every column,
	 * and the needed ones are looked up by name for each row.
	 */
	private void MusicLoader() {
		Cursor musicCursor = contentResolver.query(contentUri, null, null, null,
				null);
		List<SongEntry> list = new ArrayList<SongEntry>();
		// A null or empty cursor leaves the list empty.
		if (null != musicCursor && musicCursor.getCount() > 0) {
			musicCursor.moveToFirst();
			while (!musicCursor.isAfterLast()) {
				int musicColumnIndex = musicCursor
						.getColumnIndex(MediaStore.Audio.Media.DATA);
				String musicPath = musicCursor.getString(musicColumnIndex);
				musicColumnIndex = musicCursor
						.getColumnIndex(MediaStore.Audio.Media.TITLE);
				String musicName = musicCursor.getString(musicColumnIndex);
				musicColumnIndex = musicCursor
						.getColumnIndex(MediaStore.Audio.Media.ALBUM);
				String album = musicCursor.getString(musicColumnIndex);
				musicColumnIndex = musicCursor
						.getColumnIndex(MediaStore.Audio.Media._ID);
				String id = musicCursor.getString(musicColumnIndex);
				SongEntry songEntry = new SongEntry();
				songEntry.setRemote(musicPath);
				// The file path serves as both the remote and the local source.
				songEntry.setLocal(musicPath);
				songEntry.setName(musicName);
				// The album name is stored as the singer name, so each row shows the album under
				// the title.
				songEntry.setSingerName(album);
				// The media _ID gets a fixed prefix, so _ID 42 becomes "1010100142". Rows compare
				// this id with the current song's id.
				songEntry.setId("10101001"+id);
				list.add(songEntry);
				musicCursor.moveToNext();
			}
		}
		if (null != musicCursor) {
			// The cursor is closed after its rows are read, whether or not it had any.
			musicCursor.close();
		}
		// When no songs are found, the adapter keeps whatever list it had.
		if(list.size()>0){
			mAdapter.setList(list);
			mAdapter.notifyDataSetChanged();
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (FragmentActivity) activity;
	}

	@OnClick(R.id.back)
	public void back(View v) {
		mActivity.onBackPressed();
	}
	 
	private class MyAdapter extends FjcAdpter<SongEntry> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SongEntry data = mList.get(position);
			Holder holder;
			if (convertView != null) {
				// A recycled row already holds its Holder in the tag, so findViewById runs only
				// for newly inflated rows.
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_listview_song, null);
				holder.imageView1 = (ImageView) convertView
						.findViewById(R.id.image);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.song_name);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.singer_name);
				holder.imageView2 = (ImageView) convertView
						.findViewById(R.id.play_status);
				holder.textView3 = (TextView) convertView.findViewById(R.id.num);
				// The linear_gedan part of the shared row layout is hidden once, at creation.
				convertView.findViewById(R.id.linear_gedan).setVisibility(
						View.GONE);
				convertView.setTag(holder);
			}
			mRemoteImage.displayImage(data.getSmallImage(), holder.imageView1);
			holder.textView1.setText(data.getName());
			holder.textView2.setText(data.getSingerName());
			// Rows are numbered from one, so position 0 shows "1".
			holder.textView3.setText(String.valueOf(position + 1));
			SongEntry curEntry = PlayerList.instance().getCurrentSong();
			// Only the row matching the current song shows the play icon instead of its number.
			// Both views are set in each branch because recycled rows keep their previous state.
			if (curEntry != null && curEntry.getId().equals(data.getId())) {
				holder.imageView2.setVisibility(View.VISIBLE);
				holder.textView3.setVisibility(View.GONE);
			} else {
				holder.imageView2.setVisibility(View.GONE);
				holder.textView3.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The shared queue is replaced with this whole list before the tapped song is sent to
			// the service.
			PlayerList.instance().clear();
			PlayerList.instance().addAll(mAdapter.getList());
			Intent intent = new Intent(mActivity, ElbeniaService.class);
			intent.setAction("com.elbenia.excue.play");
			intent.putExtra("song", (Serializable) mAdapter.getList().get(
					position));
			mActivity.startService(intent);
		}
	};

	@Override
	public boolean onBackPressed() {
		// Returning false reports that this fragment does not handle back itself.
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver added on first inflation; this screen makes no network
		// requests, so there is nothing to cancel.
		mActivity.unregisterReceiver(playerListener);
	}

	public void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elbenia.on.prepared");
		mActivity.registerReceiver(playerListener, intentFilter);
	}

	private PlayerListener playerListener = new PlayerListener();

	protected class PlayerListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Redraws the rows so the play marker moves to the newly prepared song.
			if (intent.getAction().equals("com.elbenia.on.prepared")) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

}
