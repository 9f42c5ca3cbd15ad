/*
 * Plays one song at a time with a single MediaPlayer: local files directly, remote URLs through an
 * HttpProxyCacheServer that caches them to disk. play resets the player and prepares it
 * asynchronously. onPrepared starts playback, resumes at the song's saved position and starts a
 * one-second timer that copies position and duration into PlayerList's current song, broadcasts an
 * interval event and saves the song as JSON. The flags bPrepare and bPreparing record the
 * preparation state, and restart and seek branch on them. State changes go out as broadcasts
 * through PlayerHandler, and cache progress is stored as the song's percent through the DAO.
 */
package com.elbenia.service;

import android.app.Service;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;

import com.alibaba.fastjson.JSON;
import com.danikula.videocache.CacheListener;
import com.danikula.videocache.HttpProxyCacheServer;
import com.elbenia.YunApplication;
import com.elbenia.entry.Song;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.utils.Utils;

import java.io.File;
import java.io.IOException;

public class NinePlayer implements CacheListener{
	private final String TAG = NinePlayer.class.getName();
	private MediaPlayer mPlayer ;	 
	private Handler handler;
	private Runnable runnable;
	private PlayerHandler playerHandler;
	/**
	 * Timer period in milliseconds.
	 */
	private long Interval=1000L;
	private HttpProxyCacheServer proxy;
	private AudioManager audioManager;
	/**
	 * True once onPrepared has run for the current data source; play clears it.
	 */
	private boolean bPrepare;
	/**
	 * True from prepareAsync until onPrepared or onError.
	 */
	private boolean bPreparing;
	private Service mService ;
	
	public NinePlayer(Service service){
		mService=service;
		// The Handler binds to the looper of the thread that builds this player, so timer ticks
		// run on that thread.
		handler=new Handler();
		playerHandler=new PlayerHandler(mService);
		proxy=newProxy();
		init();
	}
 
	private void init(){

		mPlayer=new  MediaPlayer() ;
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

		mPlayer.setOnPreparedListener(onPreparedListener);
		mPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
		mPlayer.setOnCompletionListener(onCompletionListener);
		mPlayer.setOnErrorListener(onErrorListener);
		mPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
	}
	
	private HttpProxyCacheServer newProxy() {
		//设置了缓存目录
		final String cache_dir = Utils.getDir(mService,"cache");
		return new HttpProxyCacheServer.Builder(mService)
				.maxCacheSize(1024 * 1024 * 100 * 5)       // 500 Mb for cache
				.cacheDirectory(new File(cache_dir))
				.build();
	}

    /**
     * Returns early for null or empty input. Any IllegalArgument, Security, IllegalState or IO
     * exception is swallowed, leaving the player reset with bPreparing false.
     */
    public synchronized void play(String data){
		try {
			try {
				if(data==null)return;
				if(data.length()==0)return;
				if(mPlayer==null)init();

				// If the file is neither on disk nor cached and no network is available, a message
				// is shown and the player is left untouched, so any earlier song keeps its state.
				boolean bIsLocal=Utils.fileIsExists(data);
				if(!bIsLocal && !proxy.isCached(data)){
					if(Utils.getNetworkType(mService) == 0) {
						PreferencesUtils.showMsg(mService,"网络不可用");
						return;
					}
				}else{
					// Local or fully cached songs count as 100 percent available and are saved to
					// history at once. This uses PlayerList's current song, so it must already be
					// set.
					PlayerList.instance().getCurrentSong().setPercent(100);
					Song temp=PlayerList.instance().getCurrentSong();
					temp.setHistory(true);
					YunApplication.instance().getDaoSession().getSongDao().insertOrReplace(temp);
				}

				// Removing this listener before registering it for the new URL makes
				// onCacheAvailable report only the song being loaded.
				proxy.unregisterCacheListener(this);
				proxy.registerCacheListener(this,data);
				// Until onPrepared sets this, restart() plays the current song's URL instead of
				// calling start(), and while preparation runs it does nothing.
				bPrepare=false;
				bPreparing=false;
				// reset returns the player to the idle state, which setDataSource needs on a
				// player that was used before.
				mPlayer.reset();
				// Keeps the CPU awake during playback; this needs the WAKE_LOCK permission.
				mPlayer.setWakeMode(mService, PowerManager.PARTIAL_WAKE_LOCK);
				if(bIsLocal){
					mPlayer.setDataSource(data);
				}else{
					String proxyUrl = proxy.getProxyUrl(data);
					mPlayer.setDataSource(proxyUrl);
				}
				// The prepared broadcast marks the start of preparation; readiness is signalled
				// later by the start broadcast from onPrepared.
				playerHandler.sendBroastPrepared();
				mPlayer.prepareAsync();
				// Set only after prepareAsync succeeds, so a throwing setDataSource leaves it
				// false.
				bPreparing=true;
			}catch(IllegalArgumentException e){}  
			catch(SecurityException e){}
		}catch (IllegalStateException  e) {}
		catch (IOException  e) { }
    }
   	
    /**
     * Returns false when the player is released or isPlaying throws.
     */
    public boolean isPlaying(){
    	boolean b=false; 
    	try{
	    	if(mPlayer!=null){
	    		b=mPlayer.isPlaying();
	    	}
    	}catch(Exception e){}
    	return b; 
    }
    /**
     * Pauses first. onSeekComplete then calls restart(), so a seek always ends with playback
     * running. While preparation runs, the position is saved for onPrepared to seek to instead.
     */
    public void seek(int msec){
    	Song entry=PlayerList.instance().getCurrentSong();
    	if(bPreparing && entry!=null){
    		entry.setCurrent(msec);
    	}else if(mPlayer!=null){
    		pause();
    		mPlayer.seekTo(msec);
    	}
    }
    /**
     * Stops the timer first so the saved position is not updated after pausing; the pause
     * broadcast is sent even if nothing was playing.
     */
    public synchronized void pause(){
    	if(mPlayer!=null){
    		closeTimer();
    		mPlayer.pause();
			playerHandler.sendBroastPause();
    	}
    }
    /**
     * Releases the player and nulls it; restart does nothing until play builds a new one through
     * init.
     */
    public synchronized void stop(){
    	if(mPlayer!=null){
    		closeTimer();
    		mPlayer.stop();
			playerHandler.sendBroastStop();
    		mPlayer.release();
    		mPlayer=null;
    	}
    }
    /**
     * Ignored while preparing. If the current source was never prepared, it replays the current
     * song from scratch; otherwise it resumes and restarts the timer.
     */
    public synchronized void restart(){
    	if(mPlayer!=null && !bPreparing){
    		Song entry=PlayerList.instance().getCurrentSong();
			if(!bPrepare && entry!=null){
			  play(entry.getMp3());
			}else{
    			startTimer();
    			mPlayer.start();
				playerHandler.sendBroastRestart();
			}
    	}
    }
	  
 	MediaPlayer.OnPreparedListener onPreparedListener=new MediaPlayer.OnPreparedListener() {
		@Override
		public void onPrepared(MediaPlayer mp) {
			bPrepare=true;
			bPreparing=false;
			// The flags are updated before the null check so a later restart takes the start()
			// path.
			if(PlayerList.instance().getCurrentSong()==null)return;
			mPlayer.start();

			PlayerList.instance().getCurrentSong().setDuration(mp.getDuration());

			//resume from the saved position
			int current=PlayerList.instance().getCurrentSong().getCurrent();
			// For example, a saved position of 30000 starts playback, then seeks to 30000 ms;
			// onSeekComplete then broadcasts the seek and calls restart.
			if(current>0){
				mPlayer.seekTo(current);
			}else{
				// With no saved position, the actual start position is recorded instead.
				PlayerList.instance().getCurrentSong().setCurrent(mp.getCurrentPosition());
			}
			playerHandler.sendBroastStart();

			startTimer();

		}
	};
	MediaPlayer.OnCompletionListener onCompletionListener=new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			// Only broadcasts; picking the next song is left to whoever receives it.
			playerHandler.sendBroastCompletion();

		}
	};
	MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener=new MediaPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
		}
	};
	MediaPlayer.OnSeekCompleteListener onSeekCompleteListener=new MediaPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete(MediaPlayer mp) {
			playerHandler.sendBroastSeek();

			restart();
		}
	};
	MediaPlayer.OnErrorListener onErrorListener=new MediaPlayer.OnErrorListener() {
		@Override
		public boolean onError(MediaPlayer mp, int what, int extra) {
			bPreparing=false;
			if(PlayerList.instance().getCurrentSong()==null)return false;
			playerHandler.sendBroastError();
			Song entry=PlayerList.instance().getCurrentSong();
			if(entry==null)return false;
			// Replays the same song, which onPrepared resumes at its saved position, if it had been
			// prepared. Returning true keeps MediaPlayer from also calling onCompletion.
			if(bPrepare)play(entry.getMp3());
			return true;
		}
	};

	@Override
	public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
		// Each cache callback stores the proxy's percent, marks the song as history and writes it
		// through the DAO.
		if(PlayerList.instance().getCurrentSong()==null)return;
	  PlayerList.instance().getCurrentSong().setPercent(percentsAvailable);
		playerHandler.sendBroastBuffering();
		Song temp=PlayerList.instance().getCurrentSong();
		temp.setHistory(true);
		YunApplication.instance().getDaoSession().getSongDao().insertOrReplace(temp);
	}
    /**
     * closeTimer first, so only one tick chain runs. The first tick is posted with no delay, and
     * the chain keeps rescheduling even while paused, until closeTimer removes it.
     */
    public void startTimer() {
    	closeTimer();
    	runnable=new Runnable() {
			@Override
			public void run() {
				if(mPlayer!=null && PlayerList.instance().getCurrentSong()!=null){
					if(mPlayer.isPlaying()){
						PlayerList.instance().getCurrentSong().setCurrent(mPlayer.getCurrentPosition());
						PlayerList.instance().getCurrentSong().setDuration(mPlayer.getDuration());
						playerHandler.sendBroastInterval();
						saveLastSong(PlayerList.instance().getCurrentSong());
					}
				}
				// Re-posting from inside run keeps the loop going every Interval ms.
				handler.postDelayed(runnable, Interval);
			}
		};
		handler.postDelayed(runnable, 0);
    } 
	public void closeTimer(){
    	if(runnable!=null){
    		handler.removeCallbacks(runnable);
    	}
    }

	/**
	 * Rewritten on every tick while playing, so last_song_tag holds the latest position and
	 * duration.
	 */
	private void saveLastSong(Song entry){
		String current_tag = JSON.toJSONString(entry);
		PreferencesUtils.putSharePre(mService,"last_song_tag",current_tag);
	}
}
