/*
 * Hosts three player fragments in a swipeable ViewPager with three dot indicators. initView builds
 * the fragments and adds them to the PlayerPagerAdapter in A, B, C order, so pages 0, 1 and 2
 * match dot1, dot2 and dot3. The page-change listener moves the focused dot. The close button
 * finishes the activity.
 */
package com.elbenia.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.elbenia.R;
import com.elbenia.adapter.PlayerPagerAdapter;
import com.elbenia.frament.PlayerAFrament;
import com.elbenia.frament.PlayerBFrament;
import com.elbenia.frament.PlayerCFrament;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * @function： 播放页面
 */
public class PlayerActivity extends FragmentActivity {
	@ViewInject(R.id.play_viewpager)
	ViewPager mViewPager;

	@ViewInject(R.id.dot1)
	ImageView mDot1;

	@ViewInject(R.id.dot2)
	ImageView mDot2;

	@ViewInject(R.id.dot3)
	ImageView mDot3;

	private PlayerPagerAdapter mPagerAdapter;

	// 三个页面
	private PlayerAFrament mAFrament;
	private PlayerBFrament mBFrament;
	private PlayerCFrament mCFrament;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		mAFrament = new PlayerAFrament();
		mBFrament = new PlayerBFrament();
		mCFrament = new PlayerCFrament();
		FragmentManager fm = getSupportFragmentManager();
		mPagerAdapter = new PlayerPagerAdapter(fm);
		// The order of these additions fixes each page's index, which the dot switch below depends
		// on.
		mPagerAdapter.addFrament(mAFrament);
		mPagerAdapter.addFrament(mBFrament);
		mPagerAdapter.addFrament(mCFrament);
		mViewPager.setAdapter(mPagerAdapter);
		// With three pages and a limit of 3, every fragment stays within range of any page, so
		// none is torn down while swiping.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(onPageChangeListener);
	}

	/**
	 * The dots start as the layout sets them. This listener changes them only when a page becomes
	 * selected.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int arg0) {
			Log.i("onPageSelected", String.valueOf(arg0));
			// highlight the dot of the selected page
			switch (arg0) {
			case 0:
				mDot1.setImageResource(R.drawable.dot_focused);
				mDot2.setImageResource(R.drawable.dot_normal);
				mDot3.setImageResource(R.drawable.dot_normal);
				break;
			case 1:
				mDot1.setImageResource(R.drawable.dot_normal);
				mDot2.setImageResource(R.drawable.dot_focused);
				mDot3.setImageResource(R.drawable.dot_normal);
				break;
			case 2:
				mDot1.setImageResource(R.drawable.dot_normal);
				mDot2.setImageResource(R.drawable.dot_normal);
				mDot3.setImageResource(R.drawable.dot_focused);
				break;
			// Only indices 0 to 2 exist with the three pages added; any other index leaves the
			// dots unchanged.
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@OnClick(R.id.close)
	public void close(View v) {
		finish();
	}
}
