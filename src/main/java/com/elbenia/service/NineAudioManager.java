/*
 * Pauses or resumes the NinePlayer it was given when the app loses or regains audio focus on the
 * music stream. requestAudioFocus registers this object as the focus listener. Every callback
 * first reads the active_pause preference and does nothing while it is true, so a pause the user
 * chose is not undone by a focus gain.
 */
package com.elbenia.service;

import android.app.Service;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import com.elbenia.utils.PreferencesUtils;

public class NineAudioManager implements AudioManager.OnAudioFocusChangeListener{

	private final String TAG = "NineAudioManager";
	private AudioManager audioManager = null;
	private NinePlayer mNinePlayer = null;
	private Service mService ;
	
	public NineAudioManager(Service service ,NinePlayer player) {
		mNinePlayer = player;
		mService=service;
				audioManager=(AudioManager)service.getSystemService(Context.AUDIO_SERVICE);}

	/**
	 * Does nothing if the AudioManager could not be obtained; the grant result is ignored.
	 */
	public void requestAudioFocus(){
		if(audioManager!=null)
			audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN);
	}
	
	@Override
	public void onAudioFocusChange(int focusChange) {
		// active_pause is written true by PlayControl.pause and false by PlayControl.replay.
		boolean bPause=PreferencesUtils.getSharePreBoolean(mService, "active_pause");
		if(bPause)return;
		
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN: {
			// The isPlaying check avoids calling restart on a player that is already running.
			if (!mNinePlayer.isPlaying()) {  
				mNinePlayer.restart();
			}
			Log.i(TAG, "AudioManager.AUDIOFOCUS_GAIN");
			break;
		} 
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:{
			if (!mNinePlayer.isPlaying()) {  
				mNinePlayer.restart();
			}
			Log.i(TAG, "AudioManager.AUDIOFOCUS_GAIN_TRANSIENT");
			break;
		}
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
			if (!mNinePlayer.isPlaying()) {
				mNinePlayer.restart();
			}
			break;
		case AudioManager.AUDIOFOCUS_LOSS: {
			if (mNinePlayer.isPlaying()) {
				mNinePlayer.pause();
			}
			Log.i(TAG, "AudioManager.AUDIOFOCUS_LOSS");
			break;
		} 
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
			Log.i(TAG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
			if (mNinePlayer.isPlaying()) {  
				mNinePlayer.pause();
			}
			break;
		} 
		// A duckable loss pauses here instead of lowering the volume.
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
			if (mNinePlayer.isPlaying()) {
				mNinePlayer.pause();
			}
			Log.i(TAG, "AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
			break;
		} 
		default:break;
		}
	}
	
}
