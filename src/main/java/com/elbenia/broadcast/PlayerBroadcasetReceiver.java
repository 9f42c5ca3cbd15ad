/*
 * Base receiver for the player's status broadcasts. filter lists ten com.elbenia.yun.on actions,
 * and onReceive maps each action to its own hook method. All hooks are empty here, so a subclass
 * overrides the ones it needs. The receiver can be registered plainly with register and
 * unregister, which share the saved context. It can also be tied to a view's window attachment, so
 * it stops receiving while the view is detached.
 */
package com.elbenia.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

public class PlayerBroadcasetReceiver extends BroadcastReceiver {
    private Context mContext;

    /**
     * 注册广播
     */
    public void register(Context context) {
        mContext = context;
        mContext.registerReceiver(this, filter());
    }

    /** Every player action. */
    private static IntentFilter filter() {
        // 注册广播接收器
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elbenia.yun.on.prepared");
        intentFilter.addAction("com.elbenia.yun.on.start");
        intentFilter.addAction("com.elbenia.yun.on.bufferingupdate");
        intentFilter.addAction("com.elbenia.yun.on.seekcomplete");
        intentFilter.addAction("com.elbenia.yun.on.completion");
        intentFilter.addAction("com.elbenia.yun.on.error");
        intentFilter.addAction("com.elbenia.yun.on.pause");
        intentFilter.addAction("com.elbenia.yun.on.stop");
        intentFilter.addAction("com.elbenia.yun.on.restart");
        intentFilter.addAction("com.elbenia.yun.on.interval");
        // The highest priority puts this receiver first when a broadcast is delivered in order.
        intentFilter.setPriority(Integer.MAX_VALUE);
        return intentFilter;
    }

    public void unregister() {
        mContext.unregisterReceiver(this);
    }

    /**
     * Registers now, then listens only while view is in a window: a view that leaves its window
     * stops listening, and listens again when it is attached again.
     */
    public void registerWhileAttached(Context context, View view) {
        mContext = context;
        // mContext is saved here too, because unregister relies on it.
        registerWhileAttached(context, view, this, filter());
    }

    /** Registers receiver for filter now, then keeps it registered only while view is in a window. */
    public static void registerWhileAttached(final Context context, View view,
            final BroadcastReceiver receiver, final IntentFilter filter) {
        // Registration happens right away, before any attach event, so the listener's flag starts
        // at true. A detach then unregisters, and a later attach registers again.
        context.registerReceiver(receiver, filter);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            // Tracks registration per listener, so repeated attach or detach callbacks never
            // register or unregister the receiver twice.
            private boolean registered = true;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!registered) {
                    context.registerReceiver(receiver, filter);
                    registered = true;
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (registered) {
                    context.unregisterReceiver(receiver);
                    registered = false;
                }
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Actions are compared one by one in this order. An action outside the filter matches none
        // and is ignored.
        if (intent.getAction().equals("com.elbenia.yun.on.completion")) {
            onPlayComplete();
        } else if (intent.getAction().equals("com.elbenia.yun.on.prepared")) {
            onPlayPrepared();
        } else if (intent.getAction().equals("com.elbenia.yun.on.start")) {
            onPlayStart();
        } else if (intent.getAction().equals("com.elbenia.yun.on.error")) {
            onPlayError();
        } else if (intent.getAction().equals("com.elbenia.yun.on.pause")) {
            onPlayPause();
        } else if (intent.getAction().equals("com.elbenia.yun.on.stop")) {
            onPlayStop();
        } else if (intent.getAction().equals("com.elbenia.yun.on.restart")) {
            onPlayRestart();
        } else if (intent.getAction().equals("com.elbenia.yun.on.bufferingupdate")) {
            onPlayBufferingUpdate();
        } else if (intent.getAction().equals("com.elbenia.yun.on.seekcomplete")) {
            onPlaySeekComplete();
        } else if (intent.getAction().equals("com.elbenia.yun.on.interval")) {
            onPlayInterval();
        }
    }

    /**
     * Hooks receive no intent, so a subclass learns only which event happened, not its extras.
     */
    public void onPlayComplete() {

    }

    public void onPlayPrepared() {

    }

    public void onPlayStart() {

    }

    public void onPlayError() {

    }

    public void onPlayPause() {

    }

    public void onPlayStop() {

    }

    public void onPlayRestart() {

    }

    public void onPlayBufferingUpdate() {

    }

    public void onPlaySeekComplete() {

    }

    public void onPlayInterval() {

    }

}
