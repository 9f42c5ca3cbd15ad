/*
 * Runs music playback in the background by turning broadcast intents into changes of shared static
 * fields that a polling thread acts on. PlayerReceiver handles each action by setting state, mode,
 * servicePosition or serviceMusicList and then raising stateChange. run() sees the flag within
 * about 100 ms, drives the PlayerHelper, records the track as recently played and rebuilds the
 * notification. The static handler passes state, seek and mode updates to the registered listeners
 * on its looper's thread. onCompletion and audio focus changes only set the same flags, so they
 * take effect only while the loop is running (isRun).
 */
package com.elbenia.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.elbenia.MainActivity;
import com.elbenia.R;
import com.elbenia.bean.MusicInfo;
import com.elbenia.localmusic.DownloadedDao;
import com.elbenia.localmusic.LocalMusicConstants;
import com.elbenia.localmusic.LocalMusicInfoDao;
import com.elbenia.localmusic.NewDownloadedDao;
import com.elbenia.localmusic.RecentlyPlayDao;
import com.elbenia.manager.BaseApplication;
import com.elbenia.manager.ThreadManager;
import com.elbenia.pager.FMPager;
import com.elbenia.pager.HomePager;
import com.elbenia.utils.FormatUtil;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.MyBitmapUtils;
import com.elbenia.utils.SystemUtils;
import com.elbenia.utils.ToastShow;

import java.io.File;
import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * Acts as the body of its own polling thread and as the completion and audio-focus listener for
 * the player it creates. It returns no binder, so clients reach it only through the broadcasts
 * below and the static fields and methods.
 */
public class PlayerService extends Service implements Runnable,
		MediaPlayer.OnCompletionListener, AudioManager.OnAudioFocusChangeListener, LocalMusicConstants {

	/**
	 * Every action below except ACTION_PLAY_INTERNET is added to the filter built in
	 * onStartCommand, so only those reach PlayerReceiver.
	 */
	public static final String ACTION_PLAY_ITEM = "com.elbenia.service.ACTION_PLAY_ITEM";// 播放某项
	public static final String ACTION_PLAY_BUTTON = "com.elbenia.service.ACTION_PLAY_BUTTON";// 暂停or繼續

	public static final String ACTION_PLAY_PAUSE = "com.elbenia.service.ACTION_PLAY_PAUSE";// 播放页面的暂停按钮

	public static final String ACTION_PLAY_PREVIOUS = "com.elbenia.service.ACTION_PLAY_PREVIOUS";// 上一曲
	public static final String ACTION_PLAY_NEXT = "com.elbenia.service.ACTION_PLAY_NEXT";// 下一曲
	public static final String ACTION_NOTIFY_CLOSE = "com.elbenia.service.ACTION_NOTIFY_CLOSE";// 移除通知栏
	public static final String ACTION_NOTIFY_CLICK = "com.elbenia.service.ACTION_NOTIFY_CLICK";// 点击了通知栏
	public static final String ACTION_MODE = "com.elbenia.service.ACTION_MODE";// 更改播放模式
	public static final String ACTION_SEEKBAR = "com.elbenia.service.ACTION_SEEKBAR";// 拖动进度条
	public static final String ACTION_NEXT_ONE = "com.elbenia.service.ACTION_NEXT_ONE";// 添加一个后再播放
	public static final String ACTION_PLAY_ERROE = "com.elbenia.service.ACTION_PLAY_ERROE";// 播放出错
	/**
	 * The value ends with a space, so senders must use this constant and not retype the string.
	 */
	public static final String ACTION_SEEKBAR_SECOND = "com.elbenia.service.ACTION_SEEKBAR_SECOND ";// 更新网络音频的缓冲进度

	public static final String ACTION_LOCAL_MUSIC_PLAY = "com.elbenia.service.ACTION_LOCAL_MUSIC_PLAY";// 删除了本地音乐
	public static final String ACTION_PLAY_INTERNET = "com.elbenia.service.ACTION_PLAY_INTERNET";// 播放网络音乐

	/**
	 * Command read by run(): 1 starts the track at servicePosition from the beginning, 2 pauses, 3
	 * stops, 4 resumes. 0 is only the initial value and matches no case.
	 */
	public static int state = 0;
	/**
	 * 0 is random, 1 repeats the current track and 3 plays in order. ACTION_MODE cycles 0 to 1 to
	 * 3 and back to 0, and the service starts in order mode.
	 */
	public static int mode = 3;
	/**
	 * The polling loop runs while this is true. Pause, notification close, errors and deleting the
	 * whole queue clear it, and isThreadisRunning sets it again and starts a new thread.
	 */
	public static volatile Boolean isRun = true;
	/**
	 * The play queue stays null until the first ACTION_PLAY_ITEM or ACTION_NEXT_ONE.
	 * ACTION_PLAY_ITEM replaces it with the intent's list, and servicePosition indexes into it.
	 */
	public static ArrayList<MusicInfo> serviceMusicList = null;
	public static int servicePosition = 0;

	public static NotificationManager notiManager;

	public static PlayerHelper player;

	private PlayerReceiver receiver;
	private AudioManager audioManager = null;
	private boolean mPausedByTransientLossOfFocus = false;

	/**
	 * Raised by the receiver, onCompletion and focus changes, and cleared by run() after it acts,
	 * so each command is carried out once.
	 */
	public static volatile boolean stateChange = false;
	/**
	 * Tells run() to sample progress. It is recomputed from isPlaying() on every pass of the loop.
	 */
	public static boolean seekChange = false;
	public static boolean modeChange = false;

	/**
	 * Listeners are shared by every instance. The register methods add without checking for
	 * duplicates, so registering twice gives two callbacks.
	 */
	private static ArrayList<OnPlayerStateChangeListener> stateListeners = new ArrayList<OnPlayerStateChangeListener>();
	private static ArrayList<OnSeekChangeListener> seekListenerList = new ArrayList<OnSeekChangeListener>();
	private static ArrayList<OnModeChangeListener> modeListenerList = new ArrayList<OnModeChangeListener>();
	/**
	 * This snapshot is what seek listeners receive. progress and max are in milliseconds as
	 * returned by the player, and time is their formatted text.
	 */
	private static int progress = 0;
	private static int secondprogress = 0;
	private static int max = 0;
	private static String time = "0:00";
	private static String duration = "0:00";
	private String where;
	private Bitmap bpic;
	private String runningActivity;
	private String runningActivity2;

	private RemoteViews mRemoteViews;
	private Notification notifi;

	private String notifiTitle;

	private String notifiArtist;

	private String notifiPic;

	/**
	 * Set when onCompletion advances on its own and cleared when run() starts the next track.
	 */
	public static boolean isNextMusicPlay = false;
	/**
	 * Set when ACTION_NEXT_ONE inserts a track after the current one, so the next advance steps
	 * exactly one place forward to it, whatever the mode is.
	 */
	private boolean isNextOnePlay = false;

	/**
	 * Set on every user-driven track change and cleared by run() once progress is within 1000 ms
	 * of the end. onCompletion advances the queue only while it is false.
	 */
	private boolean isnext = false;
	private RecentlyPlayDao rpd = null;
	private LocalMusicInfoDao ldao = null;
	private NewDownloadedDao nddao = null;
	private DownloadedDao ddao = null;

	/**
	 * Picks the next index in random mode.
	 */
	private SecureRandom random = new SecureRandom();
	/**
	 * Created in onStartCommand with reference counting off, so a single release frees it however
	 * many times it was acquired. It is held only while streaming.
	 */
	WifiManager.WifiLock wifiLock = null;

	/**
	 * The time the last broadcast was handled, used by onReceive to drop broadcasts that arrive
	 * too close together.
	 */
	private long temptime = 0;

	/**
	 * Pager receivers this service registered itself, kept so onDestroy can unregister each of
	 * them once.
	 */
	private final ArrayList<BroadcastReceiver> pagerReceivers = new ArrayList<BroadcastReceiver>();

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Created when the class is first initialized with the no-argument constructor, so it posts to
	 * the looper of the thread that did that. The loop thread and the receiver send it empty
	 * messages by what code.
	 */
	public static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (this) {
				switch (msg.what) {
				// what 0 is a state change. Listeners get the current state, mode, queue and
				// position, not values captured when the message was sent.
				case 0:
					// 播放状态改变创建消息，并通过Handler进行发送到主线程中，由主线程完成相关UI的更新
					synchronized (this) {
						// A copy: a listener may unregister itself (HomeFragment's does on an error).
						for (OnPlayerStateChangeListener stateLis : new ArrayList<OnPlayerStateChangeListener>(stateListeners)) {
							stateLis.onStateChange(state, mode, serviceMusicList,
									servicePosition);
						}
					}
					break;
				// what 1 sends the progress snapshot. Unlike case 0 this walks the live list, so a
				// listener must not unregister from inside the callback.
				case 1:
					synchronized (this) {
						for (OnSeekChangeListener listener : seekListenerList) {
							listener.onSeekChange(progress, secondprogress, max, time,
									duration);
						}
					}
					break;
				// what 2 is a mode change and passes only the mode.
				case 2:
					synchronized (this) {
						for (OnModeChangeListener listener : modeListenerList) {
							listener.onModeChange(mode);
						}
					}
					break;

				default:
					break;
				}
			}
		};
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The receiver doubles as an already-set-up marker: later start commands skip creating the
		// DAOs, the receiver, the player and the polling thread again.
		if (receiver != null) {
			return super.onStartCommand(intent, 1, startId);
		}
		// The four DAOs are used only by run(), to check local and downloaded songs and to keep
		// the recently played list.
		ddao = new DownloadedDao(this);
		nddao = new NewDownloadedDao(this);
		ldao = new LocalMusicInfoDao(this);
		rpd = new RecentlyPlayDao(this);

		receiver = new PlayerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_PLAY_ITEM);
		filter.addAction(ACTION_PLAY_BUTTON);
		filter.addAction(ACTION_NOTIFY_CLOSE);
		filter.addAction(ACTION_NOTIFY_CLICK);
		filter.addAction(ACTION_PLAY_PREVIOUS);
		filter.addAction(ACTION_PLAY_NEXT);
		filter.addAction(ACTION_MODE);
		filter.addAction(ACTION_SEEKBAR);
		filter.addAction(ACTION_NEXT_ONE);
		filter.addAction(ACTION_PLAY_ERROE);
		filter.addAction(ACTION_PLAY_PAUSE);
		filter.addAction(ACTION_LOCAL_MUSIC_PLAY);
		filter.addAction(ACTION_SEEKBAR_SECOND);

		// On API 33 and up the receiver has to declare whether it is exported. Not exported still
		// lets this app's own broadcasts in, including the notification's PendingIntents.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}

		// Assigning the static player here means any later code reading PlayerService.player sees
		// the most recently created helper.
		player = new PlayerHelper();
		player.getMyMedia().setOnCompletionListener(this);
		// 在服务或broadcast receiver执行网络操作,调用WakeLock将PowerManager
		// 设置成PARTIAL_WAKE_LOCK才能保证网络连接
		player.getMyMedia().setWakeMode(getApplicationContext(),
				PowerManager.PARTIAL_WAKE_LOCK);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// 以AUDIOFOCUS_GAIN请求音乐流的Audio Focus
		audioManager.requestAudioFocus(PlayerService.this,
				AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
		
		WifiManager mWlan = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiLock = mWlan.createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock");
		wifiLock.setReferenceCounted(false);
		

		// Starts the polling loop on a new thread. isRun is still true from its initial value.
		new Thread(this).start();

		// The flags argument is replaced with 1 before it is passed on.
		return super.onStartCommand(intent, 1, startId);
	}

	@SuppressLint("NewApi")
	private void showNotification(String title, String artist, String pic) {
		notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		notifi = new Notification();
		Intent intent = new Intent(this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_NEW_TASK);
		notifi.contentIntent = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		notifi.flags |= Notification.FLAG_NO_CLEAR;
		notifi.flags |= Notification.FLAG_ONGOING_EVENT;
		notifi.icon = R.drawable.ic_launcher;
		notifi.tickerText = "正在播放：" + title;
		notifi.contentView = new RemoteViews(getPackageName(),
				R.layout.notification);

		notifi.contentView.setTextViewText(R.id.notifi_song, title);
		notifi.contentView.setTextViewText(R.id.notifi_artist, artist);
		if (pic != null) {
			// When the bitmap cannot be loaded, the launcher icon is shown instead.
			if (MyBitmapUtils.getBitMap(pic)!=null) {
				notifi.contentView.setImageViewBitmap(R.id.notifi_icon,
						MyBitmapUtils.getBitMap(pic));
			}else {
				notifi.contentView.setImageViewResource(R.id.notifi_icon,
						R.drawable.ic_launcher);
			}
		} else {
			notifi.contentView.setImageViewResource(R.id.notifi_icon,
					R.drawable.ic_launcher);
		}
		notiManager.notify(0, notifi);

	}

	/**
	 * Shows the ongoing notification with previous, play/pause, next and close buttons, each
	 * firing one of this service's broadcasts. mRemoteViews is kept between calls, so the
	 * play-button icon set by PlayerReceiver is still there when the notification is rebuilt.
	 */
	public void showButtonNotify(String title, String artist, String pic) {
		LogUtils.i("通知栏运行了！！！");
		notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 点击消息执行程序
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		// runningActivity is set by ACTION_NOTIFY_CLICK. Until then a tap on the notification
		// opens MainActivity.
		if (runningActivity==null) {
			runningActivity=MainActivity.class.getName();
		}
		intent.setComponent(new ComponentName(getPackageName(),runningActivity));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
		// The later setPriority(PRIORITY_DEFAULT) call on the same builder replaces this value.
		mBuilder.setPriority(128);
		if (mRemoteViews == null) {
			mRemoteViews = new RemoteViews(getPackageName(),
					R.layout.notification);
		}
		mRemoteViews.setTextViewText(R.id.notifi_song, title);
		mRemoteViews.setTextViewText(R.id.notifi_artist, artist);
		try {
			LogUtils.e(pic);
			if (pic != null) {
				// bpic keeps the last bitmap that loaded, so the catch block can fall back to it
				// when loading throws.
				bpic = MyBitmapUtils.getBitMap(
						pic);
				if (MyBitmapUtils.getBitMap(pic)!=null) {
					mRemoteViews.setImageViewBitmap(R.id.notifi_icon,
							MyBitmapUtils.getBitMap(pic));
				} else {
					mRemoteViews.setImageViewResource(R.id.notifi_icon,
							R.drawable.bar_default_pic);
				}
			} else {
				mRemoteViews.setImageViewResource(R.id.notifi_icon,
						R.drawable.bar_default_pic);
			}

		} catch (Exception e) {
			if (bpic!=null) {
				mRemoteViews.setImageViewBitmap(R.id.notifi_icon,
						bpic);
				}else {
					mRemoteViews.setImageViewResource(R.id.notifi_icon,
							R.drawable.bar_default_pic);
				}
		}

		// On SDK 9 and below the buttons are hidden and only the song, artist and icon are shown.
		if (SystemUtils.getOSVersionSDKINT()<=9) {
			mRemoteViews.setViewVisibility(R.id.notifi_play, View.GONE);
			mRemoteViews.setViewVisibility(R.id.notifi_prev, View.GONE);
			mRemoteViews.setViewVisibility(R.id.notifi_next, View.GONE);
			mRemoteViews.setViewVisibility(R.id.notifi_close, View.GONE);
		} else {
			mRemoteViews.setViewVisibility(R.id.notifi_close, View.VISIBLE);
			mRemoteViews.setViewVisibility(R.id.notifi_play, View.VISIBLE);
			mRemoteViews.setViewVisibility(R.id.notifi_prev, View.VISIBLE);
			mRemoteViews.setViewVisibility(R.id.notifi_next, View.VISIBLE);
		}

		// 设置上一首 的按钮事件
		Intent buttonIntent1 = new Intent(ACTION_PLAY_PREVIOUS);
		// Request codes 1 to 4 give each button its own PendingIntent. FLAG_UPDATE_CURRENT
		// refreshes an existing one instead of creating another.
		PendingIntent intent_prev = PendingIntent.getBroadcast(this, 1,
				buttonIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.notifi_prev, intent_prev);

		// 设置播放暂停 的按钮事件
		Intent buttonIntent2 = new Intent(ACTION_PLAY_BUTTON);
		PendingIntent intent_paly = PendingIntent.getBroadcast(this, 2,
				buttonIntent2, PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.notifi_play, intent_paly);

		// 设置下一首 按钮事件
		Intent buttonIntent3 = new Intent(ACTION_PLAY_NEXT);
		PendingIntent intent_next = PendingIntent.getBroadcast(this, 3,
				buttonIntent3, PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.notifi_next, intent_next);

		// 设置移除 按钮事件
		Intent buttonIntent4 = new Intent(ACTION_NOTIFY_CLOSE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 4,
				buttonIntent4, PendingIntent.FLAG_UPDATE_CURRENT);
		mRemoteViews.setOnClickPendingIntent(R.id.notifi_close, pendingIntent);

		// 设置通知栏属性
		mBuilder.setContent(mRemoteViews).setTicker("正在播放").setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.setOngoing(true).setSmallIcon(R.drawable.ic_launcher);

		Notification notify;

		try {
			notify = mBuilder.build();

			if (pi != null) {
				notify.contentIntent = pi;
			}

			// Plain assignment replaces every flag the builder set with just FLAG_ONGOING_EVENT.
			notify.flags = Notification.FLAG_ONGOING_EVENT;
			notiManager.notify(0, notify);
		} catch (Exception e) {

		}

	}

	/**
	 * Holds the service's monitor for the whole loop. A second thread started by isThreadisRunning
	 * waits here until the earlier one has left the loop. PlayerReceiver synchronizes on itself, a
	 * different object, so the two never block each other.
	 */
	public void run() {
		synchronized (this) {

			while (isRun) {

				if (stateChange) {
					Log.e("ElbeNia", "stateChange=" + state);
					switch (state) {
					case 1:
						isNextMusicPlay = false;
						LogUtils.e("isNextMusicPlay----" + isNextMusicPlay);

						// Local tracks are played from their path only while the song id is still
						// known to the local or the new-downloaded table.
						if (serviceMusicList.size() > servicePosition
								&& serviceMusicList.get(servicePosition)
										.getWhere().equals("local")) {
							if (ldao.getDataCountBySongId(serviceMusicList
									.get(servicePosition).getSongid() + "") == 0
									&& nddao.getDataCountBySongId(serviceMusicList
											.get(servicePosition).getSongid()
											+ "") == 0) {
								// A deleted song is dropped and ACTION_PLAY_NEXT is sent. For
								// example, with 3 tracks at position 2 the list shrinks to 2 and
								// the position becomes 1. The break leaves the switch, so the loop
								// still clears stateChange and notifies listeners.
								serviceMusicList.remove(servicePosition);
								if (servicePosition > 0 && servicePosition >= serviceMusicList.size()) {
									servicePosition--;
								}
								Intent intent = new Intent();
								intent.setAction(ACTION_PLAY_NEXT);
								sendBroadcast(intent);
								break;
							}
							player.play(BaseApplication.getApplication(),
									serviceMusicList.get(servicePosition)
											.getPath());

							// 保存到最近播放列表
							if (!rpd.hasDataByName(serviceMusicList.get(
									servicePosition).getMusicName())) {
								rpd.saveMusicInfo(
										serviceMusicList.get(servicePosition),
										"local");
								Intent it = new Intent();
								it.setAction("update_recently_play_num");
								sendBroadcast(it);
							}
						} else if (serviceMusicList.size() > servicePosition
								&& serviceMusicList.get(servicePosition)
										.getWhere().equals("internet")) {
							// Internet tracks that were downloaded play from their saved file when
							// it still exists. Otherwise, and for tracks never downloaded, the URL
							// is streamed.
							if (!ddao.isNotDownloaded(serviceMusicList.get(
									servicePosition).getPath())) {

								String path = ddao.getInfoDownloaded(
										serviceMusicList.get(servicePosition)
												.getPath()).getSavePath();
								File file = new File(path);
								if (file.exists()) {
									player.play(BaseApplication.getApplication(), path);
								}else {
									try {
									// The lock keeps WiFi on while streaming. If starting the stream
									// fails, the lock is released and playback is reported as stopped.
									wifiLock.acquire();
										Uri uri = Uri.parse(serviceMusicList
												.get(servicePosition).getPath());
										player.playInternet(
												BaseApplication.getApplication(), uri);
									} catch (Exception e) {
										streamFailed(e);
										
									}
								}
							} else {
								try {
									wifiLock.acquire();
									Uri uri = Uri.parse(serviceMusicList
											.get(servicePosition).getPath());
									player.playInternet(
											BaseApplication.getApplication(), uri);
								} catch (Exception e) {
									streamFailed(e);
									
								}
								
							}
							// 保存到最近播放列表
							if (!rpd.hasDataByName(serviceMusicList.get(
									servicePosition).getMusicName())) {
								rpd.saveMusicInfo(
										serviceMusicList.get(servicePosition),
										"internet");
								Intent it = new Intent();
								it.setAction("update_recently_play_num");
								sendBroadcast(it);
							}
						}
						// Keeps the recently played list at 60 entries. When it goes over, the
						// entry given by getDataMin is deleted and listeners of the count
						// broadcast are told.
						if (rpd.getDataCount() > 60) {
							rpd.deleteFirstMusicInfo(rpd.getDataMin() + "");
							Intent it = new Intent();
							it.setAction("update_recently_play_num");
							sendBroadcast(it);
						}
						// This is overwritten at the isPlaying() check below, so progress is
						// sampled only once the player reports it is playing.
						seekChange = true;
						break;
					case 2:
						// Pause and stop both let the WiFi lock go, because nothing is streaming
						// any more.
						if (wifiLock.isHeld()) {
							wifiLock.release();
						}
						player.pause();
						break;
					case 3:
						if (wifiLock.isHeld()) {
							wifiLock.release();
						}
						
						player.stop();
						break;
					case 4:
						player.continuePlay();
						seekChange = true;
						break;
					}
					// Cleared only after the player call, so a command set while the player is
					// working is not lost until this point.
					stateChange = false;
					handler.sendEmptyMessage(0);// 通知

					try {
						// The notification is rebuilt on a pool thread that reads the queue when
						// it runs, not when it was scheduled. Only an exception from scheduling is
						// caught here.
						ThreadManager.getShortPool().execute(new Runnable() {
							@Override
							public void run() {
								notifiTitle = serviceMusicList.get(
										servicePosition).getMusicName();
								notifiArtist = serviceMusicList.get(
										servicePosition).getArtist();
								notifiPic = serviceMusicList.get(servicePosition).getSinger_img_path();
								showButtonNotify(notifiTitle, notifiArtist,notifiPic);

							}

						});

					} catch (Exception e) {
						
					}

				}
				// Progress is polled only during playback. While paused or stopped the loop falls
				// through to the idle sleep.
				if (player.isPlaying()) {
					seekChange = true;
				} else {
					seekChange = false;
				}

				if (seekChange) {// 处理播放进度，因需及时更新还未加入到线程池中
					progress = player.getPlayCurrentTime();
					max = player.getPlayDuration();
					time = FormatUtil.formatTime(progress);
					seekChange = false;
					try {
						Thread.sleep(100);
						// Marks playback as near its end so onCompletion may advance. For example,
						// max 180000 and progress 179500 differ by 500, which is within 1000, so
						// isnext becomes false. The second branch covers progress that runs past
						// max by up to 1000.
						if (max != 0 && progress != 0 && max >= progress && max - progress <= 1000) {
							isnext = false;
						}else if (max != 0 && progress != 0 && progress >= max && progress-max <= 1000) {
							isnext = false;
					}
						handler.sendEmptyMessage(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else if (!stateChange) {
					// Idle or paused, the loop waits as long between checks rather than spin.
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/** A stream that could not start: the WiFi lock is let go and playback reads as stopped. */
	private void streamFailed(Exception e) {
		Log.e("ElbeNia", "playInternet error", e);
		if (wifiLock.isHeld()) {
			wifiLock.release();
		}
		state = 3;
	}

	/**
	 * Skips a null receiver and one already registered here, so the pager receivers are registered
	 * at most once and recorded for onDestroy.
	 */
	private void registerPagerReceiver(BroadcastReceiver br, IntentFilter filter) {
		if (br != null && !pagerReceivers.contains(br)) {
			registerReceiver(br, filter);
			pagerReceivers.add(br);
		}
	}

	/**
	 * Restarts the polling thread after pause, close or an error cleared isRun. Most actions call
	 * it first so the change they make is acted on.
	 */
	private void isThreadisRunning() {
		if (!isRun) {
			isRun = true;
			new Thread(this).start();
		}
	}

	public class PlayerReceiver extends BroadcastReceiver {
		@Override
		public synchronized void onReceive(Context context, Intent intent) {
			// Broadcasts arriving within 13 ms of the last handled one are ignored. Only handled
			// broadcasts update temptime.
			if (System.currentTimeMillis() - temptime > 13) {
				String action = intent.getAction();
				if (action.equals(ACTION_PLAY_ITEM)) {
					LogUtils.d("ACTION_PLAY_ITEM-------");

					// When both getBoolean2 and getBoolean3 are false, the home and FM pager
					// receivers are registered for com.elbenia.music and each is sent an empty
					// message.
					boolean flag2 = BaseApplication.getApplication().getBoolean2();
					boolean flag4 = BaseApplication.getApplication().getBoolean3();
					if (!flag2&&!flag4) {
						BroadcastReceiver br = HomePager.mReceiver;
						IntentFilter filter = new IntentFilter();
						filter.addAction("com.elbenia.music");
						registerPagerReceiver(br, filter);
						Intent i = new Intent("com.elbenia.music");
						i.putExtra("message", "");
						sendBroadcast(i);
						LogUtils.e("isNextMusicPlay----" + isNextMusicPlay);
						BroadcastReceiver br1 = FMPager.myReceiver;
						IntentFilter filter1 = new IntentFilter();
						filter1.addAction("com.elbenia.music");
						registerPagerReceiver(br1, filter1);
						Intent i1 = new Intent("com.elbenia.music");
						i1.putExtra("message", "");
						sendBroadcast(i1);
						LogUtils.e("isNextMusicPlay----" + isNextMusicPlay);
					}
					// An empty list does nothing. Otherwise the queue and position are replaced
					// and state 1 starts the chosen track.
					if (intent.getParcelableArrayListExtra("musicList")
							.size() != 0) {
						isThreadisRunning();
						where = intent.getStringExtra("where");
						serviceMusicList = intent
								.getParcelableArrayListExtra("musicList");
						servicePosition = intent.getIntExtra("position", 0);
						state = 1;
						stateChange = true;
						handler.sendEmptyMessage(0);

						// isnext stops a completion event from the previous track from advancing
						// the new queue.
						isnext = true;
						progress = 0;
						secondprogress = 0;
						time = "00:00";
						max = 0;
						// Resets the progress snapshot at once, so the seek bar shows zero before
						// the new track reports its time.
						handler.sendEmptyMessage(1);// 解决seekbar 跳动 bug
					}
				} else if (action.equals(ACTION_PLAY_BUTTON)) {

					// 因为如果没有歌曲信息无法播放，故添加点击暂停按钮没有效果
					// 首先判断线程是否在运行
					isThreadisRunning();
					if (serviceMusicList != null) {
						LogUtils.d("state---------" + state);
						// Toggles the state: 1 and 4 become 2 (pause), 2 becomes 4 (resume) and 3
						// becomes 1 (play from the start). The play icon follows, and state 0 is
						// left unchanged.
						switch (state) {
						// No break: case 1 falls through into case 4 and also pauses.
						case 1:
							if (mRemoteViews != null) {
								mRemoteViews.setImageViewResource(
										R.id.notifi_play, R.drawable.bar_play);
							}

						case 4:
							state = 2;
							if (mRemoteViews != null) {
								mRemoteViews.setImageViewResource(
										R.id.notifi_play, R.drawable.bar_play);
							}
							break;
						case 2:
							state = 4;
							if (mRemoteViews != null) {
								mRemoteViews.setImageViewResource(
										R.id.notifi_play, R.drawable.bar_pause);
							}
							break;
						case 3:
							state = 1;
							if (mRemoteViews != null) {
								mRemoteViews.setImageViewResource(
										R.id.notifi_play, R.drawable.bar_pause);
							}
							break;
						}
						stateChange = true;
						handler.sendEmptyMessage(0);// 通知UI改变
					}
				} else if (action.equals(ACTION_PLAY_PREVIOUS)) {
					isThreadisRunning();
					if (serviceMusicList != null) {
						// Wraps around, so position 0 in a queue of 5 goes to 4.
						if (servicePosition == 0) {
							servicePosition = serviceMusicList.size() - 1;
						} else {
							servicePosition--;
						}

						isnext = true;
						state = 1;
						if (mRemoteViews != null) {
							mRemoteViews.setImageViewResource(R.id.notifi_play,
									R.drawable.bar_pause);
						}
						stateChange = true;
						handler.sendEmptyMessage(0);

						progress = 0;
						secondprogress = 0;
						time = "00:00";
						max = 0;
						handler.sendEmptyMessage(1);// 解决seekbar 跳动 bug
					}
				} else if (action.equals(ACTION_PLAY_NEXT)) {
					isThreadisRunning();
					boolean flag1 = BaseApplication.getApplication().getBoolean2();
					int number = BaseApplication.getApplication().getInt3();
					boolean flag3 = BaseApplication.getApplication().getBoolean3();
					// Only at queue position 4, one pager receiver is registered and sent
					// com.elbenia.music, picked by getBoolean2 and getBoolean3. The FM pager
					// receiver gets getInt3 as its message.
					if (servicePosition==4) {
						if (!flag1&&flag3) {
							BroadcastReceiver br = HomePager.mReceiver;
							IntentFilter filter = new IntentFilter();
							filter.addAction("com.elbenia.music");
							registerPagerReceiver(br, filter);
							Intent i = new Intent("com.elbenia.music");
							i.putExtra("message", "");
							sendBroadcast(i);
							LogUtils.e("isNextMusicPlay----" + isNextMusicPlay);
						}else if (flag1&&!flag3) {
							BroadcastReceiver br1 = FMPager.myReceiver;
							IntentFilter filter1 = new IntentFilter();
							filter1.addAction("com.elbenia.music");
							registerPagerReceiver(br1, filter1);
							Intent i1 = new Intent("com.elbenia.music");
							i1.putExtra("message", number+"");
							sendBroadcast(i1);
							LogUtils.e("isNextMusicPlay----" + isNextMusicPlay);
						}
					}
					

					if (mRemoteViews != null) {
						mRemoteViews.setImageViewResource(R.id.notifi_play,
								R.drawable.bar_pause);
					}
					if (serviceMusicList != null) {
						if (!isNextOnePlay) {
							// Random mode may pick the current index again. Repeat mode keeps the
							// position and restarts it. In-order mode wraps from the last index to
							// 0.
							switch (mode) {
							case 0:
								if (serviceMusicList.size() > 1) {
									servicePosition = random
											.nextInt(serviceMusicList.size());
								}
								state = 1;
								break;
							case 1:
								state = 1;
								break;
							case 3:
								if (servicePosition == serviceMusicList.size() - 1) {
									servicePosition = 0;
								} else {
									servicePosition++;
								}
								state = 1;
								break;
							}
						} else {
							// Moves onto the track ACTION_NEXT_ONE inserted, ignoring mode, and
							// clears the flag so later advances follow the mode again.
							servicePosition++;
							isNextOnePlay = false;
							state = 1;
						}
						isnext = true;

						stateChange = true;
						handler.sendEmptyMessage(0);

						progress = 0;
						secondprogress = 0;
						time = "00:00";
						max = 0;
						handler.sendEmptyMessage(1);
					}
				} else if (action.equals(ACTION_NOTIFY_CLOSE)) {
					isThreadisRunning();
					// Removes the notification, pauses directly and stops the loop. stateChange
					// stays false because the pause has already been done here.
					if (notiManager != null) {
						notiManager.cancel(0);
						player.pause();
						isRun = false;
						state = 2;
						stateChange = false;
						handler.sendEmptyMessage(0);
					}

				} else if (action.equals(ACTION_NOTIFY_CLICK)) {
					isThreadisRunning();
					LogUtils.e("获取到包名了");
					ActivityManager mActivityManager= (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE); 
					// Remembers the top activity's class name for the notification's tap intent. A
					// name without Activity falls back to the last one remembered.
					runningActivity = mActivityManager.getRunningTasks(1).get(0).topActivity.getClassName();
					if (runningActivity.contains("Activity")) {
						runningActivity2=runningActivity;
					}else {
						runningActivity=runningActivity2;
					}

					if (serviceMusicList != null) {

						notifiTitle = serviceMusicList.get(servicePosition)
								.getMusicName();
						notifiArtist = serviceMusicList.get(servicePosition)
								.getArtist();
						notifiPic = serviceMusicList.get(servicePosition).getSinger_img_path();
						showButtonNotify(notifiTitle, notifiArtist, notifiPic);
				
						
					}

				} else if (action.equals(ACTION_MODE)) {
					isThreadisRunning();
					Log.i("ElbeNia", "收到播放模式更改广播，当前播放模式为" + mode);

					// A mode outside 0, 1 and 3 is left unchanged but is still broadcast.
					switch (mode) {
					case 0:
						mode = 1;
						ToastShow.toastShow(context, "单曲循环");
						break;
					case 1:
						mode = 3;
						ToastShow.toastShow(context, "顺序播放");
						break;
					case 3:
						mode = 0;
						ToastShow.toastShow(context, "随机播放");
						break;
					}
					modeChange = true;

					if (modeChange) {
						handler.sendEmptyMessage(2);
						modeChange = false;
					}

				} else if (action.equals(ACTION_SEEKBAR)) {
					isThreadisRunning();
					// Without a progress extra it seeks to the current progress. seekChange makes
					// the loop send the new position if the player is playing.
					int seekTime = intent.getIntExtra("progress", progress);
					Log.i("ElbeNia", "接收到seekbar广播了seekTime" + seekTime);
					player.seekToMusic(seekTime);
					seekChange = true;

				} else if (action.equals(ACTION_NEXT_ONE)) {
					isThreadisRunning();
					MusicInfo mi = intent.getParcelableExtra("nextPlayOne");
					if (serviceMusicList != null) {
						// Inserts the track right after the current one, so position + 1 is where
						// the next advance lands. With no queue it becomes a one-track queue and
						// plays at once.
						serviceMusicList.add(servicePosition + 1, mi);
						isNextOnePlay = true;
						LogUtils.d("信息。。。。。" + mi.getMusicName());
						handler.sendEmptyMessage(0);
					} else {
						serviceMusicList = new ArrayList<MusicInfo>();
						serviceMusicList.add(mi);
						servicePosition = 0;
						isnext = true;
						state = 1;
						stateChange = true;
						handler.sendEmptyMessage(0);

						progress = 0;
						secondprogress = 0;
						time = "00:00";
						max = 0;
						handler.sendEmptyMessage(1);// 解决seekbar 跳动 bug

					}
				} else if (action.equals(ACTION_PLAY_ERROE)) {
					LogUtils.d("ACTION_PLAY_ERROE-------1");
					LogUtils.d("ACTION_PLAY_ERROE-------2");
					// Stops the loop and marks the track stopped without running player.stop().
					// max is kept, while progress and time go back to zero.
					isRun = false;
					if (wifiLock.isHeld()) {
						wifiLock.release();
					}
					state = 3;
					stateChange = false;
					handler.sendEmptyMessage(0);

					progress = 0;
					secondprogress = 0;
					time = "00:00";
					handler.sendEmptyMessage(1);
				} else if (action.equals(ACTION_PLAY_PAUSE)) {
					// 首先判断线程是否在运行
					isThreadisRunning();
					if (serviceMusicList != null) {
						player.pause();

						isRun = false;
						state = 2;
						stateChange = false;
						handler.sendEmptyMessage(0);
					}
				} else if (action.equals(ACTION_SEEKBAR_SECOND)) {
					// The extra key is read exactly as spelled. max is refreshed so the buffer bar
					// has a scale.
					secondprogress = intent.getIntExtra("secondprograss", 0);
					max = player.getPlayDuration();
					handler.sendEmptyMessage(1);
					
				}else if (action.equals(ACTION_LOCAL_MUSIC_PLAY)) {
					if (serviceMusicList != null) {
						// 只处理正在播放本地歌曲的情况
						if (serviceMusicList.get(servicePosition).getWhere().equals("local")) {
							// 拿到删除的集合
							ArrayList<MusicInfo> alist = intent
									.getParcelableArrayListExtra("deletemusic");
							// 判断删除的队列中有没有正在播放的歌曲
							if (alist.contains(serviceMusicList
									.get(servicePosition))) {
								LogUtils.d("一--------------");
								// 从播放队列中移除被删除的歌曲
								for (MusicInfo musicInfo : alist) {
									if (serviceMusicList.contains(musicInfo)) {
										if (serviceMusicList.indexOf(musicInfo) < servicePosition) {
											servicePosition--;
										}
										serviceMusicList.remove(musicInfo);
									}
								}
								// When nothing is left the queue goes back to null, the player is
								// reset and the loop stops, as if nothing had been queued.
								if (serviceMusicList.size()==0) {
									serviceMusicList=null;
									player.reset();
									
									isRun = false;
									state = 3;
									stateChange = false;
									handler.sendEmptyMessage(0);

									progress = 0;
									secondprogress = 0;
									time = "00:00";
									handler.sendEmptyMessage(1);
									return;
								}else {
									if (serviceMusicList != null
											&& serviceMusicList.size() > 0) {
										if (!isNextOnePlay) {
											switch (mode) {
											case 0:

												if (serviceMusicList.size() > 1) {
													servicePosition = random
															.nextInt(serviceMusicList
																	.size());
												} else if (serviceMusicList.size() == 1) {
													servicePosition = 0;
												}
												state = 1;
												break;
											case 1:
												if (servicePosition >= serviceMusicList
														.size() - 1) {
													servicePosition = 0;
												} else {
													servicePosition = servicePosition + 1;
												}
												state = 1;
												break;
											case 3:

												if (--servicePosition >= serviceMusicList
														.size() - 1) {
													servicePosition = 0;
												} else {
													servicePosition = servicePosition + 1;
												}

												state = 1;
												break;
											}
										}else {
											servicePosition++;
											isNextOnePlay = false;
											state = 1;
										}
										isnext = true;

										stateChange = true;
										handler.sendEmptyMessage(0);

										progress = 0;
										secondprogress = 0;
										time = "00:00";
										max = 0;
										handler.sendEmptyMessage(1);// 解决seekbar
																	// 跳动 bug
									}
								}
								
								
							} else {
								// 正在播放的位置不变
								LogUtils.d("一--------------");
								for (MusicInfo musicInfo : alist) {
									if (serviceMusicList.contains(musicInfo)) {
										if (serviceMusicList.indexOf(musicInfo) < servicePosition) {
											servicePosition--;
										}
										serviceMusicList.remove(musicInfo);
									}
								}
								// 不需要改变播放状态，通知播放页面UI更新
								handler.sendEmptyMessage(0);
							}
						}
					}
				}
				temptime = System.currentTimeMillis();
			}
		}

	}

	/**
	 * Each register method calls the new listener once with the current values before adding it,
	 * so it does not wait for the next change.
	 */
	public static void registerStateChangeListener(OnPlayerStateChangeListener l) {
		// 初次注册更新数据一遍
		l.onStateChange(state, mode, serviceMusicList, servicePosition);
		stateListeners.add(l);
		Log.e("ElbeNia", "注册stateChange的监听，当前一共有" + stateListeners.size() + "个");
	}

	public static void registerSeekChangeListener(OnSeekChangeListener l) {
		l.onSeekChange(progress, secondprogress, max, time, duration);
		seekListenerList.add(l);
		Log.d("ElbeNia", "注册seekChange的监听，当前一共有" + seekListenerList.size() + "个");
	}

	public static void registerModeChangeListener(OnModeChangeListener l) {
		l.onModeChange(mode);
		modeListenerList.add(l);
		Log.d("ElbeNia", "注册ModeChange，当前一共有" + modeListenerList.size() + "个");
	}

	public static void unRegisterStateChangeListener(OnPlayerStateChangeListener l) {
		stateListeners.remove(l);
		Log.d("ElbeNia", "解除注册listener，当前一共有" + stateListeners.size() + "个");
	}

	public static void unRegisterSeekChangeListener(OnSeekChangeListener l) {
		seekListenerList.remove(l);
		Log.d("ElbeNia", "解除注册seekChange，当前一共有" + seekListenerList.size() + "个");
	}

	public static void unRegisterModeChangeListener(OnModeChangeListener l) {
		modeListenerList.remove(l);
		Log.d("ElbeNia", "解除注册modeChange，当前一共有" + modeListenerList.size() + "个");
	}

	/**
	 * 停止服务
	 */
	@Override
	public boolean stopService(Intent name) {

		// Both overrides act only when this service calls stopService or unbindService itself.
		// They assume a notification was already shown, because they use notiManager without a
		// null check.
		notiManager.cancel(0);

		unregisterReceiver(receiver);
		LogUtils.e("PlayerService 停止!!!!");

		return super.stopService(name);
	}

	@Override
	public void unbindService(ServiceConnection conn) {

		super.unbindService(conn);
		LogUtils.e("PlayerService 解绑停止!!!!");
		notiManager.cancelAll();
	}

	@Override
	public void onDestroy() {
		LogUtils.e("PlayerService销毁!!!!");
		// Teardown order: the receivers go first so no broadcast restarts the loop, then the loop
		// stops, the WiFi lock and audio focus are given back, and the notification is removed.
		unregisterReceiver(receiver);// 销毁广播接收
		for (BroadcastReceiver br : pagerReceivers) {
			unregisterReceiver(br);
		}
		pagerReceivers.clear();
		isRun = false;
		if (wifiLock.isHeld()) {
			wifiLock.release();
		}
		audioManager.abandonAudioFocus(this);
		// The MediaPlayer is static and shared by every PlayerHelper, so a later service would get
		// a released one: it is reset, which ends playback and drops its source.
		player.reset();
		// notiManager is set only when a notification has been shown, so it is fetched here if
		// none was.
		if (notiManager == null) {
			notiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		}
		
		notiManager.cancelAll();
	}

	// 播放完成时调用
	@Override
	public void onCompletion(MediaPlayer mp) {

		// Advances the queue only when run() saw the track near its end. Otherwise only
		// stateChange is raised, so run() repeats the current state at the current position.
		if (!isnext) {
			if (!isNextOnePlay) {
				isNextMusicPlay = true;
					boolean flag1 = BaseApplication.getApplication().getBoolean2();
					int number = BaseApplication.getApplication().getInt3();
					boolean flag3 = BaseApplication.getApplication().getBoolean3();
					if (servicePosition==4) {
						if (!flag1&&flag3) {
							BroadcastReceiver br = HomePager.mReceiver;
							IntentFilter filter = new IntentFilter();
							filter.addAction("com.elbenia.music");
							registerPagerReceiver(br, filter);
							Intent i = new Intent("com.elbenia.music");
							i.putExtra("message", "");
							sendBroadcast(i);
							LogUtils.e("isNextMusicPlay----" + isNextMusicPlay);
						}else if (flag1&&!flag3) {
							BroadcastReceiver br1 = FMPager.myReceiver;
							IntentFilter filter1 = new IntentFilter();
							filter1.addAction("com.elbenia.music");
							registerPagerReceiver(br1, filter1);
							Intent i1 = new Intent("com.elbenia.music");
							i1.putExtra("message", number+"");
							sendBroadcast(i1);
							LogUtils.e("isNextMusicPlay----" + isNextMusicPlay);
						}
					}
					
					// The same rules as ACTION_PLAY_NEXT: random may repeat, repeat-one restarts,
					// and in order wraps from the last index to 0.
					switch (mode) {
				case 0:

					if (serviceMusicList.size() > 1) {
						servicePosition = random.nextInt(serviceMusicList.size());
					}
					state = 1;
					break;
				case 1:// 单曲循环

					state = 1;

					break;
				case 3:// 顺序播放

					if (servicePosition == serviceMusicList.size() - 1) {
						servicePosition = 0;

					} else {
						servicePosition++;
					}
					state = 1;
					break;
				}
			}else {
				// Steps onto the inserted track without setting state, so run() carries out
				// whatever command is current at the new position.
				servicePosition++;
				isNextOnePlay = false;
			}
			
		}
		stateChange = true;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
		case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
		case AudioManager.AUDIOFOCUS_GAIN:
			if (!player.isPlaying() && mPausedByTransientLossOfFocus) {
				mPausedByTransientLossOfFocus = false;
				state = 4;
				stateChange = true;
				handler.sendEmptyMessage(0);
			}
			// Resume playback
			break;

		case AudioManager.AUDIOFOCUS_LOSS:
			if (player.isPlaying()) {
				mPausedByTransientLossOfFocus = false;
				state = 2;
				stateChange = true;
				handler.sendEmptyMessage(0);
			}
			break;

		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			if (player.isPlaying()) {
				mPausedByTransientLossOfFocus = true;
				state = 2;
				stateChange = true;
				handler.sendEmptyMessage(0);
			}

			break;
		}
	}

	
}
