/*
 * Checks MainActivity's four tabs, and that tab pages unregister their broadcast receivers when
 * destroyed, using Robolectric and MusicApiServer directly. waitForText idles the main looper
 * between sleeps, for about ten seconds at most, until a shown TextView holds the text; texts
 * collects those texts from the view tree. receivers counts the application's registered receivers
 * that match an intent, so counts taken before and after a page's life show whether it
 * unregistered.
 */
package com.elbenia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.stub.MusicApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class YunShellTest {

    /**
     * Robolectric's TabHost starts no tab activity, so each tab's page is started from the Intent the
     * shell gave that tab.
     */
    @Test
    public void shellShowsItsFourTabsWithTheStandInsData() throws Exception {
        MusicApiServer.startForTests();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        // The three arrays are index-aligned: tab i's button must select tag i, and its page must
        // show every text in shown[i].
        int[] buttons = {R.id.tab_first, R.id.tab_second, R.id.tab_third, R.id.tab_fourth};
        String[] tags = {"recommend", "songSheet", "search", "myself"};
        // A hot station, a song list and a singer; a song list; a hot search; the sign-in prompt.
        String[][] shown = {{"午后阳光", "雨天听的歌", "林夏"}, {"旅行路上"}, {"晴天日记"}, {"点击登录"}};
        for (int i = 0; i < 4; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(tags[i], main.getTabHost().getCurrentTabTag());
            Intent intent = shadowOf(shadowOf(main.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
            // The page class is loaded by name from the tab's intent and built with that same
            // intent, as TabHost would.
            Activity page = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            for (String text : shown[i]) {
                assertTrue(tags[i] + " shows " + text, waitForText(page, text));
            }
        }
    }

    /** A closed page, and the tiles on it, listen no more. */
    @Test
    public void closedPagesStopListening() throws Exception {
        MusicApiServer.startForTests();
        Intent login = new Intent("com.elbenia.login.in");
        Intent prepared = new Intent("com.elbenia.yun.on.prepared");
        // These counts are taken before any page exists and serve as the baseline.
        int logins = receivers(login), players = receivers(prepared);
        ActivityController<TabRecommendActivity> recommend = Robolectric.buildActivity(TabRecommendActivity.class).setup();
        assertTrue(waitForText(recommend.get(), "午后阳光"));
        // A live recommend page must have added at least one receiver for the prepared action.
        assertTrue(receivers(prepared) > players);
        recommend.pause().stop().destroy();
        // The "my" page is built and destroyed at once, and afterwards both counts must be back at
        // the baseline.
        Robolectric.buildActivity(TabMySelfActivity.class).setup().pause().stop().destroy();
        assertEquals(logins, receivers(login));
        assertEquals(players, receivers(prepared));
    }

    private static int receivers(Intent intent) {
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent).size();
    }

    private static boolean waitForText(Activity page, String text) throws InterruptedException {
        // The condition is tested before sleeping, so text that is already shown returns at once;
        // after 100 tries the loop ends.
        for (int i = 0; i < 100 && !texts(page.getWindow().getDecorView()).contains(text); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        // A false result here lets the caller's assertion message name the tab and text rather
        // than the wait throwing.
        return texts(page.getWindow().getDecorView()).contains(text);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Only shown TextViews count, and isShown also needs every parent visible, so text in
        // hidden views cannot satisfy a wait.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        // Children are visited depth-first, so the texts come in tree order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
