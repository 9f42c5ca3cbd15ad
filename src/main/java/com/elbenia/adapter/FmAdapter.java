/*
 * Fills a grid with the entries of the fourth section of the home page data, one cell each with a
 * cover image, a title and a marker on the cell at the play position. Covers load through the
 * inherited image loader; the caller sets playPosition and reads it back.
 */
package com.elbenia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.ViewHolder;
import com.elbenia.bean.HomePageInfo;
import com.elbenia.manager.BaseApplication;
import com.elbenia.utils.FileUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

public class FmAdapter extends MyBaseAdapter<HomePageInfo.Data, GridView> {
	/**
	 * -1 marks no cell, since no position is negative.
	 */
	private int playPosition = -1;
	private BitmapUtils bitmapUtils= new BitmapUtils(BaseApplication.getApplication(), FileUtils.getCacheDir());

	public FmAdapter(Context context, List<HomePageInfo.Data> homePageData) {
		super(context, homePageData);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
	}

	public void setPlayPosition(int playPosition) {
		this.playPosition = playPosition;
	}

	public int getPlayPosition() {
		return playPosition;
	}

	@Override
	public int getCount() {
		// Counts only the section at index 3, so the data must hold at least four sections.
		return lists.get(3).content.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_item, null, false);
		}
		ImageView grid_img = ViewHolder.get(convertView, R.id.grid_img);
		TextView grid_text = ViewHolder.get(convertView, R.id.grid_text);
		grid_text.setVisibility(View.VISIBLE);
		ImageView grid_img_fm_select2 = ViewHolder.get(convertView,
				R.id.grid_img_hot_select);
		imageLoader.displayImage(lists.get(3).content.get(position).pic,
				grid_img, getOptions(), animateFirstListener);

		grid_text.setText(lists.get(3).content.get(position).title);
		// Set both ways on every bind so a recycled cell never keeps the marker of the cell it
		// showed before.
		if (playPosition == position) {
			grid_img_fm_select2.setVisibility(View.VISIBLE);
		} else {
			grid_img_fm_select2.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
