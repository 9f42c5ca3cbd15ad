/*
 * A placeholder row with two modes: it inflates view_fresh and shows either the loading block or
 * the refresh text, depending on the type given to the constructor. Tapping the refresh text calls
 * the OnFresh callback supplied by the owner, but only when Utils reports a network type other
 * than 0. The progress bar is started in both modes.
 */
package com.elbenia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elbenia.R;
import com.elbenia.utils.Utils;

public class FreshView extends View {
	private LayoutInflater mInflater;
	private View mView;

	@Bind(R.id.play_status)
	MyProgressBar2 mProgress;
	@Bind(R.id.loading)
	LinearLayout mLoading;
	@Bind(R.id.fresh)
	TextView mFresh;
	private Context mContext;

	public interface OnFresh {
		public void onFresh();
	}

	private OnFresh onFresh;

	@OnClick(R.id.fresh)
	void fresh() {
		// When Utils.getNetworkType returns 0, the tap is ignored and the owner is not asked to
		// refresh.
		if (Utils.getNetworkType(mContext) == 0)
			return;
		// onFresh is the constructor's callback and must be non-null for a tap to work.
		onFresh.onFresh();
	}

	/**
	 * 
	 * @param context
	 * @param type
	 *            0:加载中；其它：刷新
	 */
	public FreshView(Context context, OnFresh onFresh, int type) {
		super(context);
		this.onFresh = onFresh;
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mView = mInflater.inflate(R.layout.view_fresh, null);
		ButterKnife.bind(this, mView);
		// The progress bar starts regardless of type; type only chooses which of mLoading and
		// mFresh is visible.
		mProgress.start(true);
		// For example, type 0 shows the loading block and hides the refresh text, while type 1
		// does the opposite.
		if (type == 0) {
			mLoading.setVisibility(View.VISIBLE);
			mFresh.setVisibility(View.GONE);
		} else {
			mLoading.setVisibility(View.GONE);
			mFresh.setVisibility(View.VISIBLE);
		}

	}
}
