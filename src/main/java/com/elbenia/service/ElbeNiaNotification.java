/*
 * Keeps one ongoing, non-clearable notification in step with playback by listening to player
 * broadcasts. The constructor registers the receiver, gets the NotificationManager and builds the
 * notification around a custom RemoteViews layout whose taps start MainActivity or send actions to
 * ElbeniaService. Each handled player event edits the shared RemoteViews (title, artist, cover,
 * play-button image) and re-posts the same Notification object. The bPause field, set by those
 * events, decides through playStatus whether the play button sends a pause or a restart action.
 * Callers must call clear() to unregister the receiver.
 */
package com.elbenia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.elbenia.R;
import com.elbenia.activity.MainActivity;
import com.elbenia.broadcast.PlayerBroadcasetReceiver;
import com.elbenia.entry.Song;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ElbeNiaNotification {
	private ElbeniaService mService ;
	private NotificationManager mNM;
	private Notification mNotification;
	private RemoteViews mRemoteViews;
	private boolean bPause;
	
	public ElbeNiaNotification(ElbeniaService service){
		mService=service;
		// The receiver is a field initializer, so it already exists when the constructor body
		// reaches this line.
		mPlayerBroadcase.register(mService);
		mNM = (NotificationManager) mService.getSystemService(Context.NOTIFICATION_SERVICE);
		init(); 
	}
	private void init(){
		mNotification = new Notification();  
		mNotification.icon = R.mipmap.ic_launcher;
		mNotification.flags = Notification.FLAG_NO_CLEAR; // 不可被清除
		mNotification.when = System.currentTimeMillis(); 
		
		// All later updates go through this one RemoteViews, which is also the notification's
		// contentView, so re-posting mNotification shows the edits.
		mRemoteViews = new RemoteViews(mService.getPackageName(), R.layout.notification_yun);
		mRemoteViews.setImageViewResource(R.id.image, R.mipmap.recommend);
		mNotification.contentView = mRemoteViews;
		
		//设置点击正在运行条打开的activity
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClass(mService, MainActivity.class);
		PendingIntent contentIntent = PendingIntent.getActivity(mService, 0, intent, 0);
		mNotification.contentIntent = contentIntent;
		
		// Tapping next sends this action to ElbeniaService as a service start, not as a broadcast.
		Intent intent_next = new Intent("com.elbenia.yun.excue.next");
		intent_next.setClass(mService, ElbeniaService.class);
		PendingIntent pIntentNext = PendingIntent.getService(mService, 100, intent_next, 0);
		mRemoteViews.setOnClickPendingIntent(R.id.next, pIntentNext);
	}
	public void clear(){
		mPlayerBroadcase.unregister();
	}
	private PlayerBroadcasetReceiver mPlayerBroadcase=new PlayerBroadcasetReceiver() {
		
		@Override
		public void onPlayPrepared() {
			// With no current song, the notification is left as it is.
			if(PlayerList.instance().getCurrentSong()==null){return;}
			try{
				Song data=PlayerList.instance().getCurrentSong();
				mRemoteViews.setTextViewText(R.id.song_name, data.getTitle());
				mRemoteViews.setTextViewText(R.id.singer_name, data.getArtname());
				// While preparing, the button shows the same image as the paused state; e17
				// appears only after start or restart.
				mRemoteViews.setImageViewResource(R.id.play,R.mipmap.e12);
				// loadImageSync blocks this thread until the cover loads; a null result falls back
				// to the default image.
				Bitmap bt=ImageLoader.getInstance().loadImageSync(data.getAlbpic());
				if(bt==null){
					mRemoteViews.setImageViewResource(R.id.image,R.mipmap.recommend);
				}else{
					mRemoteViews.setImageViewBitmap(R.id.image, bt);
				}
				// Every update posts under id 1, so it replaces the same notification entry.
				mNM.notify(1, mNotification);
			}catch(Exception ex){}
		}
		@Override
		public void onPlayStart() {
			// bPause must be set before playStatus, which reads it to choose the button's action.
			bPause=false;
			playStatus();
			mRemoteViews.setImageViewResource(R.id.play,R.mipmap.e17);
			mNM.notify(1, mNotification);
		}
		@Override
		public void onPlayComplete() {}
		@Override
		public void onPlayRestart() {
			bPause=false;
			playStatus();
			mRemoteViews.setImageViewResource(R.id.play,R.mipmap.e17);
			mNM.notify(1, mNotification);
		}
		@Override
		public void onPlayPause() {
			mRemoteViews.setImageViewResource(R.id.play,R.mipmap.e12);
			bPause=true;
			playStatus();
			mNM.notify(1, mNotification);
		}
	};
	/**
	 * Rebinds the play button: while playing it sends the pause action (request code 102), while
	 * paused the restart action (request code 103).
	 */
	private void playStatus(){
		if(!bPause){
			Intent intent = new Intent("com.elbenia.yun.excue.pause");
			intent.setClass(mService, ElbeniaService.class);
			PendingIntent pIntentNext = PendingIntent.getService(mService, 102, intent, 0);
			mRemoteViews.setOnClickPendingIntent(R.id.play, pIntentNext);
		}else{
			Intent intent = new Intent("com.elbenia.yun.excue.restart");
			intent.setClass(mService, ElbeniaService.class);
			PendingIntent pIntentNext = PendingIntent.getService(mService, 103, intent, 0);
			mRemoteViews.setOnClickPendingIntent(R.id.play, pIntentNext);
		}
	}
	/**
	 * Returns the single instance that the receiver keeps editing and re-posting.
	 */
	public Notification getNotification(){
		return mNotification ;
	}
}
