package com.elbenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbenia.bean.MusicInfo;
import com.elbenia.localmusic.DatabaseHelper;
import com.elbenia.service.PlayerService;
import com.elbenia.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command's run (README, Start; not a test): the manifest's launcher activity under
 * Robolectric, the JVM's proxy pointed at the stand-in server on port -Dstart.port. It lets the
 * splash and the guide run, then prints the activity in front and the text on screen and saves
 * the screen as target/start.png. StartTest drives the same steps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {

    private ActivityController<? extends Activity> front;

    /** The class names of the services the app started, in order. */
    public final List<String> services = new ArrayList<String>();

    /** The services running, by class name: a service started again gets only its start command. */
    public final Map<String, ServiceController<? extends Service>> running =
            new HashMap<String, ServiceController<? extends Service>>();

    @Test
    public void start() throws Exception {
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", System.getProperty("start.port"));
        Activity activity = run(launch(), 1500);
        if (activity instanceof GuideActivity) {
            pageThroughGuide(activity);
            activity.findViewById(R.id.button).performClick();
        }
        activity = run(activity, 3000);
        System.out.println("Activity in front: " + activity.getClass().getName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + texts(dialog.getWindow().getDecorView()));
        }
        System.out.println("Text on screen: " + texts(activity.getWindow().getDecorView()));
        File png = new File("target/start.png");
        save(activity.getWindow().getDecorView(), png);
        System.out.println("Screen saved: " + png.getAbsolutePath());
    }

    /** Starts the manifest's launcher activity; songs "play" for a minute under ShadowMediaPlayer. */
    public Activity launch() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(60000, 100);
            }
        });
        Context app = RuntimeEnvironment.getApplication();
        return show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the program with the guide already seen; returns the main screen. */
    public Activity launchMain() throws Exception {
        SharedPreferencesUtils.saveBoolean(RuntimeEnvironment.getApplication(), "is_first", true);
        return run(launch(), 2500);
    }

    /** Three songs of the stand-in's catalogue as the pages hand them to the player, streamed from it. */
    public static ArrayList<MusicInfo> songs() {
        ArrayList<MusicInfo> songs = new ArrayList<MusicInfo>();
        String[][] rows = {{"1001", "夏日来信", "林夏", "夏日来信"}, {"1002", "晚风", "林夏", "夏日来信"}, {"1003", "远方的灯", "周远", "远方"}};
        for (String[] row : rows) {
            MusicInfo song = new MusicInfo();
            song.setId(row[0]);
            song.setMusicName(row[1]);
            song.setArtist(row[2]);
            song.setAlbum_name(row[3]);
            song.setPath("http://api.music.example/mp3/" + row[0] + ".mp3");
            song.setSinger_img_path("http://img.music.example/song/" + row[0] + ".jpg");
            song.setPlayerAlbum("http://img.music.example/song/" + row[0] + ".jpg");
            songs.add(song);
        }
        return songs;
    }

    /** Connected over a network of type (ConnectivityManager.TYPE_WIFI, ...; below 0 none), as the app is told. */
    public static void network(int type) {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Plays songs() from position as a page does (ACTION_PLAY_ITEM over Wi-Fi) and lets the service start it. */
    public Activity play(Activity activity, int position) throws Exception {
        network(ConnectivityManager.TYPE_WIFI);
        activity.sendBroadcast(new Intent(PlayerService.ACTION_PLAY_ITEM).putParcelableArrayListExtra("musicList",
                songs()).putExtra("position", position).putExtra("where", "internet"));
        return run(activity, 500);
    }

    /**
     * Ends what a test leaves behind: PlayerService's worker, queue and listeners (the screens still
     * open never unregister theirs), and the open database.
     */
    public static void stopPlayerAndCloseDatabase() throws Exception {
        PlayerService.isRun = false;
        PlayerService.serviceMusicList = null;
        PlayerService.state = 0;
        PlayerService.mode = 3;
        for (String listeners : new String[] {"stateListeners", "seekListenerList", "modeListenerList"}) {
            Field list = PlayerService.class.getDeclaredField(listeners);
            list.setAccessible(true);
            ((List<?>) list.get(null)).clear();
        }
        Field helper = DatabaseHelper.class.getDeclaredField("helper");
        helper.setAccessible(true);
        ((DatabaseHelper) helper.get(null)).close();
        helper.set(null, null);
    }

    /** Swipes the guide page by page to its last one. */
    public void pageThroughGuide(Activity guide) throws Exception {
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager_guide);
        for (int page = 1; page < pager.getAdapter().getCount(); page++) {
            pager.setCurrentItem(page);
            run(guide, 100);
        }
    }

    /**
     * Lets the main looper run for about ms of real time, its clock keeping pace, and starts each
     * service and activity that the app starts. Returns the activity in front.
     */
    public Activity run(Activity activity, long ms) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (long waited = 0; waited < ms; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            Intent service;
            while ((service = app.getNextStartedService()) != null) {
                System.out.println("Service started: " + service.getComponent().getClassName());
                services.add(service.getComponent().getClassName());
                ServiceController<? extends Service> controller = running.get(service.getComponent().getClassName());
                if (controller == null) {
                    controller = Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                            .asSubclass(Service.class), service).create();
                    running.put(service.getComponent().getClassName(), controller);
                }
                controller.withIntent(service).startCommand(0, 1);
            }
            while ((service = app.getNextStoppedService()) != null) {
                ServiceController<? extends Service> controller = running.remove(service.getComponent().getClassName());
                if (controller != null) {
                    controller.destroy();
                }
            }
            Intent next = app.getNextStartedActivity();
            if (next != null) {
                activity = show(next);
            }
        }
        return activity;
    }

    /** Brings the intent's activity to the front and takes the one before it to the back. */
    private Activity show(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        System.out.println("Activity shown: " + type.getName());
        ActivityController<? extends Activity> last = front;
        if (last != null) {
            last.pause();
        }
        // getRunningTasks answers the app's own task, as on a device.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(RuntimeEnvironment.getApplication(), type);
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        front = Robolectric.buildActivity(type, intent).setup();
        if (last != null) {
            last.stop();
            if (last.get().isFinishing()) {
                last.destroy();
            }
        }
        return front.get();
    }

    /** The text of every TextView on screen under view, in layout order. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(out.length() > 0 ? " | " : "").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void save(View view, File png) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(png);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}
