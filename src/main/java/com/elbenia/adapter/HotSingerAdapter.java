/*
 * Shows the first singer section as a grid of circular singer photos with names; photos load
 * through the inherited image loader with options of their own.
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
import com.elbenia.bean.SingerPageInfo;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class HotSingerAdapter extends MyBaseAdapter<SingerPageInfo.Data, GridView> {

	public HotSingerAdapter(Context context, List<SingerPageInfo.Data> data) {
		super(context, data);
	}

	@Override
	public int getCount() {
		// Reads only the first section, so the data must not be empty.
		return lists.get(0).content.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.musiclib_hot_singer_gridview_item, null, false);
		}
		ImageView grid_img = ViewHolder.get(convertView, R.id.grid_img);
		TextView grid_text = ViewHolder.get(convertView, R.id.grid_text);

		// Rebuilt on each bind into the inherited field: the default album picture shows while
		// loading, for an empty address and on failure, images are cached in memory and on disk,
		// and the view is cleared first so a recycled cell does not show the previous photo.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_album_pic150)
				.showImageForEmptyUri(R.drawable.default_album_pic150).showImageOnFail(R.drawable.default_album_pic150).cacheInMemory(true).cacheOnDisk(true)
				.resetViewBeforeLoading(true).displayer(new CircleBitmapDisplayer()).build();

		// pic is a relative path joined to the image host.
		imageLoader.displayImage("http://img.music-site.example/" + lists.get(0).content.get(position).pic, grid_img, options, animateFirstListener);
		grid_text.setText(lists.get(0).content.get(position).name);
		return convertView;
	}
}
