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

import com.elbenia.localmusic.DatabaseHelper;
import com.elbenia.pager.MyMusicPager;
import com.elbenia.service.PlayerService;
import com.elbenia.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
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
import java.util.List;
import java.util.concurrent.Callable;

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

    /** The activity intents that leave the app (the installer, the home screen), in order. */
    public final List<Intent> outside = new ArrayList<Intent>();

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

    /** Starts the program with the guide already seen and opens the main screen's page radioId. */
    public Activity mainScreen(int radioId) throws Exception {
        Activity main = launchMain();
        main.findViewById(radioId).performClick();
        return run(main, 1000);
    }

    /** Puts the device on Wi-Fi (connected), or off every network (connected false). */
    public static void network(boolean connected) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(!connected ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Starts the program with the guide already seen; returns the main screen once it has had time to load. */
    public Activity launchMain() throws Exception {
        SharedPreferencesUtils.saveBoolean(RuntimeEnvironment.getApplication(), "is_first", true);
        return run(runUntil(launch(), () -> front.get() instanceof MainActivity, 10000), 1500);
    }

    /**
     * Stops PlayerService's worker, closes the database and sets back My Music's refresh flag (static state
     * the next test in this JVM would see), as each test that starts the program must after it.
     */
    public static void stop() throws Exception {
        PlayerService.isRun = false;
        MyMusicPager.isRefreshing = true;
        Field helper = DatabaseHelper.class.getDeclaredField("helper");
        helper.setAccessible(true);
        if (helper.get(null) != null) {
            ((DatabaseHelper) helper.get(null)).close();
            helper.set(null, null);
        }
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
                Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                        .asSubclass(Service.class), service).create().startCommand(0, 1);
            }
            Intent next = app.getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                outside.add(next);
            } else if (next != null) {
                activity = show(next);
            }
        }
        return activity;
    }

    /** Runs as run() does, 100 ms at a time, until the condition holds or ms have passed. */
    public Activity runUntil(Activity activity, Callable<Boolean> condition, long ms) throws Exception {
        for (long waited = 0; waited < ms && !condition.call(); waited += 100) {
            activity = run(activity, 100);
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
