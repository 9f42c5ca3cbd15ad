/*
 * Drives PlayerService through the running app. StartRun launches the main activity, starts
 * playback and runs the looper, handing back whichever activity is current after each step. The
 * tests then read the service's static fields and the shadowed MediaPlayer to check the data
 * source, play state, position and mode, and check the mini player's text, the notification and
 * the recently played count. MusicApiServer is reset before each test and StartRun.stop tears
 * everything down after it.
 */
package com.elbenia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.StartRun;
import com.elbenia.bean.MusicInfo;
import com.elbenia.localmusic.DatabaseHelper;
import com.elbenia.localmusic.RecentlyPlayDao;
import com.elbenia.stub.MusicApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

/** PlayerService from the program's start: a list played, its controls, the notification and the play-mode rules. */
@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {
    /**
     * Each step's activity comes back from start.run or start.play and must be used from then on,
     * because a click may open another activity.
     */
    private final StartRun start = new StartRun();

    @Before
    public void startServer() throws Exception {
        MusicApiServer.startForTests().reset();
    }

    @After
    public void stopPlayer() throws Exception {
        StartRun.stop();
    }

    /**
     * The MediaPlayer the service currently owns, read through its static player field.
     */
    static MediaPlayer media() {
        return PlayerService.player.getMyMedia();
    }

    /**
     * All texts of the mini player bar; the assertions expect them in the form "title | artist".
     */
    static String song(Activity main) {
        return StartRun.texts(main.findViewById(R.id.player_mini_ctrl));
    }

    @Test
    public void playsAListStreamedFromTheStandInAndRecordsItAsRecentlyPlayed() throws Exception {
        Activity main = start.launchMain();
        main.findViewById(R.id.rb_my_music).performClick();
        // Playback starts at index 1 of the list shown after 300 ms on the my-music tab.
        main = start.play(start.run(main, 300), 1);
        assertEquals(DataSource.toDataSource("http://api.music.example/mp3/1002.mp3"), shadowOf(media()).getDataSource());
        assertTrue(media().isPlaying());
        assertEquals("晚风 | 林夏", song(main));
        // One play adds one recently played row, and the tab's counter label shows that same
        // count.
        assertEquals(1, new RecentlyPlayDao(main).getDataCount());
        assertEquals("1首", ((TextView) main.findViewById(R.id.recent_music_num)).getText().toString());

        // The notification is posted with id 0; applying its RemoteViews to a FrameLayout inflates
        // real views whose buttons can be clicked, and each click fires that button's pending
        // intent.
        Notification notification = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(0);
        View view = notification.contentView.apply(main, new FrameLayout(main));
        assertEquals("晚风", ((TextView) view.findViewById(R.id.notifi_song)).getText().toString());
        // Next and then prev, each given 500 ms, must come back to the song first played.
        view.findViewById(R.id.notifi_next).performClick();
        main = start.run(main, 500);
        assertEquals("远方的灯 | 周远", song(main));
        view.findViewById(R.id.notifi_prev).performClick();
        main = start.run(main, 500);
        assertEquals("晚风 | 林夏", song(main));
        // The play button toggles, so tapping it while playing pauses.
        view.findViewById(R.id.notifi_play).performClick();
        main = start.run(main, 300);
        assertFalse(media().isPlaying());
        // Close removes notification 0 altogether, so getNotification returns null.
        view.findViewById(R.id.notifi_close).performClick();
        main = start.run(main, 300);
        assertNull(shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0));
    }

    @Test
    public void theMiniPlayerPausesResumesSkipsSeeksAndPlaysAQueuedSongNext() throws Exception {
        Activity main = start.play(start.launchMain(), 0);
        View bar = main.findViewById(R.id.player_mini_ctrl);
        bar.findViewById(R.id.activity_main_ib_play).performClick();
        main = start.run(main, 300);
        assertFalse(media().isPlaying());
        // State 2 is what PlayerService holds while paused, as the sleep timer test also asserts.
        assertEquals(2, PlayerService.state);
        bar.findViewById(R.id.activity_main_ib_play).performClick();
        main = start.run(main, 300);
        assertTrue(media().isPlaying());

        SeekBar seek = (SeekBar) main.findViewById(R.id.mini_player_seek);
        // fromUser is true, so the listener seeks to 30000 ms; the checks use >= because playback
        // moves on during the 300 ms run.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 30000, true);
        main = start.run(main, 300);
        assertTrue(media().getCurrentPosition() >= 30000);
        assertTrue(seek.getProgress() >= 30000);

        MusicInfo queued = StartRun.songs().get(2);
        // The cast picks the putExtra(String, Parcelable) overload; this broadcast queues a song
        // for the next skip.
        main.sendBroadcast(new Intent(PlayerService.ACTION_NEXT_ONE).putExtra("nextPlayOne", (android.os.Parcelable) queued));
        main = start.run(main, 100);
        // This next plays the queued song, and the service position then reads 1; the next after
        // that moves on to the title asserted below.
        bar.findViewById(R.id.activity_main_ib_next).performClick();
        main = start.run(main, 500);
        assertEquals("远方的灯 | 周远", song(main));
        assertEquals(1, PlayerService.servicePosition);
        bar.findViewById(R.id.activity_main_ib_next).performClick();
        main = start.run(main, 500);
        assertEquals("晚风 | 林夏", song(main));
    }

    /**
     * Builds a local MusicInfo whose id and songid agree and whose path follows from the id, e.g.
     * 77 gives "/sdcard/Music/77.mp3".
     */
    private static MusicInfo local(long songid, String name) {
        MusicInfo song = new MusicInfo();
        song.setId(String.valueOf(songid));
        song.setSongid(songid);
        song.setMusicName(name);
        song.setArtist("本地");
        song.setPath("/sdcard/Music/" + songid + ".mp3");
        song.setWhere("local");
        return song;
    }

    @Test
    public void aLocalSongPlaysFromItsFileAndOneGoneFromTheDeviceIsSkipped() throws Exception {
        Activity main = start.launchMain();
        // Only songid 77 gets a row in table_local_music, so song 78 is the one gone from the
        // device.
        ContentValues row = new ContentValues();
        row.put("songid", 77);
        DatabaseHelper.getInstance(main).insert("table_local_music", null, row);
        ArrayList<MusicInfo> songs = new ArrayList<MusicInfo>();
        songs.add(local(78, "已删除"));
        songs.add(local(77, "本地歌曲"));
        // Position 0 points at the missing song, so the service must drop it before anything can
        // play.
        main.sendBroadcast(new Intent(PlayerService.ACTION_PLAY_ITEM).putParcelableArrayListExtra("musicList", songs)
                .putExtra("position", 0).putExtra("where", "local"));
        // The play is handled on its own: the next that the worker sends itself for the song it drops waits
        // until the worker is done (it clears stateChange last) and the receiver's 13 ms de-bounce is past.
        for (int task = 0; task < 100 && PlayerService.serviceMusicList == null; task++) {
            // One main-looper task at a time, up to 100, stopping as soon as the service has taken
            // the list.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // stateChange is cleared on the worker thread, not the looper, so the wait is in
        // wall-clock time: 10 ms steps up to 5000 ms.
        for (int waited = 0; waited < 5000 && PlayerService.stateChange; waited += 10) {
            Thread.sleep(10);
        }
        // 100 ms of clock time is well past the 13 ms de-bounce.
        ShadowSystemClock.advanceBy(Duration.ofMillis(100));
        final DataSource file = DataSource.toDataSource("/sdcard/Music/77.mp3");
        // Runs until the file is the data source and is playing, for up to 5000 ms.
        main = start.runUntil(main, () -> file.equals(shadowOf(media()).getDataSource()) && media().isPlaying(), 5000);
        assertEquals(file, shadowOf(media()).getDataSource());
        assertTrue(media().isPlaying());
        // The missing song has been dropped, which leaves one song in the list.
        assertEquals(1, PlayerService.serviceMusicList.size());
    }

    /** Lets the song play to its end (the worker must see its last second before the completion). */
    private Activity playToTheEnd(Activity activity) throws Exception {
        // Idles for what is left up to 59600 ms of play; from position 20000, for example, that is
        // 39600 ms. The sleep then gives the worker thread real time before the completion is run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(59600 - media().getCurrentPosition()));
        Thread.sleep(300);
        return start.run(activity, 800);
    }

    @Test
    public void modesCycleOrderShuffleRepeatOneAndTheEndOfASongPlaysTheNextByMode() throws Exception {
        // Index 2 is the last of the three songs, so reaching its end in order mode wraps to the
        // first.
        Activity main = start.play(start.launchMain(), 2);
        main = playToTheEnd(main);
        assertEquals("order wraps to the first song", "夏日来信 | 林夏", song(main));

        // The list button opens the dialog that holds the mode button.
        main.findViewById(R.id.player_mini_ctrl).findViewById(R.id.activity_main_ib_list).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView mode = (ImageView) dialog.findViewById(R.id.player_list_ivMode_dialog);
        // The three arrays line up by index: each tap on the mode button moves one step, order to
        // shuffle to repeat one to order, with its toast, mode value and icon, and the dialog
        // title becomes that toast followed by "(3首)".
        String[] toasts = {"随机播放", "单曲循环", "顺序播放"};
        int[] modes = {0, 1, 3};
        int[] icons = {R.drawable.player_xunhuan_random, R.drawable.player_xunhuan_one, R.drawable.player_xunhuan_all};
        for (int i = 0; i < 3; i++) {
            mode.performClick();
            main = start.run(main, 200);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(modes[i], PlayerService.mode);
            assertEquals(icons[i], shadowOf(mode.getDrawable()).getCreatedFromResId());
            assertTrue(((TextView) dialog.findViewById(R.id.player_title_txtTitle_dialog)).getText().toString()
                    .equals(toasts[i] + "(3首)"));
            // In shuffle: 30 s into the song, a pause and a resume, then next. A position under
            // 5000 ms shows the new song did not carry over the old one's 30 s, and the data
            // source must be the path of the song at the new servicePosition.
            if (modes[i] == 0) {
                // after a pause and a resume, the next song starts from its beginning
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
                for (int tap = 0; tap < 2; tap++) {
                    main.findViewById(R.id.player_mini_ctrl).findViewById(R.id.activity_main_ib_play).performClick();
                    main = start.run(main, 300);
                }
                main.sendBroadcast(new Intent(PlayerService.ACTION_PLAY_NEXT));
                main = start.run(main, 500);
                assertTrue(media().isPlaying() && media().getCurrentPosition() < 5000);
                assertEquals(DataSource.toDataSource(StartRun.songs().get(PlayerService.servicePosition).getPath()),
                        shadowOf(media()).getDataSource());
            } else if (modes[i] == 1) {
                // In repeat one, servicePosition must be unchanged after the end, and the same
                // song restarts near 0.
                int position = PlayerService.servicePosition;
                main = playToTheEnd(main);
                assertEquals("repeat one plays the same song again", position, PlayerService.servicePosition);
                assertTrue(media().isPlaying() && media().getCurrentPosition() < 5000);
            }
        }
    }
}
