/*
 * Registers itself for connectivity-change broadcasts as soon as it is constructed, and forwards
 * each one to the listener with no details of the new state.
 */
package com.elbenia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Tells its listener whenever the network connection changes, from registration until
 * unregisterBroadcast().
 */
public class WifiBroadcastAdapter extends BroadcastReceiver {
    private Context mContext;
    private netChangeListener mListener;

    public WifiBroadcastAdapter(Context context, netChangeListener listener) {
        mContext = context;
        mListener = listener;
        mContext.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Must run once, on the same context, to stop delivery; unregistering a receiver that is no
     * longer registered throws IllegalArgumentException.
     */
    public void unregisterBroadcast() {
        mContext.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        mListener.onChange();
    }

    public interface netChangeListener {
        void onChange();
    }
}
