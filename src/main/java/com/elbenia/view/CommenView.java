/*
 * A two-station list item: it inflates view_commen, binds two progress bars into it and listens
 * for player broadcasts. When playback is prepared, it shows and animates the bar of whichever
 * station's sid equals the application's current play id, and hides both bars when neither
 * matches. On a play error, it hides both. Callers display the layout returned by getView, not
 * this View itself. setDianTai1 and setDianTai2 must be called before a prepared broadcast with a
 * non-empty play id arrives, since the handler reads both stations' sids.
 */
package com.elbenia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elbenia.R;
import com.elbenia.YunApplication;
import com.elbenia.broadcast.PlayerBroadcasetReceiver;
import com.elbenia.entry.DianTai;

public class CommenView extends View {
	private LayoutInflater mInflater;
	private View mView;

	@Bind(R.id.play_status1)
	MyProgressBar2 mProgress1;
	@Bind(R.id.play_status2)
	MyProgressBar2 mProgress2;

	private DianTai dianTai1, dianTai2;

	public CommenView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		// Inflated with a null parent; the caller attaches the returned layout through getView.
		mView = mInflater.inflate(R.layout.view_commen, null);
		// Binds with mView as the source, so the annotated progress fields come from the inflated
		// layout.
		ButterKnife.bind(this, mView);
		// The receiver is a field initializer, so it already exists here; it is registered against
		// mView, the layout actually on screen.
		mPlayerBroadcasetReceiver.registerWhileAttached(context, mView);
	}

	private PlayerBroadcasetReceiver mPlayerBroadcasetReceiver = new PlayerBroadcasetReceiver() {
		@Override
		public void onPlayPrepared() {
			String playId = YunApplication.instance().getCurPlayId();
			// An empty play id leaves both bars in their previous state.
			if (playId == null || playId.length() == 0)
				return;
			// For example, a play id equal to dianTai1's sid shows and starts bar 1 while hiding
			// and stopping bar 2.
			if (playId.equals(dianTai1.getSid())) {
				mProgress1.setVisibility(View.VISIBLE);
				mProgress2.setVisibility(View.GONE);
				mProgress1.start(true);
				mProgress2.stop();
			} else if (playId.equals(dianTai2.getSid())) {
				mProgress1.setVisibility(View.GONE);
				mProgress2.setVisibility(View.VISIBLE);
				mProgress1.stop();
				mProgress2.start(true);
			} else {
				mProgress1.setVisibility(View.GONE);
				mProgress2.setVisibility(View.GONE);
				mProgress1.stop();
				mProgress2.stop();
			}
		}

		@Override
		public void onPlayInterval() {

		}

		@Override
		public void onPlayStart() {

		}

		@Override
		public void onPlayError() {
			mProgress1.setVisibility(View.GONE);
			mProgress2.setVisibility(View.GONE);
			mProgress1.stop();
			mProgress2.stop();
		}
	};

	public View getView() {
		return mView;
	}

	public DianTai getDianTai1() {
		return dianTai1;
	}

	public void setDianTai1(DianTai dianTai1) {
		this.dianTai1 = dianTai1;
	}

	public DianTai getDianTai2() {
		return dianTai2;
	}

	public void setDianTai2(DianTai dianTai2) {
		this.dianTai2 = dianTai2;
	}

}
