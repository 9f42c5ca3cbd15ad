/*
 * Drives My Music's download pages end to end under Robolectric, reusing the screen and list
 * helpers of MyMusicOnlineTest. The test opens the second saved list and queues all three of its
 * songs. It polls until every queued URL has a handler in DownloadManager.handlersMap, then
 * pauses, resumes and deletes the transfers and waits for two songs to land in NewDownloadedDao.
 * It then plays, shuffles, manages and deletes those songs from the downloaded tab. Each test
 * starts with a reset MusicApiServer and the network on, and StartRun.stop ends it.
 */
package com.elbenia.pager;

import static com.elbenia.pager.MyMusicOnlineTest.broadcast;
import static com.elbenia.pager.MyMusicOnlineTest.click;
import static com.elbenia.pager.MyMusicOnlineTest.names;
import static com.elbenia.pager.MyMusicOnlineTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.elbenia.R;
import com.elbenia.StartRun;
import com.elbenia.bean.DownloadInfo;
import com.elbenia.bean.MusicInfo;
import com.elbenia.localmusic.Dao;
import com.elbenia.localmusic.ManagerLocalMusicActivity;
import com.elbenia.localmusic.MenuSwitchDao;
import com.elbenia.localmusic.NewDownloadedDao;
import com.elbenia.manager.DownloadManager;
import com.elbenia.stub.MusicApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** My Music's downloads: a whole list queued, paused, resumed and deleted, then the downloaded songs. */
@RunWith(RobolectricTestRunner.class)
public class MyMusicDownloadsTest {
    /**
     * The application context backs every DAO built here, so they all read the same databases the
     * screens write.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final StartRun start = new StartRun();

    @Before
    public void startServer() throws Exception {
        // Reset runs before any screen opens, so no queue, request or reply left by an earlier
        // test leaks in.
        MusicApiServer.startForTests().reset();
        // The flow needs the online path: queuing and transfers go through the server.
        StartRun.network(true);
    }

    @After
    public void cleanUp() throws Exception {
        StartRun.stop();
    }

    private static String screen(Activity activity) {
        // StartRun.texts joins visible texts with " | ", so each contains() check below also fixes
        // the order of the texts on screen.
        return StartRun.texts(activity.getWindow().getDecorView());
    }

    /** Whether the list's three songs are queued and their transfers started. */
    private static boolean allStarted(Dao queue) {
        // An empty queue skips the loop and then fails the size check, so this is true only for
        // exactly three entries that each have a handler.
        List<DownloadInfo> queued = queue.getInfos();
        for (DownloadInfo info : queued) {
            if (!DownloadManager.handlersMap.containsKey(info.getUrl())) {
                return false;
            }
        }
        return queued.size() == 3;
    }

    @Test
    public void downloadsAListPausesResumesDeletesThenPlaysAndManagesTheSongsDownloaded() throws Exception {
        final Activity main = MyMusicOnlineTest.openList(start, 1);
        main.findViewById(R.id.iv_music_download_switch).performClick();
        assertEquals("on", new MenuSwitchDao(app).getSwitchStateByname("开车听"));

        // queued, then all paused before any transfer reports back
        main.findViewById(R.id.music_download_menu_all).performClick();
        assertEquals("已全部加入下载队列", ShadowToast.getTextOfLatestToast());
        final Dao queue = new Dao(app);
        // Polls at most 100 times at 20 ms, about 2 s. It does not fail on timeout; the screen
        // check below would catch that instead.
        for (int i = 0; i < 100 && !allStarted(queue); i++) {
            Thread.sleep(20);
        }
        main.findViewById(R.id.download_music_info).performClick();
        main.findViewById(R.id.rb_downloading).performClick();
        // This tap on the downloading header pauses the whole queue, and the next check expects
        // every row to show the resume prompt.
        main.findViewById(R.id.ll_download_titile_downloading).performClick();
        start.run(main, 300);
        assertTrue(screen(main), screen(main).contains(
                "远方的灯 | 点击继续下载 | Open Roads | 点击继续下载 | Starlight | 点击继续下载"));

        // one resumed by a tap (a second tap pauses it), one deleted from its menu, the rest resumed together
        ListView downloading = (ListView) main.findViewById(R.id.lv_download_musicinfo_downloading);
        // The first tap resumes row 0 and the second pauses it again, which the stored state
        // "pause" of entry 0 confirms.
        click(downloading, 0);
        click(downloading, 0);
        assertEquals("pause", queue.getInfos().get(0).getDownloadstate());
        // The third tap resumes it for good; the wait ends once the finished song leaves the queue
        // and two entries remain.
        click(downloading, 0);
        start.runUntil(main, () -> queue.getInfos().size() == 2, 10000);
        start.run(main, 300);
        assertTrue(screen(main), screen(main).contains("下载中 | 管理 | 全部开始 | Open Roads | 点击继续下载 | Starlight | 点击继续下载"));
        // Row 0 is now Open Roads, and the fourth menu item deletes it without it ever
        // downloading.
        row(downloading, 0).findViewById(R.id.download_music_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img4).performClick();
        start.run(main, 300);
        // Starting all resumes only Starlight, so two songs end up downloaded and the queue
        // empties.
        main.findViewById(R.id.ll_download_titile_downloading_all_start).performClick();
        start.runUntil(main, () -> new NewDownloadedDao(app).getDataCount() == 2, 10000);
        assertEquals(0, queue.getInfos().size());
        assertEquals(2, new NewDownloadedDao(app).getDataCount());

        main.findViewById(R.id.rb_downloaded).performClick();
        start.run(main, 300);
        // Starlight, which finished last, is listed above 远方的灯.
        assertTrue(screen(main), screen(main).contains("Starlight | 下载完成 | 远方的灯 | 下载完成"));
        ListView downloaded = (ListView) main.findViewById(R.id.lv_download_musicinfo_downloaded);
        // Row 1 is 远方的灯; the play broadcast carries both downloaded songs with position 1.
        click(downloaded, 1);
        start.runUntil(main, () -> "远方的灯".equals(MyMusicOnlineTest.playing(main)), 10000);
        Intent play = broadcast("com.elbenia.service.ACTION_PLAY_ITEM");
        assertEquals("[Starlight, 远方的灯]", names(play).toString());
        assertEquals(1, play.getIntExtra("position", -1));
        assertEquals("远方的灯", MyMusicOnlineTest.playing(main));
        main.findViewById(R.id.ll_download_titile_downloaded_random_player).performClick();
        start.run(main, 300);
        assertEquals(2, names(broadcast("com.elbenia.service.ACTION_PLAY_ITEM")).size());
        main.findViewById(R.id.tv_download_manager).performClick();
        Intent manage = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ManagerLocalMusicActivity.class.getName(), manage.getComponent().getClassName());
        // The manage page is told by the extra "from" that it was opened from this screen, with
        // 16.
        assertEquals(16, manage.getIntExtra("from", 0));

        // the row menu: next, add (only for songs in the local library), delete
        row(downloaded, 0).findViewById(R.id.download_music_operate).performClick();
        // The first menu item queues the row's song to play next.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img1).performClick();
        assertEquals("Starlight", broadcast("com.elbenia.service.ACTION_NEXT_ONE").<MusicInfo>getParcelableExtra("nextPlayOne").getMusicName());
        row(downloaded, 0).findViewById(R.id.download_music_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img2).performClick();
        assertEquals("同步本地数据库异常，请到本地歌曲中添加！", ShadowToast.getTextOfLatestToast());
        row(downloaded, 0).findViewById(R.id.download_music_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img3).performClick();
        // a file that the media store has no row for is not made the ringtone
        assertEquals("同步本地数据库异常，请到本地歌曲中添加！", ShadowToast.getTextOfLatestToast());
        // The path is read while the song is still stored, so its removal can be checked after the
        // delete.
        final File file = new File(new NewDownloadedDao(app).getMusicInfo().get(0).data);
        assertTrue(file.exists());
        row(downloaded, 0).findViewById(R.id.download_music_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img4).performClick();
        final String left = "已下载 | 下载中 | 管理 | 随机播放 | 远方的灯 | 下载完成 | 开车听";
        // Waits for both the screen update and the file removal, since either may come last.
        start.runUntil(main, () -> screen(main).contains(left) && !file.exists(), 10000);
        assertEquals(1, new NewDownloadedDao(app).getDataCount());
        assertFalse(file.exists());
        assertTrue(screen(main), screen(main).contains(left));
    }
}
