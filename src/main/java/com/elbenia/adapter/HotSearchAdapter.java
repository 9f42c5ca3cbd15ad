/*
 * Lists hot searches in rank order: each row shows a one-based number, the song name, the singer
 * and an icon for how the entry's rank moved.
 */
package com.elbenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.ViewHolder;
import com.elbenia.bean.HotSearchInfo;

import java.util.List;

public class HotSearchAdapter extends MyBaseAdapter<HotSearchInfo.Data, ListView> {

	public HotSearchAdapter(Context context, List<HotSearchInfo.Data> homePageData) {
		super(context, homePageData);
	}

	@Override
	public int getCount() {
		// One row per list entry, unlike the grid adapters that read a nested content list.
		return lists.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hot_search_listview_item, null, false);
		}

		TextView tv_number = ViewHolder.get(convertView, R.id.tv_number);
		TextView tv_hot_search_song_name = ViewHolder.get(convertView, R.id.tv_hot_search_song_name);
		TextView tv_hot_search_singer_name = ViewHolder.get(convertView, R.id.tv_hot_search_singer_name);
		ImageView ib_top_rank = ViewHolder.get(convertView, R.id.ib_top_rank);

		// Position 0 shows as "1"; appending the empty string turns the sum into text, so setText
		// does not take it as a resource id.
		tv_number.setText(position + 1 + "");
		tv_hot_search_song_name.setText(lists.get(position).musicname);
		tv_hot_search_singer_name.setText(lists.get(position).singer);
		// rank is compared as text against three values; when it matches none, no image is set and
		// the view keeps its current one.
		if ("rankup".equals(lists.get(position).rank)) {
			ib_top_rank.setImageResource(R.drawable.search_up);
		}
		if ("rankdown".equals(lists.get(position).rank)) {
			ib_top_rank.setImageResource(R.drawable.search_down);
		}
		if ("rankline".equals(lists.get(position).rank)) {
			ib_top_rank.setImageResource(R.drawable.search_line);
		}
		return convertView;
	}
}
