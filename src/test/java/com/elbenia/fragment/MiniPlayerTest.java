/*
 * Tests HomeFragment's mini-player bar and its play-list dialog through StartRun, which launches
 * the main activity, runs it for a time and sets the network type. Player state lives in static
 * fields of PlayerService, serviceMusicList and servicePosition, so one test clears the list
 * itself and StartRun.stop() runs after every test. StartRun.texts turns a view's texts into one "
 * | "-joined string, which the assertions compare whole.
 */
package com.elbenia.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.elbenia.R;
import com.elbenia.StartRun;
import com.elbenia.localmusic.SwitchDao;
import com.elbenia.service.PlayerService;
import com.elbenia.stub.MusicApiServer;
import com.elbenia.ui.activity.PlayerListEmptyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** HomeFragment's mini-player bar and its play-list dialog. */
@RunWith(RobolectricTestRunner.class)
public class MiniPlayerTest {
    private final StartRun start = new StartRun();

    @After
    public void stopPlayer() throws Exception {
        StartRun.stop();
    }

    @Test
    public void withNoListTheBarOpensTheEmptyListScreen() throws Exception {
        MusicApiServer.startForTests().reset();
        // With no list, the bar shows only its placeholder line, and a tap opens
        // PlayerListEmptyActivity.
        PlayerService.serviceMusicList = null;
        Activity main = start.launchMain();
        assertTrue(StartRun.texts(main.findViewById(R.id.player_mini_ctrl)).endsWith("让音乐跟我走"));
        main.findViewById(R.id.player_mini_ctrl).performClick();
        // The activity that run returns after the tap must be the empty-list screen, and its left
        // title button closes it.
        Activity empty = start.run(main, 300);
        assertTrue(empty instanceof PlayerListEmptyActivity);
        empty.findViewById(R.id.empty_title_left).performClick();
        assertTrue(empty.isFinishing());
    }

    /** A row of the play-list dialog plays only over Wi-Fi while the Wi-Fi-only switch is on. */
    @Test
    public void thePlayListDialogPlaysARowHonouringTheWifiOnlySwitch() throws Exception {
        MusicApiServer.startForTests().reset();
        Activity main = start.play(start.launchMain(), 0);
        ImageView picture = (ImageView) main.findViewById(R.id.activity_main_iv_album);
        // After playing, the album image is not the default picture and has been laid out with a
        // real height.
        assertTrue(shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.default_album_pic150);
        assertTrue(picture.getHeight() > 1);
        main.findViewById(R.id.player_mini_ctrl).findViewById(R.id.activity_main_ib_list).performClick();
        main = start.run(main, 100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The title shows the play mode and the count of three songs, and the rows are numbered
        // from 1.
        assertEquals("顺序播放(3首)", StartRun.texts(dialog.findViewById(R.id.player_title_txtTitle_dialog)));
        ListView rows = (ListView) dialog.findViewById(R.id.player_lv_dialog);
        assertEquals("1. 夏日来信 | 林夏 | 2. 晚风 | 林夏 | 3. 远方的灯 | 周远", StartRun.texts(rows));

        // With the Wi-Fi-only switch on, a mobile network refuses the row.
        StartRun.network(ConnectivityManager.TYPE_MOBILE);
        shadowOf(rows).performItemClick(2);
        main = start.run(main, 300);
        assertEquals("当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.", ShadowToast.getTextOfLatestToast());
        // -1 stands for no network at all, which gives a different toast, and servicePosition
        // stays at 0 after both refusals.
        StartRun.network(-1);
        shadowOf(rows).performItemClick(2);
        main = start.run(main, 300);
        assertEquals("无网络,暂时无法播放在线音乐", ShadowToast.getTextOfLatestToast());
        assertEquals(0, PlayerService.servicePosition);

        // Over Wi-Fi, row 2 plays, the bar shows 远方的灯 and the dialog closes.
        StartRun.network(ConnectivityManager.TYPE_WIFI);
        shadowOf(rows).performItemClick(2);
        main = start.run(main, 500);
        assertEquals("远方的灯 | 周远", StartRun.texts(main.findViewById(R.id.player_mini_ctrl)));
        assertTrue(!dialog.isShowing());

        // With the switch turned off, even a mobile network plays row 1.
        new SwitchDao(main).updateSwitchStae("off", "wifi");
        StartRun.network(ConnectivityManager.TYPE_MOBILE);
        main.findViewById(R.id.player_mini_ctrl).findViewById(R.id.activity_main_ib_list).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.player_lv_dialog)).performItemClick(1);
        main = start.run(main, 500);
        assertEquals("晚风 | 林夏", StartRun.texts(main.findViewById(R.id.player_mini_ctrl)));
    }
}
