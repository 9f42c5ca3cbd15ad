/*
 * Adapter that shows MusicInfo rows, each with a checkbox, the song name and the artist. mcheck
 * holds one flag per position in info, all starting as isAllselect. Tapping a row's box, or
 * calling updateView, sets that flag and posts message 0 for checked or 1 for unchecked, with the
 * MusicInfo as obj, to the handler. updateView only acts on rows that are currently on screen.
 */
package com.elbenia.localmusic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.bean.MusicInfo;

import java.util.ArrayList;
import java.util.List;

public class ManagerRecentlyAdapter extends BaseAdapter {
	private  Context context;
	private List<MusicInfo> info;
	/**
	 * Sized once in the constructor, so info must not change size while this adapter is in use.
	 */
	private List<Boolean> mcheck =null;
	private Handler mhandler =null;
	private ListView listview;
	
	
	public ManagerRecentlyAdapter(Context context, List<MusicInfo> info,Handler handler,boolean isAllselect) {
		this.context = context;
		this.info = info;
		mhandler = handler;
		mcheck = new ArrayList<Boolean>();
		for(int i=0;i<info.size();i++){
			mcheck.add(isAllselect);
		}
	}
	
	/**
	 * Without this call updateView does nothing.
	 */
	public void setListView(ListView list){
		listview =list;
	}

	@Override
	public int getCount() {
		return info.size();
	}

	@Override
	public Object getItem(int position) {
		return info.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.local_music_listview_item_manager, null);
			holder.check = (CheckBox) convertView.findViewById(R.id.first_pic);
			holder.name = (TextView) convertView
					.findViewById(R.id.local_music_name);
			holder.state = (TextView) convertView
					.findViewById(R.id.local_music_number);
			final int p = position;

			// The listener is attached once per inflated row and reads the position from the tag
			// set on each bind, since recycled rows show other positions.
			holder.check.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CheckBox c = (CheckBox) v;
					int pos = (Integer) v.getTag();
					if (c.isChecked()) {
						if (mhandler != null) {
							Message msg = new Message();
							msg.what = 0;
							msg.obj =info.get(pos);
							mhandler.sendMessage(msg);
						}
					} else {	
						if (mhandler != null) {
							Message msg = new Message();
							msg.what = 1;
							msg.obj =info.get(pos);
							mhandler.sendMessage(msg);
						}
					}
					// The flag is stored after the message, so a rebound row shows the state the
					// user left.
					mcheck.set(pos, c.isChecked());
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rebinding from mcheck keeps a recycled row from showing another position's check state.
		holder.check.setChecked(mcheck.get(position));
		holder.check.setTag(position);
		holder.name.setText(info.get(position).getMusicName());
		holder.state.setText(info.get(position).getArtist());
		return convertView;
	}
	
	public void updateView(int itemIndex,boolean ischeck){
		if(listview!=null){
		int visiblePosition = listview.getFirstVisiblePosition(); // 获取当前第一个可见Item
		// Converts the adapter position to a child index: with position 5 first on screen,
		// itemIndex 7 is child 2. A row above the screen takes the else branch, and one below it
		// gives a null child; either way no flag or message changes.
		if ((itemIndex - visiblePosition)>=0) {// 当要更新的view在可见的位置时，才更新，不可见时，跳过不更新
			View view = listview.getChildAt(itemIndex - visiblePosition);// 获取要更新的View
			if (view != null) {
		
					ViewHolder holder = new ViewHolder();
					holder.check = (CheckBox) view.findViewById(R.id.first_pic);
					holder.name = (TextView) view
							.findViewById(R.id.local_music_name);
					holder.state = (TextView) view
							.findViewById(R.id.local_music_number);
					if (ischeck) {
						holder.check.setChecked(true);
						mcheck.set(itemIndex, true);
						if (mhandler != null) {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = info.get(itemIndex);
							mhandler.sendMessage(msg);
						}
					} else {
						holder.check.setChecked(false);
						mcheck.set(itemIndex, false);
						if (mhandler != null) {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = info.get(itemIndex);
							mhandler.sendMessage(msg);
						}
					}

			}
		}else{
			System.out.println("只有当要更新的view在可见的位置时才更新，不可见时，跳过不更新");
		}
			
	}
	}
  
	/**
	 * Caches the row's views; state holds the artist text.
	 */
	private class ViewHolder {
		public CheckBox check;
		public TextView name;
		public TextView state;
	}

}
