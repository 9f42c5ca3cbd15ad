/*
 * Inflates the rank layout without a parent and binds its annotated views. initData loads nothing,
 * so the screen shows only what the layout itself defines.
 */
package com.elbenia.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.elbenia.R;
import com.lidroid.xutils.ViewUtils;

public class RankFragment extends BaseFragment{

	@Override
	public View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.activity_main_rankfragment, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initData() {
	}

	
	
}
