/*
 * Wraps one MediaPlayer held in a static field, so every PlayerHelper instance drives the same
 * player and shares the prepared, pause-request and buffering flags. playInternet prepares a URI
 * asynchronously and play prepares a local path synchronously. Both reset the player, clear the
 * prepared flag and install listeners that start playback once it is prepared. Pause, position and
 * seek calls check the prepared flag. Errors and buffering progress go out as broadcasts through
 * the context from the last play call.
 */
package com.elbenia.service;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.widget.Toast;

import java.io.IOException;

public class PlayerHelper {

	private static final String TAG="状态";
	private static MediaPlayer myMedia = new MediaPlayer();
	/**
	 * Set true only in the onPrepared callbacks; cleared at the start of each play call and on a
	 * network I/O error.
	 */
	private static boolean isprepared = false;
	/**
	 * Set when pause arrives before the player is prepared; onPrepared then pauses right after
	 * starting if buffering has begun and PlayerService.state is 2.
	 */
	private static boolean ispauseing = false;
	/**
	 * Latest buffering percentage, 0 to 100, from onBufferingUpdate; read by the prepared and
	 * error listeners.
	 */
	private static int percent;
	/**
	 * Context from the most recent play or playInternet call, used by pause and by the listeners
	 * to send broadcasts.
	 */
	private Context context;

	public MediaPlayer getMyMedia(){
		return myMedia !=null?myMedia:null;
	}
	
	public synchronized void playInternet(final Context context, Uri uri) {
		this.context=context;
		try {
			isprepared = false;
			// reset returns the player to the idle state, so a new data source can be set whatever
			// was playing before.
			myMedia.reset();
			myMedia.setAudioStreamType(AudioManager.STREAM_MUSIC);
			myMedia.setDataSource(context, uri);
			// Returns at once; onPrepared runs later, once enough of the stream is ready.
			myMedia.prepareAsync();
			myMedia.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mediaPlayer) {
					isprepared = true;
					myMedia.start();
					// Example: pause was requested during loading, buffering has reached 5% and
					// the service state is 2, so playback starts and is paused at once.
					if (ispauseing&& percent>0&&PlayerService.state== 2) {
						myMedia.pause();
					}
				}
			});
			myMedia.setOnErrorListener(new OnErrorListener() {
				
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Only an unknown error with an I/O extra is handled, and only while buffering
					// is below 100%; for example, a dropped network at 60% broadcasts the error
					// and shows a timeout toast.
					if(what==MediaPlayer.MEDIA_ERROR_UNKNOWN && extra==MediaPlayer.MEDIA_ERROR_IO){
						if (percent<100) {
							isprepared = false;
							try {
								// Exceptions from reset are swallowed so the error broadcast and
								// toast still go out.
								myMedia.reset();
							} catch (Exception e) {
							}
							Intent intent=new Intent();
							intent.setAction("com.elbenia.service.ACTION_PLAY_ERROE");
							context.sendBroadcast(intent);
							Toast.makeText(context, "缓冲超时，请检查网络!", Toast.LENGTH_SHORT).show();
						}
						 
					}
					// Returning false lets MediaPlayer go on to call its completion listener, if
					// one is set.
					return false;
				}
			});
			myMedia.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
				public void onBufferingUpdate(MediaPlayer mp, int pencents) {
					percent=pencents;
					Intent intent = new Intent();
					intent.setAction("com.elbenia.service.ACTION_SEEKBAR_SECOND ");
					intent.putExtra("secondprograss", pencents);
					context.sendBroadcast(intent);
				}
			});
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
			// Only an IOException, such as an unreadable URI, broadcasts the error action; the
			// other exceptions are only logged.
			context.sendBroadcast(new Intent("com.elbenia.service.ACTION_PLAY_ERROE"));
		}
	}

	public synchronized void play(final Context context, String path) {
		this.context = context;
		try {
			if (path != null) {
				isprepared = false;
				myMedia.reset();
				myMedia.setAudioStreamType(AudioManager.STREAM_MUSIC);
				myMedia.setDataSource(path);
				// prepare blocks until the file is ready or throws.
				myMedia.prepare();
				myMedia.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					public void onPrepared(MediaPlayer mediaPlayer) {
						isprepared = true;
						myMedia.start();
						if (ispauseing && percent>0&&PlayerService.state== 2) {
							myMedia.pause();
						}
					}
				});
				myMedia.setOnErrorListener(new OnErrorListener() {
					
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						try {
							myMedia.reset();
						} catch (Exception e) {
						}
						Toast.makeText(context, "歌曲信息错误!", Toast.LENGTH_SHORT).show();
						return false;
					}
				});
			} else {
				// A null path leaves the player untouched and shows an error toast.
				Toast.makeText(context, "歌曲错误!", Toast.LENGTH_SHORT).show();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized void pause() {
		if(isprepared){
			myMedia.pause();
		}else {
			// Before preparation, pausing the player directly is not possible, so a pause action
			// is broadcast and the request is recorded for onPrepared.
			Intent intent2=new Intent();
			intent2.setAction("com.elbenia.service.ACTION_PLAY_PAUSE");
			context.sendBroadcast(intent2);
			ispauseing = true;
		}
		
	}

	public synchronized void continuePlay() {
		myMedia.start();
	}

	public void stop() {
		myMedia.stop();
	}

	public int getPlayCurrentTime(){
		// Returns 0 until onPrepared has run, so no position is read from an unprepared player.
		return isprepared? myMedia.getCurrentPosition():0;
	}

	public int getPlayDuration(){
		return isprepared? myMedia.getDuration():0;
	}

	public void seekToMusic(int seek){
		// Seeks made before preparation are dropped, not queued.
		if (isprepared) {
			myMedia.seekTo(seek);
		}
	}

	public Boolean isPlaying() {
		return myMedia.isPlaying();
	
	}

	public void reset() {
		myMedia.reset();

	}
}
