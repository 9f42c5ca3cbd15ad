/*
 * Sends each event twice as ordinary broadcasts through the context it was built with, first under
 * the yun prefix and then under the plain prefix. NinePlayer builds one of these with its service
 * and calls a method for each player event.
 */
package com.elbenia.service;

import android.content.Context;
import android.content.Intent;

/**
 * Turns player events into app-wide broadcasts that carry no extras, so receivers read state from
 * PlayerList: "com.elbenia.yun.on.*" for version Y's screens and "com.elbenia.on.*" for version
 * M's. The action strings must match what the receivers register for.
 */
public class PlayerHandler {
    /**
     * The context every broadcast is sent through.
     */
    private Context mContext;

    public PlayerHandler(Context context) {
        mContext = context;
    }

    /**
     * Sent from NinePlayer.play just before prepareAsync, so it marks the start of preparation.
     */
    public void sendBroastPrepared() {
        Intent intent = new Intent("com.elbenia.yun.on.prepared");
        mContext.sendBroadcast(intent);
        mContext.sendBroadcast(new Intent("com.elbenia.on.prepared"));
    }

    /**
     * Sent from onPrepared after playback has started.
     */
    public void sendBroastStart() {
        Intent intent = new Intent("com.elbenia.yun.on.start");
        mContext.sendBroadcast(intent);
        mContext.sendBroadcast(new Intent("com.elbenia.on.start"));
    }

    /**
     * Sent on every pause call, even when nothing was playing.
     */
    public void sendBroastPause() {
        Intent intent = new Intent("com.elbenia.yun.on.pause");
        mContext.sendBroadcast(intent);
        mContext.sendBroadcast(new Intent("com.elbenia.on.pause"));
    }

    /**
     * Sent before the player is released.
     */
    public void sendBroastStop() {
        Intent intent = new Intent("com.elbenia.yun.on.stop");
        mContext.sendBroadcast(intent);
        mContext.sendBroadcast(new Intent("com.elbenia.on.stop"));
    }

    public void sendBroastCompletion() {
        Intent intent = new Intent("com.elbenia.yun.on.completion");
        mContext.sendBroadcast(intent);
        mContext.sendBroadcast(new Intent("com.elbenia.on.completion"));
    }

    public void sendBroastRestart() {
        Intent intent = new Intent("com.elbenia.yun.on.restart");
        mContext.sendBroadcast(intent);
        mContext.sendBroadcast(new Intent("com.elbenia.on.restart"));
    }

    /**
     * Driven by cache progress from the proxy, not by MediaPlayer buffering.
     */
    public void sendBroastBuffering() {
        Intent intent = new Intent("com.elbenia.yun.on.bufferingupdate");
        mContext.sendBroadcast(intent);
        mContext.sendBroadcast(new Intent("com.elbenia.on.bufferingupdate"));
    }

    /**
     * Also fires after the resume seek that onPrepared makes.
     */
    public void sendBroastSeek() {
        Intent intent = new Intent("com.elbenia.yun.on.seekcomplete");
        mContext.sendBroadcast(intent);
        mContext.sendBroadcast(new Intent("com.elbenia.on.seekcomplete"));
    }

    public void sendBroastError() {
        Intent intent = new Intent("com.elbenia.yun.on.error");
        mContext.sendBroadcast(intent);
        mContext.sendBroadcast(new Intent("com.elbenia.on.error"));
    }

    /**
     * Fires about once a second while the player is playing.
     */
    public void sendBroastInterval() {
        Intent intent = new Intent("com.elbenia.yun.on.interval");
        mContext.sendBroadcast(intent);
        mContext.sendBroadcast(new Intent("com.elbenia.on.interval"));
    }
}
