/*
 * Exercises the My Music screens under Robolectric against the real MediaStore shadow: openMyMusic
 * inserts three songs with files on disk and distinct added times, and each test calls launch to
 * open the main activity on the My Music tab. The helpers click a view, list row, popup button or
 * dialog button and then let StartRun run the main activity for a while, returning the activity in
 * front, so each step sees the previous step's results. Tests check screen text, the static
 * PlayerService queue, DAO counts, preferences, toasts and MediaStore rows.
 * stopPlayerThreadAndCloseDatabase clears static state and the cached database helper after each
 * test.
 */
package com.elbenia.localmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.StartRun;
import com.elbenia.bean.MusicInfo;
import com.elbenia.manager.BaseApplication;
import com.elbenia.service.PlayerService;
import com.elbenia.stub.MusicApiServer;
import com.elbenia.ui.activity.ProgressDialogActivity;
import com.elbenia.ui.view.DialogEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The local music jobs of My Music, from the main screen, on songs in the device's MediaStore:
 * Beta and Alpha by Zed (album Zeta, folder Rock), Gamma by Ann (album Apex, folder Pop), added
 * in that order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class LocalMusicJobsTest {
    private final StartRun start = new StartRun();
    private Context context;
    private Activity main;
    /**
     * Kept so the delete test can check that this file is removed from disk.
     */
    private File alpha;

    @Before
    public void openMyMusic() throws Exception {
        MusicApiServer.startForTests();
        context = RuntimeEnvironment.getApplication();
        // The added times 100, 200 and 300 decide the time order: newest first gives Gamma, Alpha,
        // Beta.
        addSong("Beta", "Zed", "Zeta", 1, "Music/Rock/", 100);
        alpha = addSong("Alpha", "Zed", "Zeta", 1, "Music/Rock/", 200);
        addSong("Gamma", "Ann", "Apex", 2, "Music/Pop/", 300);
    }

    @After
    public void stopPlayerThreadAndCloseDatabase() throws Exception {
        // These are static, so without this they would carry over into the next test's activities
        // and player.
        PlayerService.isRun = false;
        ProgressDialogActivity.dmissmap.clear();
        BaseApplication.mActivities.clear();
        // DatabaseHelper caches one instance in a static field; closing it and setting the field
        // to null makes the next test open a new helper instead of reusing a closed one.
        Field helper = DatabaseHelper.class.getDeclaredField("helper");
        helper.setAccessible(true);
        ((DatabaseHelper) helper.get(null)).close();
        helper.set(null, null);
    }

    /** A song in the MediaStore, with its file on the device; returns the file. */
    private File addSong(String title, String artist, String album, long albumId, String dir, long added)
            throws Exception {
        ContentValues cv = new ContentValues();
        cv.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
        cv.put(MediaStore.Audio.Media.RELATIVE_PATH, dir);
        cv.put(MediaStore.Audio.Media.TITLE, title);
        cv.put(MediaStore.Audio.Media.ARTIST, artist);
        cv.put(MediaStore.Audio.Media.ALBUM, album);
        cv.put(MediaStore.Audio.Media.ALBUM_ID, albumId);
        cv.put(MediaStore.Audio.Media.IS_MUSIC, 1);
        cv.put(MediaStore.Audio.Media.DURATION, 60000);
        // The MediaStore works out the file path from RELATIVE_PATH and DISPLAY_NAME; it is read
        // back as DATA below.
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv);
        cv = new ContentValues();
        // DATE_ADDED is written in a separate update once the row exists; the time sort checked in
        // the tests depends on it.
        cv.put(MediaStore.Audio.Media.DATE_ADDED, added);
        context.getContentResolver().update(uri, cv, null, null);
        File file = new File(column(uri, MediaStore.Audio.Media.DATA));
        file.getParentFile().mkdirs();
        // An empty file at the MediaStore's path, so deletion tests can check that the file is
        // gone.
        file.createNewFile();
        return file;
    }

    /**
     * Reads one column of the first row at the Uri, or null when the query finds no row.
     */
    private String column(Uri uri, String column) {
        Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, null, null, null);
        String value = cursor.moveToFirst() ? cursor.getString(0) : null;
        cursor.close();
        return value;
    }

    private void launch() throws Exception {
        main = start.launchMain();
        // Each test starts on the My Music page of the main activity.
        click(R.id.rb_my_music);
    }

    /** Clicks the view and returns the activity in front. */
    private Activity click(int id) throws Exception {
        main.findViewById(id).performClick();
        // Returns whatever activity is in front after running, such as a manager activity or
        // ProgressDialogActivity.
        return start.run(main, 300);
    }

    private String screen() {
        // The tests match this text as the screen's labels joined by " | ".
        return StartRun.texts(main.getWindow().getDecorView());
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The list with the id that is on screen. */
    private static ListView shown(View view, int id) {
        // Depth-first search that skips every view not shown or with no visible area, so a list
        // with the same id on an off-screen pager page is never picked; the first match wins.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view.getId() == id) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private ListView shown(int id) {
        return shown(main.getWindow().getDecorView(), id);
    }

    private void tab(int tab) throws Exception {
        ((ViewPager) main.findViewById(R.id.local_pager)).setCurrentItem(tab, false);
        start.run(main, 300);
    }

    private PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private Activity clickInPopup(int id) throws Exception {
        popup().getContentView().findViewById(id).performClick();
        return start.run(main, 300);
    }

    private void clickRow(int list, int position) throws Exception {
        ListView view = shown(list);
        // The child index is used as the adapter position and id, which holds only while the list
        // shows its first row at the top.
        view.performItemClick(view.getChildAt(position), position, position);
        start.run(main, 300);
    }

    @Test
    public void myMusicCountsTheSongsFillsTheLocalTablesAndMakesTheDefaultMenu() throws Exception {
        launch();
        // Three songs found; recently played and downloads start empty.
        assertTrue(screen(), screen().contains("本地音乐 | 3首 | 最近播放 | 0首 | 下载管理 | 0首"));
        assertTrue(screen(), screen().contains("全部1个 | 本地歌单 | 0首"));
        assertEquals(3, new LocalMusicInfoDao(context).getDataCount());
        // Two folders, Music/Rock and Music/Pop.
        assertEquals(2, MusicUtils.queryFolder(context).size());
        // A default song list named 本地歌单 exists without the test creating one.
        assertEquals("本地歌单", new LocalMenuDao(context).getMusicInfo().get(0).getMenuname());
    }

    @Test
    public void localMusicShowsItsFourTabsInTheirSavedOrderAndOpensAnArtistAlbumOrFolder() throws Exception {
        // Saved orders: songs by time, artists by name, albums by song count.
        context.getSharedPreferences("LocalOrder", 0).edit().putString("orderbylocal", "time").commit();
        context.getSharedPreferences("ArtistOrder", 0).edit().putString("orderbyartist", "name").commit();
        context.getSharedPreferences("AlbumOrder", 0).edit().putString("orderbyalbum", "num").commit();
        launch();
        click(R.id.local_music_info);
        // By time, newest first: Gamma (300), Alpha (200), Beta (100).
        assertTrue(screen(), screen().contains("歌曲 | 歌手 | 专辑 | 文件夹 | 随机播放 | Gamma | Ann | Alpha | Zed | Beta | Zed"));
        tab(1);
        // Artists by name, Ann then Zed, so row 1 opened next is Zed.
        assertTrue(screen(), screen().endsWith("文件夹 | Ann | 1首 | Zed | 2首"));
        clickRow(R.id.local_music_listview, 1);
        assertTrue(screen(), screen().contains("Zed | 管理 | 随机播放 | Alpha | Zed | Beta | Zed"));
        click(R.id.back);
        tab(2);
        // Albums by count: Zeta with 2 songs before Apex with 1, so row 1 is Apex.
        assertTrue(screen(), screen().endsWith("文件夹 | Zeta | 2首 | Apex | 1首"));
        clickRow(R.id.local_music_listview, 1);
        assertTrue(screen(), screen().contains("Apex | 管理 | 随机播放 | Gamma | Ann"));
        click(R.id.back);
        tab(3);
        // Row 1 of the folder tab opens Rock.
        clickRow(R.id.local_music_listview, 1);
        assertTrue(screen(), screen().contains("Rock | 管理 | 随机播放 | Alpha | Zed | Beta | Zed"));

        // opened again, the new pages listen in place of the old ones
        click(R.id.back);
        click(R.id.iv_local_back);
        click(R.id.local_music_info);
        assertEquals(2, shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent("sort_order_defalt_local_folder")).size());
    }

    @Test
    public void theManageMenuSortsRescansAndManagesTheLocalSongs() throws Exception {
        launch();
        click(R.id.local_music_info);
        click(R.id.tv_local_manager);
        clickInPopup(R.id.order_time);
        assertTrue(screen(), screen().contains("随机播放 | Gamma | Ann | Alpha | Zed | Beta | Zed"));
        // Choosing time order from the menu also stores it in preferences.
        assertEquals("time", context.getSharedPreferences("LocalOrder", 0).getString("orderbylocal", ""));

        // Delta is added after launch, so only a rescan can make it appear.
        addSong("Delta", "Ann", "Apex", 2, "Music/Pop/", 400);
        click(R.id.tv_local_manager);
        // Kept as ManagerPopupwindow so the test can call its scan callback itself.
        ManagerPopupwindow menu = (ManagerPopupwindow) popup();
        menu.getContentView().findViewById(R.id.scan_music).performClick();
        Activity progress = start.run(main, 300);
        assertTrue(progress instanceof ProgressDialogActivity);
        assertEquals("正在扫描...", ((TextView) progress.findViewById(R.id.message)).getText().toString());
        assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
        // The shadow only records scan paths and calls nothing back, so the test reports the
        // single saved path as scanned.
        menu.onScanCompleted(ShadowMediaScannerConnection.getSavedPaths().iterator().next(), null);
        start.run(main, 500);
        assertTrue(progress.isFinishing());
        assertEquals("扫描完成!", ShadowToast.getTextOfLatestToast());
        assertEquals("4首", text(R.id.local_music_num));
        // After the scan the list is in title order, Alpha, Beta, Delta, Gamma, not the time order
        // chosen just before.
        assertTrue(screen(), screen().contains("随机播放 | Alpha | Zed | Beta | Zed | Delta | Ann | Gamma | Ann"));

        click(R.id.tv_local_manager);
        Activity manager = clickInPopup(R.id.manager_music);
        assertTrue(manager instanceof ManagerLocalMusicActivity);
        assertTrue(StartRun.texts(manager.getWindow().getDecorView()), StartRun.texts(manager.getWindow().getDecorView()).contains("Alpha"));
    }

    /**
     * Opens the row's operate dialog and taps one action; the tests use dialog_img1 for play next,
     * img2 for add to a song list, img3 for ringtone and img4 for delete.
     */
    private void rowMenu(int list, int position, int action) throws Exception {
        shown(list).getChildAt(position).findViewById(R.id.music_operate).performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        start.run(main, 300);
    }

    private String queue() {
        StringBuilder names = new StringBuilder();
        // Song names of the static PlayerService queue, space-separated, in queue order.
        for (MusicInfo song : PlayerService.serviceMusicList) {
            names.append(names.length() > 0 ? " " : "").append(song.getMusicName());
        }
        return names.toString();
    }

    @Test
    public void aLocalSongPlaysAllShuffledOrNextAndBecomesTheRingtone() throws Exception {
        launch();
        click(R.id.local_music_info);
        // The default order is by title, so row 1 is Beta and the whole list becomes the queue
        // with Beta at position 1.
        clickRow(R.id.local_music_listview, 1);
        assertEquals("Alpha Beta Gamma", queue());
        assertEquals(1, PlayerService.servicePosition);
        start.run(main, 500);
        assertEquals("1首", text(R.id.recent_music_num));
        assertEquals("Beta", new RecentlyPlayDao(context).getMusicInfo().get(0).getMusicName());

        rowMenu(R.id.local_music_listview, 2, R.id.dialog_img1);
        assertEquals("成功添加到下一曲播放！", ShadowToast.getTextOfLatestToast());
        // Play next on row 2 (Gamma) adds a second Gamma, giving four entries.
        assertEquals("Alpha Beta Gamma Gamma", queue());

        List<MusicInfo> before = PlayerService.serviceMusicList;
        click(R.id.ll_local_titile_music_local_musicpager_random_play);
        // Random play builds a new list object of the three songs, dropping the duplicate Gamma
        // and starting at position 0.
        assertTrue(before != PlayerService.serviceMusicList);
        assertEquals(3, PlayerService.serviceMusicList.size());
        assertEquals(0, PlayerService.servicePosition);

        rowMenu(R.id.local_music_listview, 0, R.id.dialog_img3);
        assertEquals("设置来电铃声成功！", ShadowToast.getTextOfLatestToast());
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
        // Row 0 (Alpha) becomes the default ringtone, and its MediaStore row is marked
        // IS_RINGTONE.
        assertTrue(column(ringtone, MediaStore.Audio.Media.DATA).contains("/Music/Rock/Alpha"));
        assertEquals("1", column(ringtone, MediaStore.Audio.Media.IS_RINGTONE));
    }

    private int inMediaStore(File file) {
        // Counts MediaStore rows whose DATA equals the file's path; 0 means its row is gone.
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.DATA + " = ?", new String[] { file.getPath() }, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    private void clickRowWith(int list, String text) throws Exception {
        ListView view = shown(list);
        for (int i = 0; i < view.getChildCount(); i++) {
            // Clicks the first shown row whose text starts with the given text; fails with the
            // list's text when none does.
            if (StartRun.texts(view.getChildAt(i)).startsWith(text)) {
                clickRow(list, i);
                return;
            }
        }
        throw new AssertionError(text + " not in " + StartRun.texts(view));
    }

    @Test
    public void deletingASongTakesTheTappedRowAndTheSecondPopupAlsoItsFileAndMediaStoreRow() throws Exception {
        // A second Beta, by Ann, so a delete that matched on the title alone would hit the wrong
        // song.
        File annBeta = addSong("Beta", "Ann", "Apex", 2, "Music/Pop/", 50);
        launch();
        click(R.id.local_music_info);
        tab(1);
        clickRowWith(R.id.local_music_listview, "Ann");
        assertTrue(screen(), screen().contains("Ann | 管理 | 随机播放 | Beta | Ann | Gamma | Ann"));
        rowMenu(R.id.local_music_listview_nextlv, 0, R.id.dialog_img4);
        start.run(main, 300);
        assertTrue(screen(), screen().contains("Ann | 管理 | 随机播放 | Gamma | Ann"));
        // Deleting Ann's Beta removes its file and MediaStore row, while Zed's Beta stays in the
        // library and Ann's track count drops to 1.
        assertFalse(annBeta.exists());
        assertEquals(0, inMediaStore(annBeta));
        LocalMusicInfoDao library = new LocalMusicInfoDao(context);
        assertEquals("Zed", library.getMusicInfoBybyMusicName("Beta").get(0).artist);
        assertEquals(1, library.getDataCountByMusicName("Beta"));
        assertEquals(1, new ArtistInfoDao(context).getArtistInfoByname().get(0).number_of_tracks);

        click(R.id.back);
        click(R.id.tv_local_manager);
        Activity manager = clickInPopup(R.id.manager_music);
        ListView songs = (ListView) manager.findViewById(R.id.local_music_listview);
        // In title order, row 0 of the manager is Alpha.
        songs.performItemClick(songs.getChildAt(0), 0, 0);
        start.run(manager, 100);
        manager.findViewById(R.id.delete_button).performClick();
        // The delete button's label gives the number of songs selected.
        assertEquals("删除1首歌曲", ((TextView) popup().getContentView().findViewById(R.id.delete)).getText().toString());
        popup().getContentView().findViewById(R.id.delete).performClick();
        ((CheckBox) popup().getContentView().findViewById(R.id.check_local)).setChecked(true);
        popup().getContentView().findViewById(R.id.sure).performClick();
        Activity progress = start.run(manager, 500);
        assertTrue(progress instanceof ProgressDialogActivity);
        assertTrue(progress.isFinishing());
        assertFalse(alpha.exists());
        assertEquals(0, inMediaStore(alpha));
        assertEquals(0, library.getDataCountByMusicName("Alpha"));
        assertEquals("Beta | Zed | Gamma | Ann", StartRun.texts(songs));
    }

    @Test
    public void deletingADownloadedSongLeavesTheMediaStoreRowWithTheServersIdAlone() throws Exception {
        // A downloaded song saved with songId 3; that is the server's id, not a MediaStore id.
        File song = addSong("Remote", "Lin", "Cloud", 9, "Download/", 500);
        LocalMusicInfo downloaded = new LocalMusicInfo();
        downloaded.songId = 3;
        downloaded.musicName = "Remote";
        downloaded.artist = "Lin";
        downloaded.data = song.getPath();
        new NewDownloadedDao(context).saveMusicInfo(downloaded);
        launch();
        assertTrue(screen(), screen().contains("本地音乐 | 4首 | 最近播放 | 0首 | 下载管理 | 1首"));
        click(R.id.download_music_info);
        Activity manager = click(R.id.tv_download_manager);
        ListView songs = (ListView) manager.findViewById(R.id.local_music_listview);
        songs.performItemClick(songs.getChildAt(0), 0, 0);
        start.run(manager, 100);
        manager.findViewById(R.id.delete_button).performClick();
        popup().getContentView().findViewById(R.id.delete).performClick();
        assertTrue(start.run(manager, 500).isFinishing());
        assertFalse(song.exists());
        assertEquals(0, inMediaStore(song));
        // The MediaStore row with id 3 is Gamma, third inserted, and deleting the download must
        // not touch it.
        assertEquals("Gamma", column(Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/3"), MediaStore.Audio.Media.TITLE));
        assertEquals(0, new NewDownloadedDao(context).getDataCount());
        assertEquals(0, new LocalMusicInfoDao(context).getDataCountByMusicName("Remote"));
    }

    @Test
    public void recentlyPlayedListsPlaysManagesAndDeletesThePlayedSongs() throws Exception {
        launch();
        // Opens recently played while it is empty and backs out, so a page from that earlier
        // opening exists during the plays below.
        click(R.id.recent_music_info);
        click(R.id.back);
        click(R.id.local_music_info);
        tab(1);
        clickRowWith(R.id.local_music_listview, "Zed");
        clickRow(R.id.local_music_listview_nextlv, 0);
        // Plays Alpha, then Beta, from Zed's songs.
        clickRow(R.id.local_music_listview_nextlv, 1);
        start.run(main, 500);
        // the recently played list opened before stays away from the artist's songs
        assertTrue(screen(), screen().contains("Zed | 管理 | 随机播放 | Alpha | Zed | Beta | Zed"));
        click(R.id.back);
        click(R.id.iv_local_back);
        assertTrue(screen(), screen().contains("最近播放 | 2首"));
        click(R.id.recent_music_info);
        // Recently played lists the latest first: Beta, then Alpha.
        assertTrue(screen(), screen().contains("最近播放 | 管理 | 随机播放 | Beta | Zed | Alpha | Zed"));
        clickRow(R.id.local_music_listview_nextlv, 1);
        // Playing row 1 queues the recently played list in its shown order, with Alpha at position
        // 1.
        assertEquals("Beta Alpha", queue());
        assertEquals(1, PlayerService.servicePosition);

        rowMenu(R.id.local_music_listview_nextlv, 0, R.id.dialog_img4);
        assertTrue(screen(), screen().contains("最近播放 | 管理 | 随机播放 | Alpha | Zed"));
        assertEquals("1首", text(R.id.recent_music_num));

        Activity manager = click(R.id.manager);
        assertTrue(manager instanceof ManagerRecentlyMusicActivity);
        manager.findViewById(R.id.all_select_box).performClick();
        manager.findViewById(R.id.delete_button).performClick();
        popup().getContentView().findViewById(R.id.delete).performClick();
        assertTrue(start.run(manager, 500).isFinishing());
        assertEquals(0, new RecentlyPlayDao(context).getDataCount());
        assertFalse(screen(), screen().contains("Alpha"));
        // Once every song is deleted, the manager shows its nothing view.
        assertEquals(View.VISIBLE, click(R.id.manager).findViewById(R.id.nothing).getVisibility());
    }

    /** Types the name into the song list name dialog and confirms it. */
    private void name(String name) throws Exception {
        ((EditText) DialogEditText.Builder.layout.findViewById(R.id.message)).setText(name);
        DialogEditText.Builder.layout.findViewById(R.id.positiveButton).performClick();
        start.run(main, 300);
    }

    /** Opens the sheet of the song list on screen and taps one of its buttons. */
    private Activity sheet(int button) throws Exception {
        // The tests use the detail sheet's dialog_button1 to manage, dialog_button2 to rename and
        // dialog_button3 to delete the song list.
        click(R.id.local_music_menu_ib_detail);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        return start.run(main, 300);
    }

    @Test
    public void localSongListsAreMadeFilledPlayedRenamedManagedAndDeleted() throws Exception {
        launch();
        click(R.id.ll_local_music_menu_all);
        click(R.id.local_music_menu_create);
        name("Mine");
        assertTrue(screen(), screen().contains("我的本地歌单 | 新建歌单 | 本地歌单 | 0首  | Mine | 0首"));
        // The default list plus Mine gives 全部2个.
        assertEquals("全部2个", text(R.id.ll_local_music_menu_all_num));

        click(R.id.local_music_menu_back);
        click(R.id.local_music_info);
        for (int song : new int[] { 0, 2 }) {
            // Adds rows 0 and 2, Alpha and Gamma in title order, to Mine, leaving each list picker
            // with the title's left button.
            rowMenu(R.id.local_music_listview, song, R.id.dialog_img2);
            clickRowWith(R.id.local_music_menu_lv, "Mine");
            assertEquals("添加到本地歌单成功!", ShadowToast.getTextOfLatestToast());
            click(R.id.local_menu_details_title_left);
        }
        click(R.id.iv_local_back);
        clickRowWith(R.id.local_song_menu_pager, "Mine");
        assertTrue(screen(), screen().contains("Mine | 歌曲数量:2首"));
        assertTrue(screen(), screen().contains("Alpha | Zed | Gamma | Ann"));
        click(R.id.local_music_menu_ib_play);
        // Playing the list queues just its two songs in list order.
        assertEquals("Alpha Gamma", queue());
        clickRow(R.id.local_lv_music_menu_details_pager, 1);
        assertEquals(1, PlayerService.servicePosition);

        sheet(R.id.dialog_button2);
        name("Ours");
        assertEquals("Ours", text(R.id.local_tv_music_menu_name));
        // The rename is stored: index 1 is the second list, after the default one.
        assertEquals("Ours", new LocalMenuDao(context).getMusicInfo().get(1).getMenuname());

        Activity manager = sheet(R.id.dialog_button1);
        ListView songs = (ListView) manager.findViewById(R.id.local_music_listview);
        songs.performItemClick(songs.getChildAt(0), 0, 0);
        start.run(manager, 100);
        manager.findViewById(R.id.delete_button).performClick();
        popup().getContentView().findViewById(R.id.delete).performClick();
        assertTrue(start.run(manager, 500).isFinishing());
        assertTrue(screen(), screen().contains("Ours | 歌曲数量:1首"));
        // Removing a song from a list leaves the library's three songs alone.
        assertEquals(3, new LocalMusicInfoDao(context).getDataCount());

        sheet(R.id.dialog_button3);
        AlertDialog sure = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("你确定要删除Ours么?", shadowOf(sure).getMessage().toString());
        sure.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        start.run(main, 300);
        assertEquals("删除成功!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new LocalMenuDao(context).getDataCount());
        // Deleting the list also removes its song entries, stored under the list's id "2"; the
        // default list's id is "1".
        assertEquals(0, new FavoriteInfoDao(context).getDataCountById("2"));
    }

    @Test
    public void aSongListNeedsANameNeitherEmptyNorTakenHoldsASongOnceAndTheLastOneStays() throws Exception {
        launch();
        click(R.id.ll_local_music_menu_all);
        click(R.id.local_music_menu_create);
        name("");
        assertEquals("歌单名称不能为空!", ShadowToast.getTextOfLatestToast());
        click(R.id.local_music_menu_create);
        // The default list's own name counts as taken, both when creating and when renaming.
        name("本地歌单");
        assertEquals("该歌单已存在!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new LocalMenuDao(context).getDataCount());

        click(R.id.local_music_menu_back);
        click(R.id.local_music_info);
        for (int time = 0; time < 2; time++) {
            rowMenu(R.id.local_music_listview, 0, R.id.dialog_img2);
            clickRowWith(R.id.local_music_menu_lv, "本地歌单");
            click(R.id.local_menu_details_title_left);
        }
        // Adding the same song twice is refused, so the default list holds it once.
        assertEquals("该歌单中已存在该歌曲!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new FavoriteInfoDao(context).getDataCountById("1"));

        click(R.id.iv_local_back);
        clickRowWith(R.id.local_song_menu_pager, "本地歌单");
        sheet(R.id.dialog_button2);
        name("");
        assertEquals("歌单名称不能为空!", ShadowToast.getTextOfLatestToast());
        sheet(R.id.dialog_button2);
        name("本地歌单");
        assertEquals("该歌单已存在!", ShadowToast.getTextOfLatestToast());
        sheet(R.id.dialog_button3);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        start.run(main, 300);
        // The only remaining list cannot be deleted and keeps its name.
        assertEquals("必须存在一个本地歌单，无法再删除了!", ShadowToast.getTextOfLatestToast());
        assertEquals("本地歌单", new LocalMenuDao(context).getMusicInfo().get(0).getMenuname());
    }
}
