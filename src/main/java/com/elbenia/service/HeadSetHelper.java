package com.elbenia.service;

import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

/**
 * Headset button control: while open, the presses of the headset's button come here through a
 * media session. A press followed by another within DOUBLE_CLICK_TIME is a double click; a press
 * alone is a click once that time has passed.
 */
public class HeadSetHelper {
	private static final long DOUBLE_CLICK_TIME = 400;
	private static HeadSetHelper headSetHelper;
	private OnHeadSetListener headSetListener;
	private MediaSession mediaSession;
	private MediaSession.Callback buttonCallback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean clickPending;

	private final Runnable clickTask = new Runnable() {
		@Override
		public void run() {
			clickPending = false;
			if (headSetListener != null) {
				headSetListener.onClick();
			}
		}
	};

	public interface OnHeadSetListener {
		void onClick();

		void onDoubleClick();
	}

	private HeadSetHelper() {
	}

	public static synchronized HeadSetHelper getInstance() {
		if (headSetHelper == null) {
			headSetHelper = new HeadSetHelper();
		}
		return headSetHelper;
	}

	public void setOnHeadSetListener(OnHeadSetListener headSetListener) {
		this.headSetListener = headSetListener;
	}

	/**
	 * Starts taking the headset button's presses (Android 5.0 and later).
	 */
	@SuppressWarnings("deprecation")
	public void open(Context context) {
		if (mediaSession != null || Build.VERSION.SDK_INT < 21) {
			return;
		}
		mediaSession = new MediaSession(context.getApplicationContext(), "HeadSetHelper");
		buttonCallback = new ButtonCallback();
		mediaSession.setCallback(buttonCallback, handler);
		mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS);
		mediaSession.setActive(true);
	}

	public void close(Context context) {
		if (mediaSession != null) {
			mediaSession.release();
			mediaSession = null;
			buttonCallback = null;
		}
		handler.removeCallbacks(clickTask);
		clickPending = false;
	}

	private void onPress() {
		if (clickPending) {
			handler.removeCallbacks(clickTask);
			clickPending = false;
			if (headSetListener != null) {
				headSetListener.onDoubleClick();
			}
		} else {
			clickPending = true;
			handler.postDelayed(clickTask, DOUBLE_CLICK_TIME);
		}
	}

	/**
	 * Takes the presses of the headset button (or a play/pause key) and leaves other keys to the
	 * session.
	 */
	private class ButtonCallback extends MediaSession.Callback {
		@Override
		public boolean onMediaButtonEvent(Intent intent) {
			KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
			if (event == null || (event.getKeyCode() != KeyEvent.KEYCODE_HEADSETHOOK
					&& event.getKeyCode() != KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
				return super.onMediaButtonEvent(intent);
			}
			if (event.getAction() == KeyEvent.ACTION_UP) {
				onPress();
			}
			return true;
		}
	}
}
