/*
 * Checks the About page: the version it shows and its update check against the version
 * MusicApiServer reports. The first test reaches About from the settings tab and waits on the
 * progress activity until the latest-version toast appears. The second builds About directly with
 * a lower and then a higher server version, and checks the toast, the new-version dot, the number
 * shown and the update dialog's notes.
 */
package com.elbenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.StartRun;
import com.elbenia.stub.MusicApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** About (settings' last row): the version and the update check; QuestionUsActivityTest goes through its feedback row. */
@RunWith(RobolectricTestRunner.class)
public class AboutElbeniaMusicActivityTest {

    private final StartRun start = new StartRun();

    @Before
    public void startServer() throws Exception {
        MusicApiServer.startForTests().reset();
    }

    @After
    public void stop() throws Exception {
        StartRun.stop();
    }

    @Test
    public void aboutShowsTheVersionAndSaysItIsTheLatest() throws Exception {
        Activity main = start.launchMain();
        main.findViewById(R.id.rb_more_music).performClick();
        // This settings row opens About.
        main.findViewById(R.id.relativeLayout8).performClick();
        Activity about = start.run(main, 500);
        assertTrue(about instanceof AboutElbeniaMusicActivity);
        assertEquals("V.1.0.0", ((TextView) about.findViewById(R.id.current_version)).getText().toString());
        about.findViewById(R.id.new_version).performClick();
        // While the check runs, the progress activity is the current one; by the time the toast
        // shows it must be finishing, and its static message field still holds the checking text.
        Activity wait = start.runUntil(about, () -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(wait instanceof ProgressDialogActivity);
        assertEquals("正在检测新版本...", ProgressDialogActivity.message.getText().toString());
        assertTrue(wait.isFinishing());
    }

    /** The parts are compared in turn, the first that differs deciding. */
    @Test
    public void onlyALaterVersionIsOffered() throws Exception {
        // 0.9.9 against 1.0.0: the first parts, 0 and 1, already decide that the server's version
        // is older.
        MusicApiServer.setLatestVersion("0.9.9");
        Activity about = Robolectric.buildActivity(AboutElbeniaMusicActivity.class).setup().get();
        about.findViewById(R.id.new_version).performClick();
        start.runUntil(about, () -> "已经是最新版本！".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals("已经是最新版本！", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, about.findViewById(R.id.is_new_version_img).getVisibility());
        // The server records each request, and the check must have asked for the update action.
        assertTrue(MusicApiServer.startForTests().requests()
                .contains("GET https://api.musicsite.example/Android/ApiHandler.ashx?action=update"));

        // With 1.0.1 the dot turns visible without a tap, so the check runs when About is created.
        MusicApiServer.setLatestVersion("1.0.1");
        Activity newer = Robolectric.buildActivity(AboutElbeniaMusicActivity.class).setup().get();
        View dot = newer.findViewById(R.id.is_new_version_img);
        start.runUntil(newer, () -> dot.getVisibility() == View.VISIBLE, 5000);
        assertEquals("V.1.0.1", ((TextView) newer.findViewById(R.id.new_version_number)).getText().toString());
        newer.findViewById(R.id.new_version).performClick();
        // A tap when a newer version exists opens UpdateUpDialog in place of the toast.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateUpDialog);
        String notes = ((TextView) dialog.findViewById(R.id.version_content)).getText().toString();
        // The notes begin with the new version and the size, followed by a blank line.
        assertTrue(notes, notes.startsWith("新版本:V.1.0.1\n软件大小:6.8M\n\n"));
    }
}
