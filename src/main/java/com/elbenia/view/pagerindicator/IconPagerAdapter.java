package com.elbenia.view.pagerindicator;

/**
 * Lets an indicator show an icon for each page.
 */
public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getIconResId(int index);
	
	/**
	 * Return the number of views available.
	 */
	int getCount();
}
