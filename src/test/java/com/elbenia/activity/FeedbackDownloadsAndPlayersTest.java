/*
 * Builds M's feedback, download manager and player activities directly with Robolectric, using
 * MusicApiServer for network answers. ElbeniaService is created by hand and fed the Intents the
 * screens start, so playback, lyrics and downloads can proceed. A test's checks pass through state
 * that its screens share: the download table, the play queue, preferences and application
 * broadcasts. The @Before step resets the server and the PlayerList singleton, so no test sees
 * another's queue.
 */
package com.elbenia.activity;

import static com.elbenia.StartRun.assertSent;
import static com.elbenia.StartRun.assertToast;
import static com.elbenia.StartRun.downloadsDone;
import static com.elbenia.StartRun.find;
import static com.elbenia.StartRun.fragmentView;
import static com.elbenia.StartRun.started;
import static com.elbenia.StartRun.startedService;
import static com.elbenia.StartRun.tap;
import static com.elbenia.StartRun.texts;
import static com.elbenia.StartRun.waitFor;
import static com.elbenia.StartRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.StartRun;
import com.elbenia.db.DownloadDb;
import com.elbenia.entry.SongEntry;
import com.elbenia.frament.FirstFragment;
import com.elbenia.frament.ThirdFragment;
import com.elbenia.service.ElbeniaService;
import com.elbenia.service.PlayerList;
import com.elbenia.stub.MusicApiServer;
import com.elbenia.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Version M's own screens, each started by its Intent: feedback, the download manager and the players. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackDownloadsAndPlayersTest {
    /**
     * Each test instance takes the server from startForTests; its recorded requests and feedback
     * are cleared by reset before every test.
     */
    private final MusicApiServer server = MusicApiServer.startForTests();

    @Before
    public void resetTheServerAndTheQueue() throws Exception {
        server.reset();
        PlayerList.instance().clear();
    }

    @Test
    public void feedbackChecksItsFieldsAndSendsTheCategoryWithTheText() throws Exception {
        // Submitting checks the fields in order: an empty suggestion gives the first toast, and a
        // suggestion without a contact gives the second. Only when both are filled does the
        // request go out and the activity finish.
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        suggest.findViewById(R.id.submit).performClick();
        assertToast("请您填写建议内容");
        ((EditText) suggest.findViewById(R.id.suggest)).setText("歌词慢了半拍");
        suggest.findViewById(R.id.submit).performClick();
        assertToast("请您填写您的联系方式");
        ((EditText) suggest.findViewById(R.id.contact)).setText("13800000001");
        // suggest_second chooses the category, whose label is then stored ahead of the text. The
        // result is "程序错误:歌词慢了半拍" followed by the contact.
        suggest.findViewById(R.id.suggest_second).performClick();
        suggest.findViewById(R.id.submit).performClick();
        assertToast("您的反馈已经收到,感谢您的使用");
        assertSent(server, "type=suggest", "tag=android");
        assertEquals("[程序错误:歌词慢了半拍 | 13800000001]", server.feedback().toString());
        assertTrue(suggest.isFinishing());
    }

    @Test
    public void downloadManagerListsSelectsAndDeletesRowsWithTheirFiles() throws Exception {
        File folder = RuntimeEnvironment.getApplication().getFilesDir();
        // Songs 1001 and 1002 get a real file under getFilesDir and isDownload 1. Song 1003 has
        // neither, so it belongs to the manager's other list.
        for (int i = 1; i <= 3; i++) {
            SongEntry song = new SongEntry();
            song.setId("100" + i);
            song.setName("Song " + i);
            if (i < 3) {
                File file = new File(folder, song.getName());
                file.createNewFile();
                song.setLocal(file.getPath());
                song.setIsDownload(1);
            }
            DownloadDb.instance(RuntimeEnvironment.getApplication()).getDb().saveOrUpdate(song);
        }
        ManagerActivity manager = Robolectric.buildActivity(ManagerActivity.class).setup().get();
        View screen = manager.getWindow().getDecorView();
        assertNotNull(find(screen, "已下载"));
        assertNotNull(find(screen, "Song 2"));
        // After 全选 the button reads 取消. Clicking Song 2's row image (the row is the text's
        // grandparent) then deselects only that song.
        tap(screen, "全选");
        assertNotNull(find(screen, "取消"));
        ((View) find(screen, "Song 2").getParent().getParent()).findViewById(R.id.image).performClick();
        // Deleting removes Song 1's row and file, keeps Song 2 and its file, and leaves two rows
        // (Songs 2 and 3). It also finishes the manager and sends the download-complete broadcast.
        tap(screen, "删除");
        assertTrue(manager.isFinishing());
        assertEquals(2, DownloadDb.instance(manager).getDb().count(SongEntry.class));
        assertFalse(new File(folder, "Song 1").exists());
        assertTrue(new File(folder, "Song 2").exists());
        assertEquals("com.elbenia.download.complete", shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().get(0).getAction());

        // The extra index 1 opens the 下载中 list. Deleting everything there leaves one row, Song 2.
        manager = Robolectric.buildActivity(ManagerActivity.class, new Intent().putExtra("index", 1)).setup().get();
        screen = manager.getWindow().getDecorView();
        assertNotNull(find(screen, "下载中"));
        tap(screen, "全选");
        tap(screen, "删除");
        assertEquals(1, DownloadDb.instance(manager).getDb().count(SongEntry.class));
    }

    @Test
    public void fullPlayerScrollsTheLyricsSwitchesThePlayModeAndDownloadsTheSongUntilTheManagerDeletesIt() throws Exception {
        // Tapping a song only records a service Intent; startedService takes that Intent, and the
        // test builds ElbeniaService and delivers it itself.
        StartRun.letSongsPlay();
        StartRun.network(true);
        MyMainActivity host = Robolectric.buildActivity(MyMainActivity.class).setup().get();
        ((ViewPager) host.findViewById(R.id.main_pager)).setCurrentItem(2);
        tap(fragmentView(host, ThirdFragment.class), "夏日来信");
        Intent play = startedService();
        ElbeniaService service = Robolectric.buildService(ElbeniaService.class, play).create().get();
        service.onStartCommand(play, 0, 1);

        JiuPlayerActivity player = Robolectric.buildActivity(JiuPlayerActivity.class).setup().get();
        View screen = player.getWindow().getDecorView();
        assertNotNull(waitFor(screen, "字里都是蝉鸣的夏天"));
        assertNotNull(find(screen, "夏日来信"));
        // The lyrics are requested for parentId 1001, the song's id.
        assertSent(server, "type=search_geci_music", "parentId=1001");
        // Lyrics track the playback position: at 13000 ms the first line is the highlighted one,
        // and at 25000 ms the later line is.
        seek(player, service, 13000);
        assertTrue(waitUntil(() -> sung(player, "字里都是蝉鸣的夏天")));
        seek(player, service, 25000);
        assertTrue(waitUntil(() -> sung(player, "我把回信写在云边")));

        tap(screen, "下载");
        assertToast("添加成功");
        // A second tap on 下载 must find the finished download and refuse it, so the wait for one
        // completed download comes first.
        assertTrue(waitUntil(() -> downloadsDone() == 1));
        tap(screen, "下载");
        assertToast("您已经下载过了");
        // 我的下载 lists it until the download manager deletes it.
        tap(fragmentView(host, FirstFragment.class), "我的下载");
        View downloads = host.findViewById(R.id.main_frame);
        assertNotNull(waitFor(downloads, "夏日来信"));
        // A fresh manager lists the finished song. Selecting all and deleting it empties 我的下载 in
        // the host, which then shows its empty-list text.
        View manager = Robolectric.buildActivity(ManagerActivity.class).setup().get().getWindow().getDecorView();
        tap(manager, "全选");
        tap(manager, "删除");
        assertTrue(waitUntil(() -> find(downloads, "夏日来信") == null));
        assertNotNull(find(downloads, "您没有下载任何歌曲"));

        // Two clicks on the order button store model_play 1 and then 0.
        player.findViewById(R.id.order).performClick();
        assertEquals(1, PreferencesUtils.getSharePreInt(player, "model_play"));
        player.findViewById(R.id.order).performClick();
        assertEquals(0, PreferencesUtils.getSharePreInt(player, "model_play"));
    }

    @Test
    public void theFullPlayersPlayListOpensTheQueueAndThePagesShowTheLyrics() throws Exception {
        for (String id : new String[] {"1001", "1002"}) {
            SongEntry song = new SongEntry();
            song.setId(id);
            song.setName(id.equals("1001") ? "夏日来信" : "晚风");
            song.setSingerName("林夏");
            PlayerList.instance().addSong(song);
        }
        // The current song is the second one queued, 晚风, so the lyrics page must show its lines
        // and not those of 1001.
        PlayerList.instance().setCurrentSong(PlayerList.instance().getPlayList().get(1));
        Robolectric.buildActivity(MyMainActivity.class).setup();
        JiuPlayerActivity full = Robolectric.buildActivity(JiuPlayerActivity.class).setup().get();
        // 播放列表 finishes the full player and starts PlayerActivity. The start is awaited before the
        // activity is built from it.
        tap(full.getWindow().getDecorView(), "播放列表");
        assertTrue(full.isFinishing());
        assertTrue(waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        PlayerActivity player = started(PlayerActivity.class);
        View screen = player.getWindow().getDecorView();
        // The queue lists each song as name - singer, in the order added.
        assertTrue(texts(screen).contains("夏日来信 - 林夏 | 晚风 - 林夏"));
        ((ViewPager) player.findViewById(R.id.play_viewpager)).setCurrentItem(2);
        assertNotNull(waitFor(screen, "晚风经过街角的灯"));
        assertEquals(R.drawable.dot_focused, shadowOf(((ImageView) player.findViewById(R.id.dot3)).getDrawable())
                .getCreatedFromResId());
        tap(screen, "关闭");
        assertTrue(player.isFinishing());
    }

    /**
     * This replays a user's drag. It sets the progress, calls the listener's onStopTrackingTouch,
     * then hands the service Intent that this starts to the service with start id 2.
     */
    private static void seek(JiuPlayerActivity player, ElbeniaService service, int ms) throws InterruptedException {
        SeekBar seeker = (SeekBar) player.findViewById(R.id.seeker);
        seeker.setProgress(ms);
        shadowOf(seeker).getOnSeekBarChangeListener().onStopTrackingTouch(seeker);
        service.onStartCommand(startedService(), 0, 2);
    }

    /** Whether the line is the one the player highlights. */
    private static boolean sung(JiuPlayerActivity player, String line) {
        TextView view = find(player.findViewById(R.id.listView), line);
        // find gives null when the line is not shown. The highlighted line is the one drawn in
        // color_bg_normal.
        return view != null && view.getCurrentTextColor() == player.getResources().getColor(R.color.color_bg_normal);
    }
}
