/*
 * Drives the footer row of a paged list. Its Integer data is HAS_MORE, NO_MORE or ERROR, and
 * refreshView shows the loading or error layout to match, hiding both for NO_MORE. The holder asks
 * its DownloadBaseAdapter for the next page each time getRootView is called in the HAS_MORE state,
 * and a tap on the error layout requests it again.
 */
package com.elbenia;

import android.view.View;
import android.widget.RelativeLayout;

import com.elbenia.adapter.DownloadBaseAdapter;
import com.elbenia.utils.UIUtils;

/**
 * 正在加载更多的holder
 */
public class MoreHolder extends BaseHolder<Integer> implements
		View.OnClickListener {

	private RelativeLayout rl_more_loading;
	private RelativeLayout rl_more_error;

	public DownloadBaseAdapter adaper;

	public static final int HAS_MORE = 1;
	public static final int NO_MORE = 2;
	public static final int ERROR = 3;

	public MoreHolder(DownloadBaseAdapter adapter, boolean hasmore) {
		this.adaper = adapter;
		setData(hasmore ? HAS_MORE : NO_MORE);
	}


	@Override
	public void refreshView() {
		Integer data = getData();
		rl_more_loading.setVisibility(data == HAS_MORE ? View.VISIBLE
				: View.INVISIBLE);
		rl_more_error.setVisibility(data == ERROR ? View.VISIBLE
				: View.INVISIBLE);
	}

	@Override
	public View initView() {
		View view = UIUtils.inflate(R.layout.list_more_loading);
		rl_more_loading = (RelativeLayout) view
				.findViewById(R.id.rl_more_loading);
		rl_more_error = (RelativeLayout) view.findViewById(R.id.rl_more_error);
		rl_more_error.setOnClickListener(this);
		return view;
	}

	@Override
	public View getRootView() {		
		Integer data = getData();
		// Loading starts as a side effect of the adapter fetching this view, so displaying the
		// footer is what triggers the next page.
		if (data == HAS_MORE) {
			loadMore();
		}
		return super.getRootView();
	}

	private void loadMore() {
		adaper.loadMore();
	}

	@Override
	public void onClick(View v) {
		loadMore();
	}
}
