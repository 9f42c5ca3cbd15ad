package com.elbenia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pauses playback when the headset is pulled out. The state the system reports on registering is
 * not a change, so it is ignored.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()) && !isInitialStickyBroadcast()
				&& intent.getIntExtra("state", 0) == 0) {
			context.sendBroadcast(new Intent("com.elbenia.service.ACTION_PLAY_PAUSE"));
		}
	}
}
