/*
 * A single-item list row: it inflates item_list_danqu, binds one progress bar and listens for
 * player broadcasts. When playback is prepared or restarted, the bar is shown and animated only if
 * the application's current play id equals the row's Like tid; otherwise it is hidden and stopped.
 * A pause hides the bar whenever a play id exists, and a play error always hides it. setLike must
 * be called before a prepared or restart broadcast with a non-empty play id arrives, because both
 * handlers read like.getTid(). Callers show the layout from getView.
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
import com.elbenia.entry.Like;

public class DanQuView extends View {
	private LayoutInflater mInflater;
	private View mView;

	@Bind(R.id.play_status)
	MyProgressBar2 mProgress;

	private Like like;

	public DanQuView(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		mView = mInflater.inflate(R.layout.item_list_danqu, null);
		ButterKnife.bind(this, mView);
		// The receiver field is initialized before this constructor body runs, so it can be
		// registered against the inflated row here.
		mPlayerBroadcasetReceiver.registerWhileAttached(context, mView);
	}

	private PlayerBroadcasetReceiver mPlayerBroadcasetReceiver = new PlayerBroadcasetReceiver() {
		@Override
		public void onPlayPrepared() {
			String playId = YunApplication.instance().getCurPlayId();
			if (playId == null || playId.length() == 0)
				return;
			if (playId.equals(like.getTid())) {
				mProgress.setVisibility(View.VISIBLE);
				mProgress.start(true);
			} else {
				mProgress.setVisibility(View.GONE);
				mProgress.stop();
			}
		}
		
		@Override
		public void onPlayRestart() {
			String playId = YunApplication.instance().getCurPlayId();
			if (playId == null || playId.length() == 0)
				return;
			if (playId.equals(like.getTid())) {
				mProgress.setVisibility(View.VISIBLE);
				mProgress.start(true);
			} else {
				mProgress.setVisibility(View.GONE);
				mProgress.stop();
			}
		}

		@Override
		public void onPlayInterval() {

		}

		@Override
		public void onPlayError() {
			mProgress.setVisibility(View.GONE);
			mProgress.stop();
		}

		@Override
		public void onPlayPause() {
			// With a non-empty play id, every row hides its bar on pause, whether or not it is the
			// playing one.
			String playId = YunApplication.instance().getCurPlayId();
			if (playId == null || playId.length() == 0)
				return;
			mProgress.setVisibility(View.GONE);
			mProgress.stop();
		}
	};

	public View getView() {
		return mView;
	}

	public Like getLike() {
		return like;
	}

	public void setLike(Like like) {
		this.like = like;
	}
}
