/*
 * Keeps a scrollable row of equal-width text tabs, one per page of a ViewPager, titled by the
 * adapter and topped with an icon when the adapter supplies one. setViewPager hooks this view onto
 * the pager's page events and builds the tabs. From then on, a tap and a swipe both end in
 * setCurrentItem, which marks the tab, moves the pager and scrolls the tab into the centre. Page
 * events are then forwarded to the outside listener.
 */
package com.elbenia.view.pagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page, titled by the adapter's getPageTitle (with the
 * icon of an IconPagerAdapter above the title). The tab of the shown page is selected; a tap on a
 * tab shows its page. Page events of the pager are passed on to the listener set here.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {
	/**
	 * A selected tab takes the first colour and any other tab the second; the empty state set
	 * matches every state, so it has to come last.
	 */
	private static final ColorStateList TAB_TEXT_COLORS = new ColorStateList(
			new int[][] { { android.R.attr.state_selected }, {} },
			new int[] { Color.rgb(0x1E, 0x88, 0xE5), Color.rgb(0x66, 0x66, 0x66) });
	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mSelectedTabIndex;

	/**
	 * A tab's index among mTabLayout's children is its page, because notifyDataSetChanged adds one
	 * tab per page in page order.
	 */
	private final OnClickListener mTabClickListener = new OnClickListener() {
		public void onClick(View view) {
			mViewPager.setCurrentItem(mTabLayout.indexOfChild(view));
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Unhooking the previous pager stops its page events from still moving these tabs.
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		// The pager and its adapter must already be set, so call this after setViewPager, and
		// again whenever the page count or the titles change.
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.setTextColor(TAB_TEXT_COLORS);
			int padding = (int) (10 * getResources().getDisplayMetrics().density);
			tab.setPadding(padding, padding, padding, padding);
			if (adapter instanceof IconPagerAdapter) {
				tab.setCompoundDrawablesWithIntrinsicBounds(0,
						((IconPagerAdapter) adapter).getIconResId(i), 0, 0);
			}
			tab.setOnClickListener(mTabClickListener);
			// A width of 0 with weight 1 gives every tab an equal share of the row.
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1));
		}
		// After pages are removed, the kept index is clamped: index 5 with 3 pages becomes 2, and
		// with no pages it becomes 0 and no tab is selected.
		if (mSelectedTabIndex >= count) {
			mSelectedTabIndex = Math.max(0, count - 1);
		}
		if (count > 0) {
			setCurrentItem(mSelectedTabIndex);
		}
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		// When this changes the page, the pager reports it through onPageSelected, which calls
		// back here with the same item.
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			final View tab = mTabLayout.getChildAt(i);
			tab.setSelected(i == item);
			if (i == item) {
				// The scroll is posted so that the tab's position is read after layout, and it
				// centres the tab: a tab at left 300, 100 px wide, in a 400 px view scrolls to
				// 150.
				post(new Runnable() {
					public void run() {
						smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
					}
				});
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// A swipe reaches the tabs this way, before the outside listener hears of it.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
