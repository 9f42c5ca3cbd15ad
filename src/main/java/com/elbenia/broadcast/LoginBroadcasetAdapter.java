/*
 * Relays the app's login-in and login-out broadcasts to a LoginEvent callback. register stores the
 * context and subscribes to both actions, and onReceive calls onLoginIn or onLoginOut according to
 * the action.
 */
package com.elbenia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class LoginBroadcasetAdapter extends BroadcastReceiver {
    private LoginEvent mLoginEvent;
    private Context mContext;

    public LoginBroadcasetAdapter(LoginEvent loginEvent) {
        mLoginEvent = loginEvent;
    }

    /**
     * 注册广播
     */
    public void register(Context context) {
        mContext = context;
        // 注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elbenia.login.in");
        intentFilter.addAction("com.elbenia.login.out");
        mContext.registerReceiver(this, intentFilter);
    }

    /**
     * register must run first, since this uses the context that register saves.
     */
    public void unregister() {
        mContext.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.elbenia.login.out")) {
            mLoginEvent.onLoginOut();
        } else if (intent.getAction().equals("com.elbenia.login.in")) {
            mLoginEvent.onLoginIn();
        }
    }

    public interface LoginEvent {
        void onLoginOut();

        void onLoginIn();
    }
}
