package com.elbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elbenia.bean.MusicInfo;
import com.elbenia.db.DownloadDb;
import com.elbenia.entry.SongEntry;
import com.elbenia.localmusic.DatabaseHelper;
import com.elbenia.manager.BaseApplication;
import com.elbenia.pager.MyMusicPager;
import com.elbenia.service.PlayerService;
import com.elbenia.stub.MusicApiServer;
import com.elbenia.utils.SharedPreferencesUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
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
import java.util.concurrent.Callable;
import java.util.function.BooleanSupplier;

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
        letSongsPlay();
        Context app = RuntimeEnvironment.getApplication();
        return show(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Songs "play" for a minute under ShadowMediaPlayer. */
    public static void letSongsPlay() {
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(60000, 100);
            }
        });
    }

    /** Starts the program with the guide already seen and opens the main screen's page radioId. */
    public Activity mainScreen(int radioId) throws Exception {
        Activity main = launchMain();
        main.findViewById(radioId).performClick();
        return run(main, 1000);
    }

    /** Puts the device on Wi-Fi (connected), or off every network (connected false). */
    public static void network(boolean connected) {
        network(connected ? ConnectivityManager.TYPE_WIFI : -1);
    }

    /** Starts the program with the guide already seen; returns the main screen once it has had time to load. */
    public Activity launchMain() throws Exception {
        SharedPreferencesUtils.saveBoolean(RuntimeEnvironment.getApplication(), "is_first", true);
        return run(runUntil(launch(), () -> front.get() instanceof MainActivity, 10000), 1500);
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
     * Stops PlayerService's worker and empties its queue and listeners (an open screen's outlive the test),
     * closes the database and sets back My Music's refresh flag (static state the next test in this JVM would
     * see), as each test that starts the program must after it.
     */
    public static void stop() throws Exception {
        PlayerService.isRun = false;
        PlayerService.serviceMusicList = null;
        PlayerService.state = 0;
        PlayerService.mode = 3;
        for (String listeners : new String[] {"stateListeners", "seekListenerList", "modeListenerList"}) {
            Field list = PlayerService.class.getDeclaredField(listeners);
            list.setAccessible(true);
            ((List<?>) list.get(null)).clear();
        }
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
            activity = startWhatWasStarted(app, activity);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            activity = startWhatWasStarted(app, activity);
        }
        return activity;
    }

    /** Starts each service and activity that the app started (an activity before the looper runs on, as Android would). */
    private Activity startWhatWasStarted(ShadowApplication app, Activity activity) throws Exception {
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
        if (next != null && next.getComponent() == null) {
            outside.add(next);
        } else if (next != null) {
            activity = show(next);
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

    /** Taps the tab titled title and lets the pager pagerId scroll to its page, as a device's frames do. */
    public Activity tapTab(Activity activity, View root, String title, int pagerId) throws Exception {
        tapOnScreen(root, title);
        ViewPager pager = (ViewPager) root.findViewById(pagerId);
        for (int frame = 0; frame < 20; frame++) {
            activity = run(activity, 50);
            pager.computeScroll();
        }
        return activity;
    }

    /** Clicks the first view on screen under root whose text is exactly text, or the list row that holds it. */
    public static void tapOnScreen(View root, String text) {
        View view = findOnScreen(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + texts(root));
        }
        for (View row = view; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }

    private static View findOnScreen(View view, String text) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findOnScreen(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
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

    /** Lets the main looper and real time run, its clock keeping pace, until done holds (at most 10 s). */
    public static boolean waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return done.getAsBoolean();
    }

    /** Waits until a shown TextView under root holds text; returns that view, or null. */
    public static TextView waitFor(final View root, final String text) throws InterruptedException {
        waitUntil(() -> find(root, text) != null);
        return find(root, text);
    }

    /** The first shown TextView under view that holds text, on screen or scrolled off, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Waits for the text, then taps its row in a list or grid, or else its nearest clickable view. */
    public static void tap(View root, String text) throws InterruptedException {
        View view = waitFor(root, text);
        while (!(view.getParent() instanceof AdapterView) && !view.isClickable()) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** The next activity the app started, created and shown; it must be of the type. */
    public static <T extends Activity> T started(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the next service start the app asks for; returns its Intent, or null. */
    public static Intent startedService() throws InterruptedException {
        final Intent[] next = new Intent[1];
        waitUntil(() -> next[0] != null
                || (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null);
        return next[0];
    }

    /** Waits until a toast showed the text, then forgets the toasts shown. */
    public static void assertToast(final String text) throws InterruptedException {
        assertTrue(ShadowToast.getTextOfLatestToast(), waitUntil(() -> ShadowToast.showedToast(text)));
        ShadowToast.reset();
    }

    /** The requests the stand-in server received whose line holds part. */
    public static List<String> sent(MusicApiServer server, String part) {
        List<String> found = new ArrayList<String>();
        for (String request : server.requests()) {
            if (request.contains(part)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The main screen's page in front, as BaseApplication keeps it. */
    public static View root() {
        return BaseApplication.getApplication().getView();
    }

    /** The text on screen in the view id of the main screen's page; none while a layer above covers it. */
    public static String shown(int id) {
        ViewGroup layers = (ViewGroup) root();
        View view = layers.findViewById(id), layer = view;
        while (layer.getParent() != layers) {
            layer = (View) layer.getParent();
        }
        for (int i = layers.indexOfChild(layer) + 1; i < layers.getChildCount(); i++) {
            if (layers.getChildAt(i).getVisibility() == View.VISIBLE) {
                return "";
            }
        }
        return texts(view);
    }

    /** Waits until the stand-in server received a request holding each of the parts. */
    public static void assertSent(final MusicApiServer server, final String... parts) throws InterruptedException {
        assertTrue(server.requests().toString(), waitUntil(() -> {
            for (String request : server.requests()) {
                boolean all = true;
                for (String part : parts) {
                    all &= request.contains(part);
                }
                if (all) {
                    return true;
                }
            }
            return false;
        }));
    }

    /** The root view of the window shown last over the activity: a popup or dialog. */
    public static View lastWindow(Activity activity) {
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        return views.get(views.size() - 1);
    }

    /** The view of the activity's fragment of the type, or null. */
    public static View fragmentView(FragmentActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** How many of version M's downloads are done: rows of its "download" database with isDownload 1. */
    public static int downloadsDone() {
        try {
            return DownloadDb.instance(RuntimeEnvironment.getApplication()).getDb()
                    .findAll(Selector.from(SongEntry.class).where("isDownload", "=", 1)).size();
        } catch (DbException e) {
            throw new IllegalStateException(e);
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
