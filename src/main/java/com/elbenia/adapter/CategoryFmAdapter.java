/*
 * Supplies list rows for the FM category page, showing only the content entries of the one
 * category picked by the index given at construction, even though the adapter holds the whole
 * category list. Each row shows a picture, a title and a listener count. The row whose position
 * equals the play position set from outside gets the highlighted icon, and that icon changes only
 * when rows are redrawn.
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
import com.elbenia.bean.FMPageInfo;

import java.util.List;

/**
 * FM分类页面，最下层页面的listview适配器
 */
public class CategoryFmAdapter extends MyBaseAdapter<FMPageInfo.Data, ListView> {

	/**
	 * -1 matches no row, so no icon is highlighted until setPlayPosition is called.
	 */
	private int playPosition = -1;//初始化,当前播放的位置
	/**
	 * Index into lists of the category whose content is shown; getCount and getView both read only
	 * that entry.
	 */
	private int num;

	/**
	 * 设置当前播放的位置
	 * 
	 * @param playPosition
	 */
	public void setPlayPosition(int playPosition) {
		this.playPosition = playPosition;
	}
	
	public int getPlayPosition()
	{
		return this.playPosition;
	}

	public CategoryFmAdapter(Context context, List<FMPageInfo.Data> fmPageData,
			int position) {
		super(context, fmPageData);
		num = position;
	}

	@Override
	public int getCount() {
		// Counts only the selected category's content, e.g. num 2 with 8 items in
		// lists.get(2).content gives 8 rows; num must be a valid index into lists or this throws.
		return lists.get(num).content.size();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fm_listview_item, null,false);
		}
		ImageView lv_img = ViewHolder
				.get(convertView, R.id.lv_img_fm);
		TextView tv_song_name = ViewHolder.get(convertView,
				R.id.tv_name_fm);
		TextView tv_singer_name = ViewHolder.get(convertView,
				R.id.tv_heat_name_fm);
		imageLoader.displayImage("http://img.9ku.com/"
				+ lists.get(num).content.get(position).pic_www, lv_img, getOptions(), animateFirstListener);
		tv_song_name.setText(lists.get(num).content.get(position).title);
		tv_singer_name.setText(lists.get(num).content.get(position).count + "人听");

		ImageView iv_fm_icon2 = ViewHolder
				.get(convertView, R.id.iv_fm_icon);

		// Rows are recycled, so both branches set the icon; otherwise a reused view could keep
		// another row's highlighted icon.
		if (playPosition == position) {
			iv_fm_icon2.setBackgroundResource(R.drawable.fm_icon_cur);
		} else {
			iv_fm_icon2.setBackgroundResource(R.drawable.fm_icon);
		}
		return convertView;
	}

}
