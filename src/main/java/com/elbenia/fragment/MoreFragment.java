/*
 * Supplies no screen: initView returns null and initData does nothing.
 */
package com.elbenia.fragment;

import android.view.LayoutInflater;
import android.view.View;

public class MoreFragment extends BaseFragment {

	@Override
	public View initView(LayoutInflater inflater) {

		return null;
	}

	@Override
	public void initData() {

	}

}
