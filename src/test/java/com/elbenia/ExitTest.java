/*
 * Checks that on the main screen a first Back press only shows the prompt toast, and a second
 * press sends the home screen's intent out of the app while the main activity keeps running.
 */
package com.elbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.elbenia.stub.MusicApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Leaving the program from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @After
    public void stop() throws Exception {
        // Resets the static player and database state that the launched program leaves behind for
        // the next test.
        StartRun.stop();
    }

    /** Back reaches onKeyDown as on a device in touch mode (under Robolectric a focused tab would take it first). */
    @Test
    public void backTwiceLeavesToTheHomeScreen() throws Exception {
        MusicApiServer.startForTests().reset();
        StartRun start = new StartRun();
        Activity main = start.launchMain();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Lets the main looper run for 100 ms, so that work posted by the key press, such as the
        // toast, takes effect.
        start.run(main, 100);
        assertEquals("再按一次返回桌面", ShadowToast.getTextOfLatestToast());
        assertTrue(start.outside.isEmpty());
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        start.run(main, 100);
        // StartRun collects only intents without a component in outside, so the home intent lands
        // there instead of starting an activity.
        assertEquals(1, start.outside.size());
        assertTrue(start.outside.get(0).hasCategory(Intent.CATEGORY_HOME));
        assertFalse(main.isFinishing());
    }
}
