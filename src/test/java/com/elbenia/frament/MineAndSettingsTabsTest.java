/*
 * Drives the main activity's pager under Robolectric: each test taps labelled views on its pages,
 * then checks what the app stored, sent to the test server, started or stopped. openTheHost runs
 * before every test and sets up shared state in order: it resets the server, empties the
 * PlayerList singleton, registers DeviceAudio for the MediaStore authority, then builds a fresh
 * MyMainActivity and keeps its pager. Tests move between pages with setCurrentItem and use
 * onBackPressed to return to the page they left. They read results back from CacheDb, DownloadDb,
 * preferences, started intents and dialogs.
 */
package com.elbenia.frament;

import static com.elbenia.StartRun.assertSent;
import static com.elbenia.StartRun.find;
import static com.elbenia.StartRun.fragmentView;
import static com.elbenia.StartRun.lastWindow;
import static com.elbenia.StartRun.started;
import static com.elbenia.StartRun.startedService;
import static com.elbenia.StartRun.tap;
import static com.elbenia.StartRun.waitFor;
import static com.elbenia.StartRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.StartRun;
import com.elbenia.activity.MyMainActivity;
import com.elbenia.activity.login.LoginActivity;
import com.elbenia.db.CacheDb;
import com.elbenia.db.DownloadDb;
import com.elbenia.entry.SongEntry;
import com.elbenia.service.ElbeniaService;
import com.elbenia.service.PlayerList;
import com.elbenia.stub.MusicApiServer;
import com.elbenia.ui.activity.AboutElbeniaMusicActivity;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Version M's "mine" and settings tabs, in its host, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineAndSettingsTabsTest {
    /**
     * openTheHost calls reset on it before each test; assertSent later looks in it for the query
     * parameters the app sent.
     */
    private final MusicApiServer server = MusicApiServer.startForTests();
    private MyMainActivity host;
    private ViewPager tabs;

    /** The device's audio as MediaStore gives it: one song. */
    public static class DeviceAudio extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every argument is ignored, so each audio query the app makes returns this same
            // single row, whatever it selects or sorts by.
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Audio.Media._ID,
                    MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ALBUM});
            // The test that plays this row expects DATA to come back as the song's local path and
            // ALBUM as its singer name.
            cursor.addRow(new Object[] {"7", "/sdcard/Music/river.mp3", "River Song", "Home Tapes"});
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            // Writes are not stored: insert yields no Uri, and delete and update report zero rows.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void openTheHost() throws Exception {
        server.reset();
        // The list is reached through a static instance, so a song current from an earlier test
        // would otherwise still be current here.
        PlayerList.instance().clear();
        // Registered before the activity is built, so queries made while the activity sets up
        // already reach DeviceAudio.
        Robolectric.setupContentProvider(DeviceAudio.class, MediaStore.AUTHORITY);
        host = Robolectric.buildActivity(MyMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyMainActivity.class)).setup().get();
        tabs = (ViewPager) host.findViewById(R.id.main_pager);
    }

    @Test
    public void recentlyPlayedListsAndClearsDeviceSongsPlayAndAUsersListSendsTheUserId() throws Exception {
        StartRun.network(true);
        tabs.setCurrentItem(2);
        tap(fragmentView(host, ThirdFragment.class), "夏日来信");
        // The tap only produced a service intent; running ElbeniaService with that intent is what
        // puts 夏日来信 into the recently played list opened below.
        Robolectric.buildService(ElbeniaService.class, startedService()).create().startCommand(0, 1);
        tabs.setCurrentItem(0);
        View mine = fragmentView(host, FirstFragment.class);
        View screen = host.findViewById(R.id.main_frame);
        tap(mine, "最近播放");
        assertNotNull(waitFor(screen, "夏日来信"));
        tap(screen, "清空");
        assertTrue(waitUntil(() -> find(screen, "夏日来信") == null));
        // Clearing empties the SongEntry table in CacheDb, not only the list on screen.
        assertEquals(0, CacheDb.instance(host).getDb().count(SongEntry.class));

        host.onBackPressed();
        tap(mine, "本地歌曲");
        tap(screen, "River Song");
        // The service intent carries a SongEntry built from the DeviceAudio row.
        SongEntry song = (SongEntry) startedService().getSerializableExtra("song");
        assertEquals("/sdcard/Music/river.mp3", song.getLocal());
        assertEquals("Home Tapes", song.getSingerName());

        host.onBackPressed();
        // Writing the user id and name straight into preferences lets the song lists open as
        // signed in without the login screen, so the request must carry uid=5001.
        PreferencesUtils.putSharePre(host, "USER_ID", "5001");
        PreferencesUtils.putSharePre(host, "account_username", "demo");
        tap(mine, "我的歌单");
        tap(screen, "开车听");
        assertNotNull(waitFor(screen, "远方的灯"));
        assertSent(server, "type=gedanmusiclist", "parentId=7002", "uid=5001");
    }

    @Test
    public void mineSignsInAndOutCountsTheSongsAndOpensItsShortcuts() throws Exception {
        // Saves songs 1001, 1002 and 1003 in CacheDb and only the first two in DownloadDb. The
        // counts checked below, 1, 2 and 3, match the one DeviceAudio row, the two download rows
        // and the three cache rows.
        for (int i = 1; i <= 3; i++) {
            SongEntry song = new SongEntry();
            song.setId("100" + i);
            CacheDb.instance(host).getDb().saveOrUpdate(song);
            if (i < 3) {
                DownloadDb.instance(host).getDb().saveOrUpdate(song);
            }
        }
        // Leaving page 0 and coming back makes the page show again after the rows were saved.
        tabs.setCurrentItem(1);
        tabs.setCurrentItem(0);
        View mine = fragmentView(host, FirstFragment.class);
        assertEquals("1首", ((TextView) mine.findViewById(R.id.num_one)).getText().toString());
        assertEquals("2首", ((TextView) mine.findViewById(R.id.num_two)).getText().toString());
        assertEquals("3首", ((TextView) mine.findViewById(R.id.num_three)).getText().toString());

        // Signed out, the song-list shortcut leads to LoginActivity instead of a list.
        tap(mine, "我的歌单");
        started(LoginActivity.class);
        assertNotNull(find(mine, "未登录"));
        tap(mine, "立即登录");
        LoginActivity login = started(LoginActivity.class);
        ((EditText) login.findViewById(R.id.accout)).setText("demo");
        ((EditText) login.findViewById(R.id.password)).setText("demo123");
        login.findViewById(R.id.btnOk).performClick();
        assertNotNull(waitFor(mine, "已登录"));
        assertNotNull(find(mine, "13800000001"));
        assertTrue(login.isFinishing());

        tap(mine, "收藏的歌单");
        // No USER_ID was written in this test, so uid=5001 can only come from the sign-in just
        // done.
        assertSent(server, "type=gedancollect", "uid=5001");
        host.onBackPressed();
        tap(mine, "我的下载");
        // The downloads page appears asynchronously, so the test polls for its fragment.
        assertTrue(waitUntil(() -> fragmentView(host, DownloadFragment.class) != null));
        // with nothing downloaded, random does nothing
        fragmentView(host, DownloadFragment.class).findViewById(R.id.random).performClick();
        // ButterKnife takes clicks again once the main looper runs, before the page is gone
        shadowOf(Looper.getMainLooper()).idle();
        host.onBackPressed();

        tap(mine, "退出登录");
        assertNotNull(find(mine, "未登录"));
        // Signing out clears the stored user id as well as the label.
        assertEquals("", PreferencesUtils.getSharePreStr(host, "USER_ID"));
    }

    @Test
    public void settingsSwitchWifiOnlyRunTheSleepTimerClearTheCacheOpenAboutAndExit() throws Exception {
        File cache = Utils.getCacheDir(host);
        cache.mkdirs();
        // 2048 bytes in the cache folder: 2048 / 1024 gives the 2.00KB the settings page must
        // show.
        new FileOutputStream(new File(cache, "song.tmp")).write(new byte[2048]);
        tabs.setCurrentItem(3);
        View settings = fragmentView(host, FourthFragment.class);
        assertNotNull(waitFor(settings, "2.00KB"));

        CheckBox wifiOnly = (CheckBox) settings.findViewById(R.id.switch_wifi);
        assertTrue(wifiOnly.isChecked());
        // On a mobile network a song plays only once Wi-Fi-only is off.
        StartRun.network(ConnectivityManager.TYPE_MOBILE);
        tabs.setCurrentItem(2);
        tap(fragmentView(host, ThirdFragment.class), "夏日来信");
        Intent play = startedService();
        // The service is kept so the same play intent can be sent again (start id 2) after the
        // setting changes.
        ElbeniaService service = Robolectric.buildService(ElbeniaService.class, play).create().get();
        service.onStartCommand(play, 0, 1);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("网络提醒", shadowOf(prompt).getTitle());
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Choosing the negative button on the network prompt leaves nothing playing.
        assertNull(PlayerList.instance().getCurrentSong());
        tabs.setCurrentItem(3);
        tap(settings, "仅在Wi-Fi下联网");
        confirm();
        assertFalse(wifiOnly.isChecked());
        assertFalse(PreferencesUtils.getSharePreBoolean(host, "wifi_switch"));
        // The same intent, sent again now that Wi-Fi-only is off, plays the song without a prompt.
        service.onStartCommand(play, 0, 2);
        assertEquals("夏日来信", PlayerList.instance().getCurrentSong().getTitle());
        // Turning the switch back on needs no confirm, unlike turning it off.
        tap(settings, "仅在Wi-Fi下联网");
        assertTrue(wifiOnly.isChecked());
        assertTrue(PreferencesUtils.getSharePreBoolean(host, "wifi_switch"));

        tap(settings, "定时时长");
        tap(lastWindow(host), "30分钟后");
        // Picking 30 minutes stores 30 in timer_long and shows 30:00 before the timer runs.
        assertEquals(30, PreferencesUtils.getSharePreInt(host, "timer_long"));
        assertNotNull(find(settings, "30:00"));
        tap(settings, "定时关闭");
        assertTrue(((CheckBox) settings.findViewById(R.id.switch_timer)).isChecked());
        // Seeing 29:59 proves that enabling the timer starts a countdown, one second below the
        // chosen 30:00.
        assertNotNull(waitFor(settings, "29:59"));
        tap(settings, "定时关闭");
        assertFalse(((CheckBox) settings.findViewById(R.id.switch_timer)).isChecked());

        tap(settings, "清除缓存");
        confirm();
        assertNotNull(find(settings, "0M"));
        // Clearing removes the cache folder itself, not just the 2 KB file, and shows 0M.
        assertFalse(cache.exists());

        tap(settings, "关于");
        started(AboutElbeniaMusicActivity.class);
        tap(settings, "退出");
        assertTrue(host.isFinishing());
        // Exiting finishes the host and also stops ElbeniaService.
        assertEquals(ElbeniaService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    /**
     * Presses the positive button of the newest alert dialog, then idles the main looper so work
     * the click posted is done before the next assertion.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
