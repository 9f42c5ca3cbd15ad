/*
 * Shows the recently played songs stored as SongEntry rows in the cache database, lets the user
 * delete them all, and plays a tapped row. A tap replaces the shared PlayerList with the whole
 * shown list and sends the chosen song to ElbeniaService with the play action. A receiver
 * registered when the view is first built refreshes the rows on the "prepared" broadcast, so the
 * playing marker follows the current song; onDestroy unregisters it.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.elbenia.db.CacheDb;
import com.elbenia.entry.SongEntry;
import com.elbenia.service.ElbeniaService;
import com.elbenia.service.PlayerList;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * 类说明：最近播放列表Frament
 */
public class AlreadyFrament extends BackHandledFragment{

	@ViewInject(R.id.clear)
	TextView mClearTextView;
	@ViewInject(R.id.title)
	TextView mTitleTextView;
	@ViewInject(R.id.listView)
	ListView mListView;
	
	private View rootView;
	private MyAdapter mAdapter;
	
	private FragmentActivity mActivity;
	private RemoteImage mRemoteImage;
	
	/**
	 * Created with the fragment and registered only once, on the first onCreateView.
	 */
	private PlayerListener playerListener = new PlayerListener();
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 防止Frament 重新加载的时候，出现异常
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.frament_list, container, false);
			ViewUtils.inject(this,rootView);
			// mActivity is already set here because onAttach runs before onCreateView.
			mRemoteImage = new RemoteImage(mActivity);
			mRemoteImage.initOptionTwo();
			registerBroadcast();
			initView();
		}
		return rootView;
	}
	

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (FragmentActivity) activity;
	}
	
	private void initView() {
		mClearTextView.setVisibility(View.VISIBLE);
		mTitleTextView.setText("最近播放");
		mAdapter = new MyAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onItemClickListener);
		try {
			List<SongEntry> list = CacheDb.instance(mActivity).getDb().findAll(SongEntry.class);
			// A null or empty result leaves the adapter's list as it was.
			if(list!=null
					&& list.size()>0){
				mAdapter.setList(list);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@OnClick(R.id.back)
	public void back(View v) {
		mActivity.onBackPressed();
	}

	@OnClick(R.id.clear)
	public void clear(View v) {
		try {
			// The adapter list is cleared only after the delete succeeds; a DbException leaves the
			// rows on screen to match the database.
			CacheDb.instance(mActivity).getDb().deleteAll(SongEntry.class);
			mAdapter.getList().clear();;
			mAdapter.notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The shared player list becomes every shown song, and the tapped one goes to the
			// service as the "song" extra.
			PlayerList.instance().clear();
			PlayerList.instance().addAll(mAdapter.getList());
			Intent intent = new Intent(mActivity,ElbeniaService.class);
			intent.setAction("com.elbenia.excue.play");
			intent.putExtra("song", mAdapter.getList().get(position));
			mActivity.startService(intent);
		}
	};

	@Override
	public boolean onBackPressed() {
		// Always returns false, so this fragment claims no back key press.
		return false;
	}
	
	private class MyAdapter extends FjcAdpter<SongEntry>{
		
		public MyAdapter(Context context) {
			super(context);
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SongEntry data = mList.get(position);
			FjcAdpter<SongEntry>.Holder holder;
			// Recycled rows reuse the Holder stored as the tag when the row was first inflated.
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
				
			}else {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_song,null);
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.image);
				holder.textView1 = (TextView) convertView.findViewById(R.id.song_name);
				holder.textView2 = (TextView) convertView.findViewById(R.id.singer_name);
				holder.imageView2 = (ImageView) convertView.findViewById(R.id.play_status);
				holder.textView3 = (TextView) convertView.findViewById(R.id.num);
				// The song-list section of the row layout is hidden in this list.
				convertView.findViewById(R.id.linear_gedan).setVisibility(View.GONE);
				convertView.setTag(holder);
			}
			mRemoteImage.displayImage(data.getSmallImage(),holder.imageView1);
			holder.textView1.setText(data.getName());
			holder.textView2.setText(data.getSingerName());
			// Row numbers start at 1: position 0 shows "1", position 4 shows "5".
			holder.textView3.setText(String.valueOf(position+1));
			SongEntry curEntry = PlayerList.instance().getCurrentSong();
			// The row whose id matches the current song shows the play icon instead of its number;
			// both branches set both views because a recycled row keeps the visibility of the song
			// it showed before.
			if (curEntry!=null
					&&curEntry.getId().equals(data.getId())) {
				holder.imageView2.setVisibility(View.VISIBLE);
				holder.textView3.setVisibility(View.GONE);
			}else {
				holder.imageView2.setVisibility(View.GONE);
				holder.textView3.setVisibility(View.VISIBLE);
			}
			
			return convertView;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerBroadcast(), which ran once on the first onCreateView.
		mActivity.unregisterReceiver(playerListener);
	}
	
	public void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elbenia.on.prepared");
		mActivity.registerReceiver(playerListener, intentFilter);
	}
	
	/**
	 * 类说明：播放准备完成的广播监听
	 */
	protected class PlayerListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Redrawing moves the play icon to the row of the song just prepared.
			if (intent.getAction().equals("com.elbenia.on.prepared")) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
}
