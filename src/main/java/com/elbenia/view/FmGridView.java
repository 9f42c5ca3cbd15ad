/*
 * Shows a grid of the categories passed to the constructor and marks the one now playing. Tapping
 * a cell marks it at once. A category with no songs goes to the OnCategorySel callback; otherwise
 * its songs become the PlayerList queue and the service is started with the first one. A prepared
 * broadcast moves the marker to the category whose id equals the current song's parentId, and a
 * stop broadcast clears it. Cover sizes come from the screen width, which is read once in the
 * constructor.
 */
package com.elbenia.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.adapter.FjcAdpter;
import com.elbenia.broadcast.PlayerBroadcasetReceiver;
import com.elbenia.entry.CategoryEntry;
import com.elbenia.entry.SongEntry;
import com.elbenia.service.ElbeniaService;
import com.elbenia.service.PlayerList;
import com.elbenia.ui.view.MyGridView;
import com.elbenia.utils.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.List;

public class FmGridView extends View {

	@ViewInject(R.id.gridView)
	MyGridView mGridPager;
	
	@ViewInject(R.id.title)
	TextView mTitleTextView;
	private Context mContext;
	private MyAdapter mAdapter;
	private CategoryGridView.OnCategorySel mCategorySel;
	private View mView;
	private int mWith;
	private RemoteImage mRemoteImage;
	
	private PlayerListener playerListener = new PlayerListener();
	
	public FmGridView(Context context, CategoryGridView.OnCategorySel categorySel, List<CategoryEntry> list) {
		super(context);
		mRemoteImage = new RemoteImage(context);
		mRemoteImage.initOptionTwo();
		mContext = context;
		mCategorySel = categorySel;
		mView = LayoutInflater.from(context).inflate(R.layout.view_grid_category, null);
		ViewUtils.inject(this, mView);
		// The context must be an Activity, or this cast throws ClassCastException.
		WindowManager wm = ((Activity)context).getWindowManager();
		// The width is read once, so rows keep the size computed at construction.
		mWith = wm.getDefaultDisplay().getWidth();
		mAdapter = new MyAdapter(context);
		mAdapter.setList(list);
		mGridPager.setAdapter(mAdapter);
		mGridPager.setOnItemClickListener(onItemClickListener);
		mGridPager.setFocusable(false);
		// Registered while mView is in a window, so the marker follows every prepared and stop
		// event.
		this.registerBroadcast();
	}
	
	/**
	 * Sets the heading text shown above the grid.
	 */
	public void setTitle(String title){
		mTitleTextView.setText(title);
	}
	
	public View getView() {
		return mView;
	}
	
	public void registerBroadcast(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elbenia.on.prepared");
		intentFilter.addAction("com.elbenia.on.stop");
		PlayerBroadcasetReceiver.registerWhileAttached(mContext, mView, playerListener, intentFilter);
	}
	
	protected class PlayerListener extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Looks up the category of the newly prepared song; setCurrent(null) results when
			// nothing matches, which removes the marker.
			if(intent.getAction().equals("com.elbenia.on.prepared")){
				CategoryEntry categoryEntry = findCategoryEntry();
				mAdapter.setCurrent(categoryEntry);
				mAdapter.notifyDataSetChanged();
			}else if(intent.getAction().equals("com.elbenia.on.stop")){
				mAdapter.setCurrent(null);
				mAdapter.notifyDataSetChanged();
			}
		}
		
	}
	
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CategoryEntry entry = mAdapter.getList().get(position);
			// The marker is set before playback so it shows immediately; the later prepared
			// broadcast recomputes it from the playing song.
			mAdapter.setCurrent(entry);
			mAdapter.notifyDataSetChanged();
			// Categories without loaded songs are handed to the selection callback
			if(entry.getList() == null || entry.getList().size() == 0){
				mCategorySel.onSel(mAdapter.getList().get(position));
			}else{
				PlayerList.instance().clear();
				PlayerList.instance().addAll(entry.getList());
				Intent intent = new Intent(mContext, ElbeniaService.class);
				intent.setAction("com.elbenia.excue.play");
				// The first song is the starting track; the branch above excludes an empty song
				// list.
				intent.putExtra("song", (Serializable)entry.getList().get(0));
				mContext.startService(intent);
			}
		}
	};
	
	private class MyAdapter extends FjcAdpter<CategoryEntry>{

		/**
		 * The category to mark as playing; null shows no marker.
		 */
		private CategoryEntry mEntry;

		public MyAdapter(Context context) {
			super(context);
		}
		
		public void setCurrent(CategoryEntry entry){
			mEntry = entry;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CategoryEntry data = mList.get(position);
			Holder holder;
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_gridview_fm, null);
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.image);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.content);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.people_num);
				holder.imageView2 = (ImageView) convertView
						.findViewById(R.id.play_status);
				// Square cover sized to a third of the screen width minus margins
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView1.getLayoutParams();
				// One third of the screen width after subtracting 40dp: with a 1080px width and
				// dip2px(40) = 120, each side is (1080 - 120) / 3 = 320px. The size is set only
				// when a row is first inflated.
				params.width = (mWith - PreferencesUtils.dip2px(mContext, 40))/3;
				params.height = (mWith - PreferencesUtils.dip2px(mContext, 40))/3;
				convertView.setTag(holder);
			}
			mRemoteImage.displayImage(data.getPic(), holder.imageView1);
			holder.textView1.setText(data.getTitle());
			// The click count is followed by a fixed suffix, e.g. 25 gives "25人听".
			holder.textView2.setText(data.getClickNum()+"人听");
			// Matching is by id, so an entry found through findCategoryEntry() or a tapped entry
			// both mark the right cell.
			if (mEntry != null && mEntry.getId().equals(data.getId())) {
				holder.imageView2.setVisibility(View.VISIBLE);
			} else {
				holder.imageView2.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	/**
	 * Linear scan returning the first category whose id equals the current song's parentId.
	 * Returns null when no song is current or none matches.
	 */
	private CategoryEntry findCategoryEntry(){
		SongEntry songEntry = PlayerList.instance().getCurrentSong();
		if(songEntry == null) return null;
		for(int i = 0; i< mAdapter.getList().size();i++){
			CategoryEntry categoryEntry = mAdapter.getList().get(i);
			if(categoryEntry.getId().equals(songEntry.getParentId())){
				return categoryEntry;
			}
		}
		return null;
	}
}
