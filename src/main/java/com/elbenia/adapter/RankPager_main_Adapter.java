/*
 * Fills a GridView from the data1 list in entry 0 of the rank-page data, one cell per item,
 * showing its image and name through the base adapter's imageLoader.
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
import com.elbenia.bean.RankPageInfo;

import java.util.List;

public class RankPager_main_Adapter extends MyBaseAdapter<RankPageInfo.Datas,GridView> {

	public RankPager_main_Adapter(Context context,
			List<RankPageInfo.Datas> homePageData) {
		super(context, homePageData);
	}

	@Override
	public int getCount() {
		// The cell count is data1's size in entry 0, so the constructor list must not be empty.
		return lists.get(0).data1.size();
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

		 // The image loads asynchronously with the base adapter's shared options, so a recycled
		 // cell may briefly show its previous picture.
		 imageLoader.displayImage(lists.get(0).data1.get(position).pic,grid_img,getOptions(),animateFirstListener);
		
		grid_text.setText(lists.get(0).data1.get(position).name);
		
		return convertView;
	}

}
