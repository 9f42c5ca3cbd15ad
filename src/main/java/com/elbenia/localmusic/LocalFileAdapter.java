/*
 * Adapts a caller-owned list of FolderInfo to list rows, reusing recycled row views through a
 * tagged ViewHolder. The adapter holds the list by reference, so a caller that changes it must
 * call notifyDataSetChanged.
 */
package com.elbenia.localmusic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbenia.R;

import java.util.List;

/**
 * List adapter with one row per folder of local songs, showing the folder name and its path.
 */
public class LocalFileAdapter extends BaseAdapter {

	private Context context;
	private List<FolderInfo> info;

	public LocalFileAdapter(Context context, List<FolderInfo> info) {
		this.context = context;
		this.info = info;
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
		// The position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; its two TextViews are looked up
		// once and kept in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.local_music_listview_item_together, null);
			holder.name = (TextView) convertView.findViewById(R.id.local_music_name);
			holder.path = (TextView) convertView.findViewById(R.id.local_music_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The path text goes into the view with id local_music_number of the shared row layout.
		holder.name.setText(info.get(position).folder_name);
		holder.path.setText(info.get(position).folder_path);
		return convertView;
	}

	private class ViewHolder {
		public TextView name;
		public TextView path;
	}
}
