/*
 * Runs real DownloadManager transfers against the local stub music server. A song is queued in the
 * download table and transferred by a handler kept in handlersMap under its url. On success it
 * moves to the downloaded tables and an "update_downloaded_num" broadcast is sent. runUntilNoRow
 * lets background work and main-thread callbacks finish. The test then covers a repeat request, a
 * failing url, and a pause followed by resume, in that order, since later checks count rows left
 * by earlier steps.
 */
package com.elbenia.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.elbenia.bean.DownloadInfo;
import com.elbenia.bean.MusicInfo;
import com.elbenia.bean.Switch;
import com.elbenia.localmusic.Dao;
import com.elbenia.localmusic.DownloadedDao;
import com.elbenia.localmusic.NewDownloadedDao;
import com.elbenia.localmusic.SwitchDao;
import com.elbenia.stub.MusicApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final Dao dao = new Dao(context);
	private final List<String> broadcasts = new ArrayList<String>();

	private MusicInfo song(String id, String path) {
		MusicInfo info = new MusicInfo();
		info.setId(id);
		info.setMusicName("Song " + id);
		info.setArtist("Singer");
		info.setPath(path);
		return info;
	}

	/** Lets the transfers run and their callbacks reach the main thread until no row is queued as given. */
	private void runUntilNoRow(String state) throws InterruptedException {
		// Runs up to 500 rounds 20 ms apart, about 10 s. On timeout it returns quietly, and the
		// next assertion fails instead.
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			boolean found = false;
			for (DownloadInfo info : dao.getInfos()) {
				found |= state.equals(info.getDownloadstate());
			}
			// Done only when no row is in the given state and no transfer handler is left.
			if (!found && DownloadManager.handlersMap.isEmpty()) {
				return;
			}
			Thread.sleep(20);
		}
	}

	@Test
	public void queuesDownloadsFinishesFailsAndResumes() throws Exception {
		MusicApiServer.startForTests();
		Switch store = new Switch();
		store.setSwitchname("storeplace");
		// Saving storeplace as the external music directory makes the download land where the test
		// can read the file back.
		store.setState(context.getExternalFilesDir(Environment.DIRECTORY_MUSIC).getPath());
		new SwitchDao(context).saveSwitchState(store);
		context.registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context c, Intent intent) {
				broadcasts.add(intent.getAction());
			}
		}, new IntentFilter("update_downloaded_num"));

		String url = "http://api.music.example/mp3/1001.mp3";
		DownloadManager.getInstance().download(song("1001", url), context, false);
		assertEquals("beforestart", dao.getInfos(url).get(0).getDownloadstate());
		// Right after the call, the row is queued and a handler is registered under the url.
		assertTrue(DownloadManager.handlersMap.containsKey(url));
		runUntilNoRow("beforestart");
		assertEquals(0, dao.getInfos().size());
		DownloadInfo done = new DownloadedDao(context).getInfoDownloaded(url);
		assertTrue(new File(done.getSavePath()).length() > 0);
		assertEquals(1, new NewDownloadedDao(context).getDataCountBySongId("1001"));
		// Exactly one broadcast, for the one finished download.
		assertEquals("[update_downloaded_num]", broadcasts.toString());

		DownloadManager.getInstance().download(song("1001", url), context, true);
		// The song is already downloaded, so asking again queues nothing.
		assertEquals(0, dao.getInfos().size());

		String missing = "http://api.music.example/none/1002.txt";
		DownloadManager.getInstance().download(song("1002", missing), context, true);
		runUntilNoRow("beforestart");
		// The missing url leaves its row in the queue, marked failure.
		assertEquals("failure", dao.getInfos(missing).get(0).getDownloadstate());

		// Paused as the downloading list does it, then resumed.
		String paused = "http://api.music.example/mp3/1003.mp3";
		DownloadManager.getInstance().download(song("1003", paused), context, true);
		// The state is set to pause before the handler is removed and cancelled. The row then
		// stays paused, and 1003 is not yet downloaded.
		dao.updatastate("pause", paused);
		DownloadManager.handlersMap.remove(paused).cancel();
		runUntilNoRow("downloading");
		assertEquals("pause", dao.getInfos(paused).get(0).getDownloadstate());
		assertFalse(new DownloadedDao(context).isNotDownloadedById("1001"));
		assertTrue(new DownloadedDao(context).isNotDownloadedById("1003"));
		DownloadManager.getInstance().downloadresume(dao.getInfos(paused).get(0), context);
		runUntilNoRow("pause");
		assertFalse(new DownloadedDao(context).isNotDownloaded(paused));
		// The resumed song finishes and leaves the queue; the one row left is the failed 1002.
		assertEquals(1, dao.getInfos().size());
	}
}
