/*
 * Exercises the app's record tables through their DAOs on a Robolectric database: recently played
 * songs, the download queue, the finished-download tables and the two switch tables. Each test
 * writes rows, changes or deletes some, and checks what the queries answer. The after-step closes
 * the shared DatabaseHelper singleton and clears its static field, so the next test starts with a
 * new database.
 */
package com.elbenia.localmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.elbenia.bean.DownloadInfo;
import com.elbenia.bean.MusicInfo;
import com.elbenia.bean.Switch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;

/** Recently played songs, the download queue and finished downloads, and the switch rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayAndDownloadRecordsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void closeDatabase() throws Exception {
        Field helper = DatabaseHelper.class.getDeclaredField("helper");
        helper.setAccessible(true);
        ((DatabaseHelper) helper.get(null)).close();
        helper.set(null, null);
    }

    /**
     * Builds a queued download in the "beforestart" state whose url, id, name, save path and
     * picture all derive from id. For example, download("7") saves to /sdcard/elbenia/music/7.mp3.
     */
    private static DownloadInfo download(String id) {
        return new DownloadInfo(100, 0, "http://songs/" + id + ".mp3", id, "Song " + id, "/sdcard/elbenia/music/"
                + id + ".mp3", "beforestart", "Ann", "03:00", "Album", "http://pics/" + id + ".jpg");
    }

    @Test
    public void recentlyPlayedKeepsTheLatestFirstAndDeletes() {
        RecentlyPlayDao dao = new RecentlyPlayDao(context);
        // PlayerService saves a song on play unless its name is there, and keeps at most 60.
        for (String name : new String[] { "One", "Two", "One", "Three" }) {
            MusicInfo info = new MusicInfo();
            info.setId(name);
            info.setMusicName(name);
            info.setPath("http://songs/" + name);
            // "One" comes twice, but the name check skips the second, so there are 3 rows. Only
            // "Two" is saved as local.
            if (!dao.hasDataByName(name)) {
                dao.saveMusicInfo(info, name.equals("Two") ? "local" : "internet");
            }
        }
        // The list is newest first: Three, Two, One.
        List<MusicInfo> played = dao.getMusicInfo();
        assertEquals(3, dao.getDataCount());
        assertEquals("Three", played.get(0).getMusicName());
        assertEquals("local", played.get(1).getWhere());
        assertEquals("http://songs/One", played.get(2).getPath());

        // getDataMin gives the oldest row, so this drops "One". Once "Three" is deleted by name,
        // only "Two" is left.
        dao.deleteFirstMusicInfo(dao.getDataMin() + "");
        dao.deleteMusicInfoBySongName("Three");
        assertFalse(dao.hasDataByName("One"));
        assertEquals(1, dao.getMusicInfo().size());
        assertEquals("Two", dao.getMusicInfo().get(0).getId());
    }

    @Test
    public void downloadQueueStatesAndDeletes() {
        Dao dao = new Dao(context);
        // Two rows are queued. Only the first is set to downloading and given 40 as its completed
        // size.
        dao.saveInfo(download("1"));
        dao.saveInfo(download("2"));
        dao.updatastate("downloading", "http://songs/1.mp3");
        dao.updataInfos(40, 100, "http://songs/1.mp3");
        // getInfos lists the queue in the order it was saved.
        List<DownloadInfo> queue = dao.getInfos();
        assertEquals("downloading", queue.get(0).getDownloadstate());
        assertEquals(40, queue.get(0).getCompeleteSize());
        assertEquals("beforestart", queue.get(1).getDownloadstate());

        // updataAllstate changes every row, so the untouched second row is paused too.
        dao.updataAllstate("pause");
        assertEquals("pause", dao.getInfos("http://songs/2.mp3").get(0).getDownloadstate());
        dao.delete("http://songs/1.mp3");
        assertEquals(0, dao.getInfos("http://songs/1.mp3").size());
        assertEquals("2", dao.getInfos().get(0).getMusicid());
    }

    @Test
    public void finishedDownloadsAnswerWhetherASongIsDownloaded() {
        DownloadedDao ddao = new DownloadedDao(context);
        NewDownloadedDao nddao = new NewDownloadedDao(context);
        DownloadInfo info = download("7");
        // Before saving, the downloaded table has no row for the url, and getInfoDownloaded
        // answers null.
        assertTrue(ddao.isNotDownloaded(info.getUrl()));
        assertNull(ddao.getInfoDownloaded(info.getUrl()));
        ddao.saveInfo(info);
        // Both 7 and 8 go to the new-downloaded list but only 7 goes to the downloaded table, so
        // only 7 counts as downloaded by id.
        nddao.saveMusicInfo(DownloadInfo.ToLocalMusicInfo(info));
        nddao.saveMusicInfo(DownloadInfo.ToLocalMusicInfo(download("8")));

        assertFalse(ddao.isNotDownloaded(info.getUrl()));
        assertFalse(ddao.isNotDownloadedById("7"));
        assertTrue(ddao.isNotDownloadedById("8"));
        assertEquals(info.getSavePath(), ddao.getInfoDownloaded(info.getUrl()).getSavePath());
        assertEquals(1, nddao.getDataCountByPath(info.getSavePath()));
        assertEquals(2, nddao.getDataCount());
        // The newest entry comes first, and the string id "8" ends up as the numeric songId 8.
        assertEquals(8, nddao.getMusicInfo().get(0).songId);

        // The delete of DeletePopupwindow for a downloaded song.
        LocalMusicInfo song = nddao.getMusicInfo().get(1);
        // Index 1 is song 7, whose data is its save path. It is removed from both tables, leaving
        // only 8.
        ddao.deleteBysavepath(song.data);
        nddao.deleteMusicInfo(song.songId);
        assertTrue(ddao.isNotDownloadedTo(info.getSavePath()));
        assertEquals(0, nddao.getDataCountBySongId("7"));
        assertEquals(1, nddao.getDataCount());
    }

    @Test
    public void switchRowsSeededAsHomeFragmentDoes() {
        SwitchDao swdao = new SwitchDao(context);
        String[][] seeds = { { "wifi", "on" }, { "shake", "off" }, { "synchronization", "on" },
                { "storeplace", "/sdcard" } };
        for (String[] seed : seeds) {
            Switch swi = new Switch();
            swi.setSwitchname(seed[0]);
            swi.setState(seed[1]);
            swdao.saveSwitchState(swi);
        }
        assertEquals(4, swdao.getDataCount());
        swdao.updateSwitchStae("off", "wifi");
        assertEquals("off", swdao.getSwitchStateByname("wifi"));
        MusicInfo song = new MusicInfo();
        song.setMusicName("A/B");
        // The save path is the storeplace switch value, then /elbenia/music/, then the song name
        // with "/" turned into "_", then .mp3. So "A/B" gives /sdcard/elbenia/music/A_B.mp3.
        assertEquals("/sdcard/elbenia/music/A_B.mp3", DownloadInfo.clone(song, context).getSavePath());

        // MyMusicPager's per-menu switch: saved "off" on first open, then toggled.
        MenuSwitchDao msdao = new MenuSwitchDao(context);
        // The menu switch table starts with no row for "Menu", so the screen saves one.
        assertEquals(0, msdao.getDataCount("Menu"));
        Switch menu = new Switch();
        menu.setSwitchname("Menu");
        menu.setState("off");
        msdao.saveSwitchState(menu);
        msdao.updateSwitchStae("on", "Menu");
        assertEquals("on", msdao.getSwitchStateByname("Menu"));
        assertEquals(1, msdao.getDataCount());
        // The menu switch rows live apart from the four global switches, whose count is unchanged.
        assertEquals(4, swdao.getDataCount());
    }
}
