/*
 * Lists the songs stored as downloaded (isDownload = 1) in the download database, lets the user
 * play one or all of them through ElbeniaService, and marks the row of the song now playing. Every
 * play action first replaces the shared PlayerList with this view's whole list, then sends the
 * chosen song as the starting track. The list stays empty until complete() is called, which
 * reloads it from the database. Prepared and stop broadcasts only redraw the rows, because each
 * row re-reads the current song from PlayerList as it is drawn.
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
import android.widget.ListView;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.adapter.FjcAdpter;
import com.elbenia.broadcast.PlayerBroadcasetReceiver;
import com.elbenia.db.DownloadDb;
import com.elbenia.entry.SongEntry;
import com.elbenia.service.ElbeniaService;
import com.elbenia.service.PlayerList;
import com.elbenia.utils.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.List;

public class DownloadAView extends View {

	@ViewInject(R.id.listView)
	ListView mListView;
	
	@ViewInject(R.id.prompt)
	TextView mPromptTextView;
	
	@ViewInject(R.id.text_order)
	TextView mOrderTextView;
	
	@ViewInject(R.id.image_order)
	ImageView mPauseImageView;
	private int status;
	private View mView;
	private Context mContext;
	private MyAdapter mAdapter;
	private RemoteImage mRemoteImage;
	
	private PlayerListener playerListener = new PlayerListener();

	public DownloadAView(Context context) {
		super(context);
		mContext = context;
		mRemoteImage = new RemoteImage(mContext);
		mRemoteImage.initOptionTwo();
		mView = LayoutInflater.from(context).inflate(R.layout.frament_download_a, null);
		// Fills the @ViewInject fields from the inflated layout and binds order() to the
		// image_order click; it must run before initView(), which dereferences those fields.
		ViewUtils.inject(this, mView);
		this.initView();
		// Registered while mView is in a window, so the play marker follows prepared and stop
		// events.
		this.registerBroadcast();
	}
	
	private void initView(){
		mPromptTextView.setVisibility(View.GONE);
		mAdapter = new MyAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onItemClickListener);
		// A stored value of 0 selects the cycle1 icon and the sequential play-all label; any other
		// value selects cycle3 and the random label.
		int model = PreferencesUtils.getSharePreInt(mContext, "model_play");
		if(model == 0){
			mPauseImageView.setImageResource(R.drawable.playerlist_cycle1);
			mOrderTextView.setText("顺序播放全部");
		}else{
			mPauseImageView.setImageResource(R.drawable.playerlist_cycle3);
			mOrderTextView.setText("随机播放全部");
		}
	}
	
	@OnClick(R.id.image_order)
	public void order(View view){
		// Guard for an empty list: get(0) below would otherwise throw IndexOutOfBoundsException.
		if(mAdapter.getList().size() == 0) return;
		// The queue is cleared before refilling, so songs from an earlier queue are not mixed into
		// this list.
		PlayerList.instance().clear();
		PlayerList.instance().addAll(mAdapter.getList());
		Intent intent = new Intent(mContext, ElbeniaService.class);
		intent.setAction("com.elbenia.excue.play");
		intent.putExtra("song", (Serializable)mAdapter.getList().get(0));
		mContext.startService(intent);
	}
	
	/**
	 * Queries every SongEntry row with isDownload = 1. A null or empty result empties the
	 * adapter's list in place and shows the prompt, so stale rows do not remain.
	 */
	private void loadData(){
		try {
			List<SongEntry> list = DownloadDb.instance(mContext)
			.getDb().findAll(Selector.from(SongEntry.class).where("isDownload", "=", 1));
			if(list != null && list.size() > 0){
				mAdapter.setList(list);
				mPromptTextView.setVisibility(View.GONE);
			}else{
				mAdapter.getList().clear();
				mPromptTextView.setVisibility(View.VISIBLE);
			}
			mAdapter.notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The inflated layout holds the list and the controls; this View object only wraps it.
	 */
	public View getView() {
		return mView;
	}
	
	/**
	 * This is the only caller of loadData().
	 */
	public void complete(){
		this.loadData();
	}
	
	/**
	 * Rows are reused through the Holder stored in each row's tag, so findViewById runs only when
	 * a row is first inflated.
	 */
	private class MyAdapter extends FjcAdpter<SongEntry>{

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SongEntry data = mList.get(position);
			Holder holder;
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_listview_song, null);
				// The linear_gedan part of the shared song row layout is hidden on every new row
				// of this list.
				convertView.findViewById(R.id.linear_gedan).setVisibility(View.GONE);	
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.image);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.song_name);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.singer_name);
				holder.imageView2 = (ImageView) convertView
						.findViewById(R.id.play_status);
				holder.textView3 = (TextView) convertView
						.findViewById(R.id.num);
				convertView.setTag(holder);
			}
			mRemoteImage.displayImage(data.getSmallImage(), holder.imageView1);

			holder.textView1.setText(data.getName());
			holder.textView2.setText(data.getSingerName());
			// Numbers are 1-based: position 0 shows "1".
			holder.textView3.setText(String.valueOf(position + 1));
			// The row of the song currently playing shows the play icon instead of its number
			SongEntry curEntry = PlayerList.instance().getCurrentSong();
			// Rows are matched by id rather than by reference, so the list reloaded from the
			// database still matches the entry PlayerList holds.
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
	
	/**
	 * Works like order(), but playback starts at the tapped row: tapping the third row sends
	 * list.get(2) while the whole list becomes the queue.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			PlayerList.instance().clear();
			PlayerList.instance().addAll(mAdapter.getList());
			Intent intent = new Intent(mContext, ElbeniaService.class);
			intent.setAction("com.elbenia.excue.play");
			intent.putExtra("song", (Serializable)mAdapter.getList().get(position));
			mContext.startService(intent);
		}
	};
	
	public void registerBroadcast(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elbenia.on.prepared");
		intentFilter.addAction("com.elbenia.on.stop");
		PlayerBroadcasetReceiver.registerWhileAttached(mContext, mView, playerListener, intentFilter);
	}
	
	/**
	 * Both actions just redraw the list; getView() then shows or hides the play icon according to
	 * PlayerList's current song.
	 */
	protected class PlayerListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.elbenia.on.prepared")){
				mAdapter.notifyDataSetChanged();
			}else if(intent.getAction().equals("com.elbenia.on.stop")){
				mAdapter.notifyDataSetChanged();
			}
		}
		
	}
}
