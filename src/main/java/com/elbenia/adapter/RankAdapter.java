/*
 * Fills a GridView with the items in section 1 of the home-page data, one cell per entry showing
 * its image through the base adapter's imageLoader.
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

public class RankAdapter extends MyBaseAdapter<HomePageInfo.Data,GridView> {

	/**
	 * This bitmap loader is tied to the application context and the app's cache directory, and the
	 * constructor sets it to decode bitmaps as ARGB_8888.
	 */
	private BitmapUtils bitmapUtils = new BitmapUtils(
			BaseApplication.getApplication(), FileUtils.getCacheDir());

	public RankAdapter(Context context, List<HomePageInfo.Data> homePageData) {
		super(context, homePageData);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.ARGB_8888);
	}
	@Override
	public int getCount() {
		// The cell count is the size of section 1's content list, so the list given to the
		// constructor needs at least two entries.
		return lists.get(1).content.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gridview_item, null, false);
		}
		ImageView grid_img = (ImageView) ViewHolder.get(convertView,
				R.id.grid_img);
		TextView grid_text = (TextView) ViewHolder.get(convertView,
				R.id.grid_text);

		// The caption is set to GONE here, so the title assigned below stays in the TextView but
		// takes no space and is not shown.
		grid_text.setVisibility(View.GONE);

		 imageLoader.displayImage(lists.get(1).content.get(position).pic,grid_img,getOptions(),animateFirstListener);
		grid_text
				.setText(lists.get(1).content.get(position).title);

		return convertView;
	}

}
