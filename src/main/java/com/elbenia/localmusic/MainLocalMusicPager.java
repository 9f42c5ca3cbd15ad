/*
 * Hosts four local library tabs (songs, artists, albums and folders) as sub-pagers inside a
 * ViewPager that a TabPageIndicator drives. initData builds the pagers in tab order, loads only
 * the current one and loads the others on first selection through each pager's is_load flag. A
 * receiver for four sort actions reloads sub-pagers, and the manager button opens
 * ManagerPopupwindow for the selected tab. The indicator, pager and button are looked up in the
 * view held by BaseApplication, not in the view that initView inflates.
 */
package com.elbenia.localmusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elbenia.R;
import com.elbenia.manager.BaseApplication;
import com.elbenia.pager.BasePager;
import com.elbenia.utils.LogUtils;
import com.elbenia.view.pagerindicator.TabPageIndicator;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *@描述：本地音乐界面
 */
public class MainLocalMusicPager extends BasePager implements LocalMusicConstants {
	private TabPageIndicator local_indicator;
	private ViewPager local_view_pager;
	private ImageView tv_local_manager;
	private View localView;
	/**
	 * Index of the selected tab, updated by onPageSelected and passed to the popup.
	 */
	private int mCurrentPosition = 0;
	/**
	 * mDatas and mLists grow in step in initData, so one index names the same tab in both and in
	 * getPageTitle.
	 */
	private List<String> mDatas = new ArrayList<String>();
	private List<BasePager> mLists = new ArrayList<BasePager>();
	/** The receiver of the local music pager built last. */
	private static BroadcastReceiver registered;
	/**
	 * Any of the four sort actions triggers refreshview, and other actions are ignored.
	 */
	BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("sort_order_name_local_music") || intent.getAction().equals("sort_order_name_local_album") || intent.getAction().equals("sort_order_num_local_artist")
					|| intent.getAction().equals("sort_order_defalt_local_folder")) {
				refreshview();
			}
		}
	};

	public MainLocalMusicPager(Context context) {
		super(context);
	}

	@Override
	public void refreshView() {

	}

	/**
	 * 初始化 View
	 */

	@Override
	public View initView() {
		View view = View.inflate(context, R.layout.local_music_detail_view, null);
		ViewUtils.inject(this, view);
		view.setDrawingCacheEnabled(true);
		return view;

	}

	@Override
	public void initData() {
		// In place of the receiver of the local music pager built before.
		registered = replaceReceiver(registered, br, new IntentFilter("sort_order_defalt_local_folder"));
		// More filters are added to the same receiver, so one br serves all four sort actions.
		context.registerReceiver(br, new IntentFilter("sort_order_name_local_music"));
		context.registerReceiver(br, new IntentFilter("sort_order_num_local_artist"));
		context.registerReceiver(br, new IntentFilter("sort_order_name_local_album"));
		// findViewById returns null for ids that are absent, so these views must already be in the
		// application's view when initData runs.
		localView = BaseApplication.getApplication().getView();
		local_indicator = (TabPageIndicator) localView.findViewById(R.id.local_indicator);
		local_view_pager = (ViewPager) localView.findViewById(R.id.local_pager);
		tv_local_manager = (ImageView) localView.findViewById(R.id.tv_local_manager);
		// The switch fixes the tab order as 0 songs, 1 artists, 2 albums and 3 folders;
		// constructing LocalMusicPager also registers its own sort receiver.
		for (int i = 0; i < 4; i++) {
			switch (i) {
			case 0:
				mDatas.add("歌曲");
				mLists.add(new LocalMusicPager(context));
				break;
			case 1:
				mDatas.add("歌手");
				mLists.add(new LocalArtistPager(context));
				break;
			case 2:
				mDatas.add("专辑");
				mLists.add(new LocalAlbumPager(context));
				break;
			case 3:
				mDatas.add("文件夹");
				mLists.add(new LocalFilePager(context));
				break;
			}
		}
		local_indicator.setVisibility(View.VISIBLE);

		// 切换页签时加载尚未加载过的页面
		local_indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mCurrentPosition = position;
				LogUtils.e("indicator" + position);
				BasePager mbasePager = mLists.get(position);
				// A page loads only while is_load is false, and this listener does not set the
				// flag itself.
				if (!mbasePager.is_load) {
					mbasePager.initData();
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		ViewPagerAdapter adapter = new ViewPagerAdapter(mLists);
		local_view_pager.setAdapter(adapter);
		local_indicator.setViewPager(local_view_pager);
		local_indicator.setCurrentItem(mCurrentPosition);
		// The first page is loaded directly and flagged, so selecting it later does not load it
		// again.
		mLists.get(mCurrentPosition).initData(); // 加载第一个页面
		mLists.get(mCurrentPosition).is_load = true;
		tv_local_manager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ManagerPopupwindow mp = new ManagerPopupwindow(context, mCurrentPosition);
				mp.showPopupWindow(tv_local_manager);
			}
		});

	}

	/**
	 * 刷倒排序以后，主界面三个“界面“的刷新
	 */
	private void refreshview() {
		// Reloads indexes 0 to 2 (songs, artists and albums) and flags them as loaded; index 3,
		// the folders tab, is not run again here.
		for (int i = 0; i < 3; i++) {
			mLists.get(i).initData();
			mLists.get(i).is_load = true;
		}

	}

	/**
	 * Each page is a sub-pager's root view, and instantiateItem returns that view itself as the
	 * key, so isViewFromObject compares identity and destroyItem removes that same view.
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		private List<BasePager> mViewPager = null;

		public ViewPagerAdapter(List<BasePager> mLists) {
			this.mViewPager = mLists;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(mViewPager.get(position).getRootView());
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles follow the construction order, and any index above 2 gives the folders title.
			return position == 0 ? "歌曲" : (position == 1 ? "歌手" : (position == 2 ? "专辑" : "文件夹"));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mViewPager.get(position).getRootView());
			return mViewPager.get(position).getRootView();
		}

		@Override
		public int getCount() {
			return mViewPager.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

	}
}
