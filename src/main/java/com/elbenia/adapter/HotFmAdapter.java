/*
 * Shows the first FM section as a grid of cells with cover, title and listener count, marking the
 * cell at the play position set by the caller.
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

public class HotFmAdapter extends MyBaseAdapter<FMPageInfo.Data, GridView> {

	/**
	 * The same list passed to the base class; only its first element's content is shown.
	 */
	private List<FMPageInfo.Data> musicList_s;
	/**
	 * -1 leaves every cell unmarked.
	 */
	private int playPosition = -1;

	public HotFmAdapter(Context context, List<FMPageInfo.Data> data) {
		super(context, data);
		musicList_s = data;
	}

	public void setPlayPosition(int playPosition) {
		this.playPosition = playPosition;
	}
	public int getPlayPosition() {
		return playPosition;
	}
	@Override
	public int getCount() {
		return musicList_s.get(0).content.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.musiclib_hot_fm_gridview_item, null, false);
		}
		ImageView grid_img = ViewHolder.get(convertView, R.id.grid_img_fm);
		TextView grid_text = ViewHolder.get(convertView, R.id.grid_text_fm);
		TextView grid_text_heat = ViewHolder.get(convertView,
				R.id.grid_text_heat);
		ImageView grid_img_fm_select2 = ViewHolder.get(convertView,
				R.id.grid_img_fm_select);
		// The cover path pic_box is relative and gets the image host prefixed here.
		imageLoader.displayImage("http://img.music-site.example/"
				+ musicList_s.get(0).content.get(position).pic_box, grid_img,
				getOptions(), animateFirstListener);
		// The listener count is shown with a suffix, so 120 becomes "120人听".
		grid_text.setText(musicList_s.get(0).content.get(position).title);
		// 音频播放次数
		grid_text_heat.setText(musicList_s.get(0).content.get(position).count
				+ "人听");
		// Visibility is set in both branches so a recycled cell does not keep an old marker.
		if (playPosition == position) {
			grid_img_fm_select2.setVisibility(View.VISIBLE);
		} else {
			grid_img_fm_select2.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
