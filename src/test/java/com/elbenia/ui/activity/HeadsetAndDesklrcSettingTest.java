/*
 * Drives the headset and desktop-lyric settings screens through their switches under Robolectric
 * and checks what each toggle leaves behind. For the headset screen that is a toast and the number
 * of registered headset-plug receivers. For the lyric screen it is the lyric view's visibility and
 * the window type in the static DesklrcView.params. Each test builds its own activity, so the only
 * state the two tests share is static fields such as those params.
 */
package com.elbenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.elbenia.R;
import com.elbenia.lyric.DesklrcView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The headset and desktop-lyric settings screens, each started by its Intent. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetAndDesklrcSettingTest {

    /**
     * Counts the receivers registered with the application for ACTION_HEADSET_PLUG; the test only
     * compares counts taken before and after, so receivers registered elsewhere do not change the
     * outcome.
     */
    private static int plugReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(Intent.ACTION_HEADSET_PLUG)).size();
    }

    @Test
    public void theHeadsetSwitchesTurnButtonControlAndThePlugReceiversOnAndOff() {
        Activity screen = Robolectric.buildActivity(HeadsetSettingActivity.class).setup().get();
        // Two clicks on the same switch turn it on and then off, and the latest toast is read
        // after each click, so each assert must follow its own click.
        screen.findViewById(R.id.switch_headset).performClick();
        assertEquals("已开启耳机线控功能", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.switch_headset).performClick();
        assertEquals("已关闭耳机线控功能", ShadowToast.getTextOfLatestToast());

        // The baseline is taken after the button-control toggles; turning on the unplug and insert
        // switches adds one plug receiver each (before + 2), and turning them off again returns
        // the count to before.
        int before = plugReceivers();
        screen.findViewById(R.id.switch_unplug).performClick();
        screen.findViewById(R.id.switch_insert).performClick();
        assertEquals(before + 2, plugReceivers());
        screen.findViewById(R.id.switch_unplug).performClick();
        screen.findViewById(R.id.switch_insert).performClick();
        assertEquals(before, plugReceivers());
    }

    @Test
    public void theDesktopLyricShowsOverOtherAppsAndLocks() throws Exception {
        Activity screen = Robolectric.buildActivity(DesklrcSettingActivity.class).setup().get();
        // desklrcView is private, so it is read by reflection, and only after the show switch has
        // been clicked.
        Field field = DesklrcSettingActivity.class.getDeclaredField("desklrcView");
        field.setAccessible(true);
        screen.findViewById(R.id.switch_show_desklrc).performClick();
        // Idling the main looper runs the work the click posted before the view and the params are
        // read.
        ShadowLooper.idleMainLooper();
        View lyric = (View) field.get(screen);
        assertTrue(lyric.isShown());
        // Unlocked, the lyric window uses TYPE_PRIORITY_PHONE; locking changes the shared params
        // to TYPE_SYSTEM_OVERLAY while the view stays shown, and unlocking restores
        // TYPE_PRIORITY_PHONE.
        assertEquals(LayoutParams.TYPE_PRIORITY_PHONE, DesklrcView.params.type);

        screen.findViewById(R.id.switch_lock_desklrc).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(lyric.isShown());
        assertEquals(LayoutParams.TYPE_SYSTEM_OVERLAY, DesklrcView.params.type);
        screen.findViewById(R.id.switch_lock_desklrc).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(LayoutParams.TYPE_PRIORITY_PHONE, DesklrcView.params.type);

        // A second click on the show switch hides the same view instance that was read earlier.
        screen.findViewById(R.id.switch_show_desklrc).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(lyric.isShown());
    }
}
