/*
 * Lists the first FM section's titles and listener counts in a grid, with no cover images, marking
 * the one cell whose position was fixed when the adapter was built.
 */
package com.elbenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.ViewHolder;
import com.elbenia.bean.FMPageInfo;

import java.util.List;

public class HotFmAdapterCache extends MyBaseAdapter<FMPageInfo.Data, GridView> {

	/**
	 * Fixed at construction with no setter, so moving the mark needs a new adapter.
	 */
	private int curPosition;

	public HotFmAdapterCache(Context context, List<FMPageInfo.Data> data,
			int curPosition) {
		super(context, data);
		this.curPosition = curPosition;
	}

	@Override
	public int getCount() {
		return lists.get(0).content.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.musiclib_hot_fm_gridview_item, null, false);
		}
		ImageView grid_img = ViewHolder.get(convertView, R.id.grid_img_fm);
		ImageView grid_img_fm_select = ViewHolder.get(convertView,
				R.id.grid_img_fm_select);
		TextView grid_text = ViewHolder.get(convertView, R.id.grid_text_fm);
		TextView grid_text_heat = ViewHolder.get(convertView,
				R.id.grid_text_heat);
		// Both branches set visibility, since a recycled cell may carry the marker from another
		// position.
		if (position == curPosition) {
			grid_img_fm_select.setVisibility(View.VISIBLE);
		} else {
			grid_img_fm_select.setVisibility(View.INVISIBLE);
		}
		grid_text.setText(lists.get(0).content.get(position).title);
		// 音频播放次数
		grid_text_heat.setText(lists.get(0).content.get(position).count
				+ "人听");
		return convertView;
	}
}
