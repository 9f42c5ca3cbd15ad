/*
 * Pauses and resumes a NinePlayer around phone calls and headset plugging. The constructor
 * registers an inner receiver for phone-state and headset-plug broadcasts at the highest priority,
 * and unregisterBroadcast removes it through the same context. While the active_pause preference
 * is true, each broadcast is ignored. Otherwise the telephony call state or the headset state
 * extra decides whether to pause or restart the player.
 */
package com.elbenia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.TelephonyManager;

import com.elbenia.service.NinePlayer;
import com.elbenia.utils.PreferencesUtils;

public class PhoneChageBroadcastAdapter {
    private final String TAG = "PhoneChageBroadcastAdapter";
    private Context mContext;
    private RemoteListener mRemoteListener = null;
    private NinePlayer mPlayer;


    public PhoneChageBroadcastAdapter(Context context, NinePlayer player) {
        mContext = context;
        mPlayer = player;
        registerBroadcast();
    }

    public void registerBroadcast() {
        // Each call makes a new receiver, and unregisterBroadcast removes only the latest one, so
        // the constructor's call is the one that unregisterBroadcast undoes.
        mRemoteListener = new RemoteListener();
        IntentFilter klientFilter = new IntentFilter();
        klientFilter.addAction("android.intent.action.PHONE_STATE");
        klientFilter.addAction("android.intent.action.HEADSET_PLUG");
        klientFilter.setPriority(Integer.MAX_VALUE);
        mContext.registerReceiver(mRemoteListener, klientFilter);
    }

    public void unregisterBroadcast() {
        mContext.unregisterReceiver(mRemoteListener);

    }

    protected class RemoteListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean bPause = PreferencesUtils.getSharePreBoolean(mContext, "active_pause");
            if (!bPause) {
                if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
                    intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    // 来电话
                    TelephonyManager telephoneManager = (TelephonyManager) context
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    // The call state is read from TelephonyManager rather than from the
                    // broadcast's extras. Ringing and off-hook both pause, and idle restarts the
                    // player, so playback resumes once the phone returns to idle.
                    int nState = telephoneManager.getCallState();
                    switch (nState) {
                        // 空闲
                        case TelephonyManager.CALL_STATE_IDLE:
                            mPlayer.restart();
                            break;
                        // 摘机
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            mPlayer.pause();
                            break;
                        // 响铃
                        case TelephonyManager.CALL_STATE_RINGING:
                            mPlayer.pause();
                            break;
                    }
                } else if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                    // The headset state extra is 0 for unplugged and 1 for plugged. Unplugging
                    // pauses and plugging in restarts, and any other value or a missing extra
                    // changes nothing.
                    if (intent.hasExtra("state")) {
                        if (intent.getIntExtra("state", 0) == 0) {
                            mPlayer.pause();
                        } else if (intent.getIntExtra("state", 0) == 1) {
                            mPlayer.restart();
                        }
                    }
                }
            }
        }
    }

}
