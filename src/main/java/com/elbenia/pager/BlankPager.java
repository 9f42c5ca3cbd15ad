/*
 * Pager that shows only the blank layout, with no data loading and an empty refresh.
 */
package com.elbenia.pager;

import android.content.Context;
import android.view.View;

import com.elbenia.R;
import com.lidroid.xutils.ViewUtils;

public class BlankPager extends BasePager{

	public BlankPager(Context context) {
		super(context);
	}

	@Override
	public void initData() {
		
	}

	@Override
	public void refreshView() {
		
	}

	@Override
	public View initView() {
		View view = View.inflate(context, R.layout.content_blank, null);
		// Runs xUtils annotation injection against the inflated layout.
		ViewUtils.inject(this, view);
		return view;
	}

}
