/*
 * Starts the main screen while the local server reports a newer version, accepts the update dialog
 * and follows the download to the installer. The dialog closes at once and a progress notification
 * appears. Once StartRun records an intent leaving the app, the test checks the package request
 * and the notification's final view reading 100%. It then checks that the notification was removed
 * and that the installer intent has the right action, type and file. The saved file is opened as a
 * zip to confirm it holds the package that was served.
 */
package com.elbenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.StartRun;
import com.elbenia.stub.MusicApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.zip.ZipFile;

/** A newer version at the start: the dialog downloads the package under a notification and opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateUpDialogTest {

    @After
    public void stop() throws Exception {
        StartRun.stop();
    }

    @Test
    public void theUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        MusicApiServer server = MusicApiServer.startForTests();
        server.reset();
        // Set before launch, because the dialog appears while the main screen starts up.
        MusicApiServer.setLatestVersion("1.0.1");
        StartRun start = new StartRun();
        Activity main = start.launchMain();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateUpDialog);
        // Startup requests are cleared, so the download check below sees only traffic from the
        // click onward.
        server.clearRequests();
        dialog.findViewById(R.id.positiveButton).performClick();
        assertFalse(dialog.isShowing());
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress notification under id 3 is kept in a variable, because the manager no
        // longer returns it once the download ends.
        Notification progress = shadowOf(notifications).getNotification(3);
        assertNotNull(progress);

        // outside collects intents sent out of the app; the first of them is checked as the
        // installer intent.
        start.runUntil(main, () -> !start.outside.isEmpty(), 5000);
        assertTrue(server.requests().contains("GET http://api.music.example/download/elbenia-1.0.1.apk"));
        // Inflates the kept notification's RemoteViews to read the last percentage it showed.
        View shown = progress.contentView.apply(app, new FrameLayout(app));
        assertEquals("100%", ((TextView) shown.findViewById(R.id.downloading_percent)).getText().toString());
        assertNull(shadowOf(notifications).getNotification(3));
        // The download path under external storage that the installer intent's data must point to.
        File apk = new File(Environment.getExternalStorageDirectory(), "elbenia/newVersion/newapk");
        Intent installer = start.outside.get(0);
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Uri.fromFile(apk), installer.getData());
        ZipFile zip = new ZipFile(apk);
        assertNotNull(zip.getEntry("version.txt"));
        zip.close();
    }
}
