/*
 * Opens the full player from the main screen's mini-player against a local music API server and
 * checks what it shows and does. That covers the song text, the cover, the parsed lyric rows,
 * seeking, the track controls, play mode, the playlist panel, favouriting, download, and jumps
 * back to the singer and album pages on the main screen. StartRun launches the main activity,
 * starts playback at a list position, runs for a given time and returns the activity the test goes
 * on with. The server keeps a record of every request, so the tests can assert on the exact URLs.
 * The main activity is kept in a field so one test can reopen the player several times from the
 * same main screen.
 */
package com.elbenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.StartRun;
import com.elbenia.localmusic.LoveDao;
import com.elbenia.lyric.LrcRow;
import com.elbenia.lyric.LrcView;
import com.elbenia.service.PlayerService;
import com.elbenia.stub.MusicApiServer;
import com.elbenia.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

/** The full player opened from the mini-player: the song, its cover and lyrics, its controls and actions. */
@RunWith(RobolectricTestRunner.class)
public class PlayerAndLyricActivityTest {
    /**
     * One helper per test instance; every launch and every timed run in this class goes through
     * it.
     */
    private final StartRun start = new StartRun();
    private MusicApiServer server;

    @Before
    public void startServer() throws Exception {
        // The server is started and reset before each test, so each test begins from the same
        // server state.
        server = MusicApiServer.startForTests();
        server.reset();
    }

    @After
    public void stopPlayer() throws Exception {
        // StartRun.stop runs after every test, including a failing one.
        StartRun.stop();
    }

    /**
     * Set by the first openPlayer call and reused after that, so later calls only click the
     * mini-player again; once it is set, the position argument is ignored.
     */
    private Activity main;

    private Activity openPlayer(int position) throws Exception {
        if (main == null) {
            main = start.play(start.launchMain(), position);
        }
        main.findViewById(R.id.player_mini_ctrl).performClick();
        // The player is expected in front after 1000 ms have been run.
        return start.run(main, 1000);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads a private LrcView field by name from the player's lyric_view, for example mRows for
     * the parsed lines or mCurrentRow for the highlighted index.
     */
    private static Object lyrics(Activity player, String field) throws Exception {
        Field rows = LrcView.class.getDeclaredField(field);
        rows.setAccessible(true);
        return rows.get(player.findViewById(R.id.lyric_view));
    }

    @Test
    public void showsTheSongWithItsLyricsFollowingTheTimeAndItsControlsDriveThePlayer() throws Exception {
        Activity player = openPlayer(0);
        assertTrue(player instanceof PlayerAndLyricActivity);
        assertEquals("夏日来信", text(player, R.id.play_mid_title));
        assertEquals("林夏", text(player, R.id.tv_singer));
        assertEquals("夏日来信", text(player, R.id.tv_album));
        assertEquals("歌手:林夏", text(player, R.id.tv_player_singer_name_item));
        // Opening the player at position 0 must fetch song 1001 through action=Play.
        assertTrue(server.requests().contains("GET http://api.music.example/android/apihandler.ashx?action=Play&sid=1001"));
        ImageView cover = (ImageView) player.findViewById(R.id.player_img);
        // The cover must be an image that was loaded rather than the default album resource, and
        // it must be laid out with a height of more than one pixel.
        assertTrue(shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.default_album_pic300);
        assertTrue(cover.getHeight() > 1);
        List<?> rows = (List<?>) lyrics(player, "mRows");
        // Four lyric rows, the first of which is the "title - singer" header line.
        assertEquals(4, rows.size());
        assertEquals("夏日来信 - 林夏", ((LrcRow) rows.get(0)).content);

        SeekBar seek = (SeekBar) player.findViewById(R.id.player_seek);
        // Calls the listener directly with fromUser true, as a drag would, to move to 6500 ms;
        // after 300 ms the player position is at least 6500 and the lyric highlight is on row 1.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 6500, true);
        player = start.run(player, 300);
        assertTrue(PlayerService.player.getPlayCurrentTime() >= 6500);
        assertEquals(1, lyrics(player, "mCurrentRow"));

        // Next and then previous bring back the first song, which shows the two controls step
        // through the same list.
        player.findViewById(R.id.ib_Player_next).performClick();
        player = start.run(player, 500);
        assertEquals("晚风", text(player, R.id.play_mid_title));
        player.findViewById(R.id.ib_Player_pre).performClick();
        player = start.run(player, 500);
        assertEquals("夏日来信", text(player, R.id.play_mid_title));
        // Pausing sets imgPlay to the play icon; one tap on mode then sets the random-play icon.
        player.findViewById(R.id.ib_Player_play).performClick();
        player = start.run(player, 300);
        assertEquals(R.drawable.player_play,
                shadowOf(((ImageView) player.findViewById(R.id.imgPlay)).getDrawable()).getCreatedFromResId());
        player.findViewById(R.id.ib_Player_mode).performClick();
        player = start.run(player, 300);
        assertEquals(R.drawable.player_xunhuan_random,
                shadowOf(((ImageView) player.findViewById(R.id.imgMode)).getDrawable()).getCreatedFromResId());

        // title_right opens the playlist panel, whose title names the random mode chosen above and
        // the three songs; tapping row 2 plays the third song.
        player.findViewById(R.id.title_right).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.playlist_fl).getVisibility());
        assertEquals("随机播放(3首)", text(player, R.id.player_title_txtTitle));
        shadowOf((ListView) player.findViewById(R.id.player_lv_list)).performItemClick(2);
        player = start.run(player, 500);
        assertEquals("远方的灯", text(player, R.id.play_mid_title));
    }

    @Test
    public void favouritesToTheDefaultListAfterTheSignInCheckAndDownloadsTheSong() throws Exception {
        // With no rid saved yet, tapping favourite leads to the sign-in screen instead.
        Activity player = openPlayer(1);
        player.findViewById(R.id.player_favs).performClick();
        assertTrue(start.run(player, 300) instanceof UserLoginRegisterActivity);

        // Writing rid, name and imageUrl into preferences makes the user count as signed in; the
        // player is reopened from the same main screen before the next tap.
        SharedPreferencesUtils.setParam(player, "rid", "5001");
        SharedPreferencesUtils.setParam(player, "name", "demo");
        SharedPreferencesUtils.setParam(player, "imageUrl", "http://img.music.example/user/5001.jpg");
        player = openPlayer(1);
        player.findViewById(R.id.player_favs).performClick();
        player = start.run(player, 500);
        assertEquals("已收藏到默认歌单", ShadowToast.getTextOfLatestToast());
        // Each favourite tap changes the local LoveDao count for 1002 (1, then 0) and sends
        // addsong or delsong for user 5001 to the default list gdid=0.
        assertEquals(1, new LoveDao(player).getDataCount("1002"));
        assertTrue(server.requests().contains(
                "GET http://api.music.example/android/ApiHandler.ashx?action=addsong&uid=5001&gdid=0&sids=1002"));
        player.findViewById(R.id.player_favs).performClick();
        player = start.run(player, 500);
        assertEquals("已从默认歌单移除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new LoveDao(player).getDataCount("1002"));
        assertTrue(server.requests().contains(
                "GET http://api.music.example/android/ApiHandler.ashx?action=delsong&uid=5001&gdid=0&sids=1002"));

        // The share button is tapped before download; the download is checked by its toast and by
        // the request for the song's mp3.
        player.findViewById(R.id.player_shares).performClick();
        player.findViewById(R.id.ib_Player_download).performClick();
        player = start.run(player, 500);
        assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().contains("GET http://api.music.example/mp3/1002.mp3"));
    }

    @Test
    public void jumpsToTheSingerAndTheAlbumOfTheSongOnTheMainScreen() throws Exception {
        // Position 2 is the song whose singer is 102 and whose album is 202, going by the requests
        // asserted below.
        Activity player = openPlayer(2);
        player.findViewById(R.id.tv_player_singer_name).performClick();
        // Tapping the singer name finishes the player at once; the singer page then loads on the
        // main screen within the 2000 ms run.
        assertTrue(player.isFinishing());
        start.run(player, 2000);
        assertTrue(server.requests().contains(
                "GET http://api.music.example/Android/ApiHandler.ashx?action=getsingerbysingerid&SingerId=102"));
        // The singer page's visible text must start with the singer's name followed by the
        // favourite label.
        assertTrue(StartRun.shown(R.id.elbenia_main_view_singer).startsWith("周远 | 收藏"));

        player = openPlayer(2);
        player.findViewById(R.id.tv_player_album_name).performClick();
        start.run(player, 2000);
        assertTrue(server.requests().contains("GET http://api.music.example/android/ApiHandler.ashx"
                + "?action=getsongsbyalbumid&AlbumId=202&PageIndex=1&PageSize=999"));
        String album = StartRun.shown(R.id.musiclib_singer_albums_details_view);
        assertTrue(album, album.endsWith("1 | 远方的灯 | 周远 | 2 | 山路 | 周远"));
        // the album's menu is made on the main screen, not on the player that finished
        StartRun.root().findViewById(R.id.rank_ib_detail).performClick();
        // The dialog's base context must be the main activity kept in the field, not the player
        // that finished.
        assertEquals(main, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
    }
}
