/*
 * Robolectric tests cover the settings tab and the screens it opens. Each test launches the main
 * activity against a reset stub server, opens settings through the rb_more_music button, and stops
 * StartRun afterwards. They check switches kept in SwitchDao and preferences across a restart,
 * cache size and clearing, logging out, the storage place chosen among fake storage volumes, and
 * the icons the quality screens show for their choices.
 */
package com.elbenia.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.StartRun;
import com.elbenia.localmusic.SwitchDao;
import com.elbenia.service.ShakeService;
import com.elbenia.stub.MusicApiServer;
import com.elbenia.ui.activity.ClearCacheActivity;
import com.elbenia.ui.activity.ListenSelectqualityActivity;
import com.elbenia.ui.activity.MusicMenuDownloadSetActivity;
import com.elbenia.ui.activity.StorePlaceSetActivity;
import com.elbenia.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;

/** The settings page ("更多") and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPageTest {

    /**
     * The same application context the app uses, so preferences written or read here are the app's
     * own.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final StartRun start = new StartRun();

    @Before
    public void startServer() throws Exception {
        // Runs before every test, so each launch meets a freshly reset stub server.
        MusicApiServer.startForTests().reset();
    }

    @After
    public void stop() throws Exception {
        StartRun.stop();
    }

    private Activity openSettings() throws Exception {
        Activity main = start.launchMain();
        main.findViewById(R.id.rb_more_music).performClick();
        // Lets the tab change settle and returns the activity start.run reports.
        return start.run(main, 200);
    }

    private static boolean checked(Activity activity, int id) {
        return ((CheckBox) activity.findViewById(id)).isChecked();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void signIn() {
        // These three keys are the signed-in state the settings and my-music pages read.
        SharedPreferencesUtils.setParam(app, "rid", "5001");
        SharedPreferencesUtils.setParam(app, "name", "小悦");
        SharedPreferencesUtils.setParam(app, "imageUrl", "http://img.music.example/user/5001.jpg");
    }

    @Test
    public void theSwitchesAreKeptAcrossARestart() throws Exception {
        Activity main = openSettings();
        // Defaults on a first launch: Wi-Fi-only on, shake off, self-sync on.
        assertTrue(checked(main, R.id.switch_wifi));
        assertFalse(checked(main, R.id.ib_shake));
        assertTrue(checked(main, R.id.ib_self_synchronizing));
        main.findViewById(R.id.switch_wifi).performClick();
        assertEquals("已关闭仅WiFi联网,请注意您的流量消耗", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.ib_shake).performClick();
        assertEquals("已开启摇一摇切歌功能", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.ib_self_synchronizing).performClick();
        start.run(main, 100);
        // Turning shake on starts ShakeService, which StartRun records by class name in
        // start.services.
        assertTrue(start.services.contains(ShakeService.class.getName()));
        // The Wi-Fi switch is stored in SwitchDao under the name "wifi" as "off".
        assertEquals("off", new SwitchDao(app).getSwitchStateByname("wifi"));

        // After a stop and relaunch each box shows its toggled value, which proves all three
        // switches were stored.
        StartRun.stop();
        main = openSettings();
        assertFalse(checked(main, R.id.switch_wifi));
        assertTrue(checked(main, R.id.ib_shake));
        assertFalse(checked(main, R.id.ib_self_synchronizing));
    }

    @Test
    public void clearingTheCacheKeepsTheSignInAndFirstRunValues() throws Exception {
        // 512 * 1024 zero bytes make a 512 KB file under the external elbenia/cache folder. A
        // second file of 1024 bytes goes into the app's cache dir, and with both present the label
        // reads 512KB.
        write(new File(Environment.getExternalStorageDirectory(), "elbenia/cache/song.mp3"), 512 * 1024);
        write(new File(app.getCacheDir(), "images/cover.png"), 1024);
        signIn();
        // A cached reply stored under a URL key, which the clear is expected to remove.
        SharedPreferencesUtils.saveString(app, "http://api.music.example/reply", "{}");
        Activity main = openSettings();
        assertEquals("512KB", text(main, R.id.cache_size));
        main.findViewById(R.id.clear_cache_layout).performClick();
        // The loading view shows while clearing runs.
        assertEquals(View.VISIBLE, main.findViewById(R.id.content_loading_view).getVisibility());
        // Polls until the finished toast appears, giving up after 5000 ms.
        start.runUntil(main, () -> "清理完成!".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("清理完成!", ShadowToast.getTextOfLatestToast());
        assertEquals("0MB", text(main, R.id.cache_size));
        assertEquals(View.GONE, main.findViewById(R.id.content_loading_view).getVisibility());
        assertEquals(0, app.getCacheDir().listFiles().length);
        assertEquals("", SharedPreferencesUtils.getString(app, "http://api.music.example/reply", ""));
        assertEquals("5001", SharedPreferencesUtils.getString(app, "rid", ""));
        assertEquals("小悦", SharedPreferencesUtils.getString(app, "name", ""));
        assertEquals("http://img.music.example/user/5001.jpg", SharedPreferencesUtils.getString(app, "imageUrl", ""));
        // is_first reads true even though false is passed as the default, so the stored value
        // survived the clear.
        assertTrue(SharedPreferencesUtils.getBoolean(app, "is_first", false));

        // the clear-cache screen (nothing in the program opens it): a tap on a row ticks its box
        Activity screen = Robolectric.buildActivity(ClearCacheActivity.class).setup().get();
        screen.findViewById(R.id.music_cache).performClick();
        assertTrue(checked(screen, R.id.music_check));
        screen.findViewById(R.id.music_cache).performClick();
        assertFalse(checked(screen, R.id.music_check));
    }

    @Test
    public void loggingOutClearsTheSignInAndMyMusicAsksToSignIn() throws Exception {
        signIn();
        Activity main = openSettings();
        View logOut = main.findViewById(R.id.bt_log_out);
        assertEquals(View.VISIBLE, logOut.getVisibility());
        logOut.performClick();
        assertEquals("注销帐户成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, logOut.getVisibility());
        // The default "-" tells a missing key from an empty one: logging out leaves each key
        // holding an empty string.
        assertEquals("", SharedPreferencesUtils.getString(app, "rid", "-"));
        assertEquals("", SharedPreferencesUtils.getString(app, "name", "-"));
        assertEquals("", SharedPreferencesUtils.getString(app, "imageUrl", "-"));
        main.findViewById(R.id.rb_my_music).performClick();
        String screen = StartRun.texts(main.getWindow().getDecorView());
        assertTrue(screen, screen.contains("未登录 | 登录之后更精彩"));
    }

    @Test
    public void downloadsGoToTheChosenCardAndTheQualityScreensShowTheirChoices() throws Exception {
        File internal = Environment.getExternalStorageDirectory();
        // A second folder beside the app's files dir stands for a removable card, registered as a
        // second mounted volume below.
        File card = new File(app.getFilesDir().getParentFile(), "sdcard1");
        card.mkdirs();
        StorageManager storage = (StorageManager) app.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("internal", internal, "内置", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).build());
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("card", card, "外置", Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).build());
        // With the shadow's 4096-byte blocks, 262144 blocks are 1.0 GB and 131072 are 512 MB. The
        // card's 524288 and 262144 blocks give 2.0 GB and 1.0 GB, the texts checked at 433 and
        // 434.
        ShadowStatFs.registerStats(internal, 262144, 131072, 131072);
        ShadowStatFs.registerStats(card, 524288, 262144, 262144);
        Activity main = openSettings();

        main.findViewById(R.id.relativeLayout5).performClick();
        Activity place = start.run(main, 200);
        assertTrue(place instanceof StorePlaceSetActivity);
        assertEquals("共1.0 GB,512 MB可用", text(place, R.id.store_biaozhun));
        assertEquals("共2.0 GB,1.0 GB可用", text(place, R.id.store_kuozhan));
        assertTrue(checked(place, R.id.biaozhun_check));
        // Ticking the card unticks the internal box. The place label becomes the card path plus
        // /elbenia/music, and the card path is stored in SwitchDao under "storeplace".
        place.findViewById(R.id.kuozhan_check).performClick();
        assertFalse(checked(place, R.id.biaozhun_check));
        assertEquals("当前位置:" + card + "/elbenia/music", text(place, R.id.store_place_info));
        assertEquals(card.toString(), new SwitchDao(app).getSwitchStateByname("storeplace"));

        // The settings rows are clicked on main, and each run is passed the previous screen to get
        // the activity that opened.
        main.findViewById(R.id.relativeLayout2).performClick();
        Activity listen = start.run(place, 200);
        assertTrue(listen instanceof ListenSelectqualityActivity);
        String screen = StartRun.texts(listen.getWindow().getDecorView());
        assertTrue(screen, screen.contains("标准品质 | 高品质 | 无损品质"));

        main.findViewById(R.id.relativeLayout3).performClick();
        Activity download = start.run(listen, 200);
        assertTrue(download instanceof MusicMenuDownloadSetActivity);
        download.findViewById(R.id.wifi_only).performClick();
        download.findViewById(R.id.max_qulity).performClick();
        int[] icons = {R.id.all_inte_img, R.id.wifi_only_img, R.id.min_qulity_img, R.id.center_qulity_img,
                R.id.max_qulity_img, R.id.none_qulity_img};
        String shown = "";
        for (int icon : icons) {
            shown += download.findViewById(icon).getVisibility() == View.VISIBLE ? "+" : "-";
        }
        // One mark per icon in the array's order, + for visible. The result shows only wifi_only
        // and max_qulity checked, one choice in each group.
        assertEquals("-+--+-", shown);
    }

    private static void write(File file, int size) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // A zero-filled file of exactly size bytes, so cache sizes are known in advance.
        out.write(new byte[size]);
        out.close();
    }
}
