/*
 * Builds a banner pager that turns its own pages. The caller sets the address list, then calls
 * startRoll, which installs a RollAdapter (or refreshes the existing one) and schedules rollTask;
 * that task steps one page forward, wrapping at the end, and reposts itself. Detaching the view
 * cancels the task, and the rolling flag lets reattachment restart it. A page-change listener
 * added in the constructor restyles the dots.
 */
package com.elbenia.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elbenia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The home banner: shows one picture per address, moves to the next every few seconds, marks the
 * shown picture among the dots and reports a tap on a picture with its position.
 */
public class RollViewPager extends ViewPager {
	/**
	 * Milliseconds between automatic moves, and also the wait before the first move after
	 * startRoll or reattachment.
	 */
	private static final long ROLL_DELAY = 4000;
	private List<View> dots;
	private MyOnClickListener onClickListener;
	private ArrayList<String> imageLists = new ArrayList<String>();
	/**
	 * Set by startRoll and never cleared here, so every later reattachment restarts rolling.
	 */
	private boolean rolling;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.default_banner_pic)
			.showImageForEmptyUri(R.drawable.default_banner_pic)
			.showImageOnFail(R.drawable.default_banner_pic)
			.cacheInMemory(true).cacheOnDisk(true).build();

	public interface MyOnClickListener {
		void pagerOnClickListener(int pagerPosition);
	}

	private final Runnable rollTask = new Runnable() {
		@Override
		public void run() {
			if (getAdapter() != null && getAdapter().getCount() > 0) {
				// With 3 pictures, page 2 goes to (2 + 1) % 3 = 0, so the banner wraps to the
				// first.
				setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
			}
			// Reposting even with no pages keeps the loop alive, so it moves once pictures arrive.
			postDelayed(this, ROLL_DELAY);
		}
	};

	public RollViewPager(Context context, List<View> dots, MyOnClickListener onClickListener) {
		super(context);
		this.dots = dots;
		this.onClickListener = onClickListener;
		addOnPageChangeListener(new SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// A null dots list makes the loop do nothing; with fewer dots than pages, a later
				// page highlights none.
				for (int i = 0; RollViewPager.this.dots != null && i < RollViewPager.this.dots.size(); i++) {
					RollViewPager.this.dots.get(i).setBackgroundResource(
							i == position ? R.drawable.banner_num2 : R.drawable.banner_num1);
				}
			}
		});
	}

	/**
	 * A new list shows only once startRoll refreshes the adapter.
	 */
	public void setImageLists(ArrayList<String> imageLists) {
		this.imageLists = imageLists;
	}

	/**
	 * Shows the pictures and starts moving through them.
	 */
	public void startRoll() {
		if (getAdapter() == null) {
			setAdapter(new RollAdapter());
		} else {
			getAdapter().notifyDataSetChanged();
		}
		rolling = true;
		// Removing any pending task first keeps repeated calls from stacking loops that would turn
		// pages faster.
		removeCallbacks(rollTask);
		postDelayed(rollTask, ROLL_DELAY);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (rolling) {
			removeCallbacks(rollTask);
			postDelayed(rollTask, ROLL_DELAY);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the self-reposting task while the view is off screen.
		removeCallbacks(rollTask);
		super.onDetachedFromWindow();
	}

	private class RollAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageLists.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged rebuild every page, so a new address list
			// replaces the old pictures.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoader.getInstance().displayImage(imageLists.get(position), imageView, options);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onClickListener != null) {
						// The position captured here is the picture's index in imageLists.
						onClickListener.pagerOnClickListener(position);
					}
				}
			});
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
