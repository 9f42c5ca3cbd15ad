/*
 * Robolectric test of TabPageIndicator bound to a ViewPager. It builds a three-page pager whose
 * adapter supplies titles and an icon, and binds the indicator to it. It then checks that the tabs
 * are built from the adapter and that the selected tab and the pager follow each other in both
 * directions. It also checks that the indicator passes each page selection on to its own listener.
 * After each change it idles the main looper, so that posted work runs before the checks.
 */
package com.elbenia.view.pagerindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabPageIndicatorTest {
	/**
	 * Three titles give three pages and three tabs; the last title is read back from the last tab.
	 */
	private static final String[] TITLES = { "歌曲", "歌手", "专辑" };

	/**
	 * Also implements IconPagerAdapter, so each tab gets an icon as well as a title; every tab
	 * gets the same framework star drawable.
	 */
	private static class TitledAdapter extends PagerAdapter implements IconPagerAdapter {
		public int getCount() {
			return TITLES.length;
		}

		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		public int getIconResId(int index) {
			return android.R.drawable.star_on;
		}

		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own view, so a view matches only the object that
			// instantiateItem returned for it.
			return view == object;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			View page = new View(container.getContext());
			container.addView(page);
			return page;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	/**
	 * Returns the index of the one selected tab, or -1 if none is selected; the inner assertion
	 * fails as soon as a second selected tab is found.
	 */
	private static int selectedTab(ViewGroup tabs) {
		int selected = -1;
		for (int i = 0; i < tabs.getChildCount(); i++) {
			if (tabs.getChildAt(i).isSelected()) {
				assertEquals("one tab selected", -1, selected);
				selected = i;
			}
		}
		return selected;
	}

	@Test
	public void followsThePagerAndMovesIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		TabPageIndicator indicator = new TabPageIndicator(activity);
		ViewPager pager = new ViewPager(activity);
		pager.setId(1);
		root.addView(indicator);
		root.addView(pager, new LinearLayout.LayoutParams(480, 600));
		activity.setContentView(root);
		// The adapter goes on the pager first, since the tabs checked below are built from it when
		// setViewPager binds the indicator.
		pager.setAdapter(new TitledAdapter());
		final List<Integer> selected = new ArrayList<Integer>();
		// The listener is set on the indicator, not on the pager, and is expected to receive the
		// pager's page selections passed on by the indicator.
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {
				selected.add(position);
			}
		});
		indicator.setViewPager(pager);
		// Selecting through the indicator must move the pager as well, as the later check of
		// pager.getCurrentItem shows.
		indicator.setCurrentItem(1);
		ShadowLooper.idleMainLooper();

		// The indicator's first child is the layout that holds one TextView per tab.
		ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("专辑", ((TextView) tabs.getChildAt(2)).getText().toString());
		// Index 1 of the compound drawables is the top one, so the icon is drawn above the title.
		assertNotNull(((TextView) tabs.getChildAt(2)).getCompoundDrawables()[1]);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(1, selectedTab(tabs));

		// Moving the pager directly must move the selected tab with it.
		pager.setCurrentItem(2);
		ShadowLooper.idleMainLooper();
		assertEquals(2, selectedTab(tabs));

		// performClick returns true only when a click listener ran, so this also checks that the
		// tab is clickable.
		assertTrue(tabs.getChildAt(0).performClick());
		ShadowLooper.idleMainLooper();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(0, selectedTab(tabs));
		// Each selection reached the listener once and in order: 1 from setCurrentItem, 2 from the
		// pager, and 0 from the click.
		assertEquals("[1, 2, 0]", selected.toString());
	}
}
