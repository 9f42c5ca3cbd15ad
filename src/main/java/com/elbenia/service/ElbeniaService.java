package com.elbenia.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elbenia.R;
import com.elbenia.broadcast.PhoneChageBroadcastAdapter;
import com.elbenia.broadcast.PlayerBroadcasetReceiver;
import com.elbenia.db.CacheDb;
import com.elbenia.entry.Song;
import com.elbenia.entry.SongEntry;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.utils.Utils;
import com.lidroid.xutils.exception.DbException;

/**
 * The player service. Version Y drives it through PlayControl with the actions
 * "com.elbenia.yun.excue.*": it plays PlayerList's queue through NinePlayer, whose PlayerHandler
 * broadcasts tell the screens, and ElbeNiaNotification follows them. A finished song is followed
 * by the next one. Version M drives it with the same commands as "com.elbenia.excue.*" and a
 * SongEntry, which is a Song; its songs are kept as recently played in CacheDb. Its play obeys the
 * Wi-Fi-only switch as PlayControl does for Y, on when never saved, as FourthFragment shows it.
 */
public class ElbeniaService extends Service {
    private static final String YUN_EXCUE = "com.elbenia.yun.excue.";
    /** Version M's actions (Constant.PLAY_EXCUE_*), the same commands under another prefix. */
    private static final String EXCUE = "com.elbenia.excue.";
    private NinePlayer mNinePlayer;
    private NineAudioManager mNineAudioManager;
    private PhoneChageBroadcastAdapter mPhoneChageBroadcastAdapter;
    private ElbeNiaNotification mNotification;

    private PlayerBroadcasetReceiver mPlayerBroadcasetReceiver = new PlayerBroadcasetReceiver() {
        @Override
        public void onPlayComplete() {
            playSong(nextSong());
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mNinePlayer = new NinePlayer(this);
        mNineAudioManager = new NineAudioManager(this, mNinePlayer);
        mPhoneChageBroadcastAdapter = new PhoneChageBroadcastAdapter(this, mNinePlayer);
        mNotification = new ElbeNiaNotification(this);
        mPlayerBroadcasetReceiver.register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getAction();
        if (action != null && action.startsWith(YUN_EXCUE)) {
            onYunAction(action.substring(YUN_EXCUE.length()), intent);
        } else if (action != null && action.equals(EXCUE + "play") && Utils.getNetworkType(this) == 2
                && getSharedPreferences(getString(R.string.app_dir), MODE_PRIVATE).getBoolean("wifi_switch", true)) {
            PlayControl.wifiPrompt(this);
        } else if (action != null && action.startsWith(EXCUE)) {
            onYunAction(action.substring(EXCUE.length()), intent);
        }
        return START_NOT_STICKY;
    }

    private void onYunAction(String action, Intent intent) {
        if (action.equals("play")) {
            playSong((Song) intent.getSerializableExtra("song"));
        } else if (action.equals("pause")) {
            mNinePlayer.pause();
        } else if (action.equals("restart")) {
            mNinePlayer.restart();
        } else if (action.equals("next")) {
            playSong(nextSong());
        } else if (action.equals("last")) {
            playSong(PlayerList.instance().last());
        } else if (action.equals("stop")) {
            mNinePlayer.stop();
        } else if (action.equals("seek")) {
            mNinePlayer.seek(intent.getIntExtra("seek", 0));
        }
    }

    /**
     * A random song in random mode (pref "model_play" 1, or a list started at random), else the
     * one after the current song.
     */
    private Song nextSong() {
        PlayerList playerList = PlayerList.instance();
        if (PreferencesUtils.getSharePreInt(this, "model_play") == 1 || playerList.getRandom()) {
            return playerList.random();
        }
        return playerList.next();
    }

    /**
     * Plays the downloaded file when there is one, else the song's address.
     */
    private void playSong(Song song) {
        if (song == null) {
            return;
        }
        PlayerList.instance().setCurrentSong(song);
        if (song instanceof SongEntry) {
            try {
                CacheDb.instance(this).getDb().saveOrUpdate(song);
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        mNineAudioManager.requestAudioFocus();
        startForeground(1, mNotification.getNotification());
        mNinePlayer.play(Utils.fileIsExists(song.getLocal()) ? song.getLocal() : song.getMp3());
    }

    @Override
    public void onDestroy() {
        mPlayerBroadcasetReceiver.unregister();
        mNotification.clear();
        mPhoneChageBroadcastAdapter.unregisterBroadcast();
        mNinePlayer.stop();
        stopForeground(true);
        super.onDestroy();
    }
}
