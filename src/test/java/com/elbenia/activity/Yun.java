package com.elbenia.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.activity.user.CodeActivity;
import com.elbenia.service.ElbeniaService;
import com.elbenia.service.PlayerList;
import com.elbenia.stub.MusicApiServer;
import com.yanzhenjie.recyclerview.swipe.SwipeSwitch;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the tests of version Y's jobs share: the stand-in server, Y's shell and its tab pages, the player service
 * run as Robolectric starts none, and waiting for what the screen shows.
 */
final class Yun {
    static MusicApiServer server;
    private static ElbeniaService service;

    private Yun() {
    }

    /** A fresh stand-in, an empty play queue, and songs that the shadow MediaPlayer plays for four minutes. */
    static MusicApiServer start() throws Exception {
        server = MusicApiServer.startForTests();
        server.reset();
        PlayerList.instance().clear();
        service = null;
        ShadowMediaPlayer.setMediaInfoProvider(uri -> new ShadowMediaPlayer.MediaInfo(240000, 0));
        return server;
    }

    static MainActivity shell() {
        return Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
    }

    /** The page of tab 0..3, started from the Intent the shell gave that tab (Robolectric's TabHost starts none). */
    static Activity tab(MainActivity main, int index) throws Exception {
        int[] buttons = {R.id.tab_first, R.id.tab_second, R.id.tab_third, R.id.tab_fourth};
        main.findViewById(buttons[index]).performClick();
        Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    /** The activity that page started last, built and shown. */
    static Activity started(Activity page) throws Exception {
        Intent intent = shadowOf(page).getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup().get();
    }

    /** As if the app started anew: no player service and an empty queue, the saved preferences and tables kept. */
    static void restart() {
        service.onDestroy();
        service = null;
        PlayerList.instance().clear();
    }

    /** The view of the fragment a page stacked last. */
    static View top(Activity page) {
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = ((FragmentActivity) page).getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1).getView();
    }

    /** No network: Y's pages then read what they cached. */
    static void offline() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
    }

    /** The id of the song playing, or null. */
    static String playing() {
        return PlayerList.instance().getCurrentSong() == null ? null : PlayerList.instance().getCurrentSong().getSonid();
    }

    /** Lets the looper, the player service and the stand-in run until the condition holds (10 s at most). */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (service == null) {
                    service = Robolectric.buildService(ElbeniaService.class).create().get();
                }
                service.onStartCommand(started, 0, i);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
        assertTrue(what, waitFor(condition));
    }

    static void awaitText(Object where, String text) throws Exception {
        if (!waitFor(() -> view(where, text) != null)) {
            List<String> texts = new ArrayList<String>();
            for (TextView view : shown(root(where))) {
                texts.add(view.getText().toString());
            }
            fail(text + " not among " + texts);
        }
    }

    static void awaitToast(String text) throws Exception {
        await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void awaitRequest(String... parts) throws Exception {
        await("request " + String.join(" ", parts), () -> request(parts) != null);
    }

    /** The last request the stand-in received that holds every part, or null. */
    static String request(String... parts) {
        List<String> requests = server.requests();
        for (int i = requests.size() - 1; i >= 0; i--) {
            boolean all = true;
            for (String part : parts) {
                all &= requests.get(i).contains(part);
            }
            if (all) {
                return requests.get(i);
            }
        }
        return null;
    }

    /** The content of the popup window shown last. */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** The shown TextView with that text in an activity or a view, or null. */
    static TextView view(Object where, String text) {
        for (TextView view : shown(root(where))) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        return null;
    }

    private static View root(Object where) {
        return where instanceof Activity ? ((Activity) where).getWindow().getDecorView() : (View) where;
    }

    private static List<TextView> shown(View view) {
        List<TextView> found = new ArrayList<TextView>();
        if (view instanceof TextView && view.isShown()) {
            found.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(shown(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** Clicks the view and lets the looper run: ButterKnife's click handlers take no second click in the same pass. */
    static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the shown text: the nearest clickable view around it, or its row in a list. */
    static void click(Object where, String text) throws Exception {
        awaitText(where, text);
        View view = view(where, text);
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.hasOnClickListeners()) {
            tap(view);
        } else {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        }
    }

    /** Clicks, in the row (or other group) that shows the text, the view of that id or that label (a swipe menu opens first). */
    static void clickIn(Object where, String text, Object idOrLabel) throws Exception {
        awaitText(where, text);
        View view = view(where, text), target = null;
        while (target == null) {
            view = (View) view.getParent();
            target = idOrLabel instanceof Integer ? view.findViewById((Integer) idOrLabel) : view(view, (String) idOrLabel);
        }
        while (!target.hasOnClickListeners()) {
            target = (View) target.getParent();
        }
        if (view instanceof SwipeSwitch) {
            SwipeSwitch row = (SwipeSwitch) view;
            row.smoothOpenRightMenu(0);
            view.computeScroll();
            await("menu swiped open", row::isMenuOpen);
        }
        tap(target);
    }

    static String text(Object where, int id) {
        View root = where instanceof Dialog ? ((Dialog) where).getWindow().getDecorView() : root(where);
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /** Signs in through Y's SMS-code screen, as a person would. */
    static void signIn(String mobile) throws Exception {
        signIn(Robolectric.buildActivity(CodeActivity.class).setup().get(), mobile);
    }

    static void signIn(Activity code, String mobile) throws Exception {
        type(code, R.id.accout, mobile);
        code.findViewById(R.id.getCode).performClick();
        await("code sent", () -> server.smsCode(mobile) != null);
        type(code, R.id.code, server.smsCode(mobile));
        code.findViewById(R.id.login).performClick();
        await("signed in", code::isFinishing);
    }
}
