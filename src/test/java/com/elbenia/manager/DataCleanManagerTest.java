/*
 * Writes files into the internal cache, external cache and files directories and checks the size
 * text DataCleanManager reports. It then clears all three and checks that they are empty.
 */
package com.elbenia.manager;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class DataCleanManagerTest {

	/**
	 * Creates the parent directories first, since files sit in nested folders, then writes size
	 * zero bytes.
	 */
	private static void write(File file, int size) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[size]);
		out.close();
	}

	@Test
	public void measuresAndClearsTheCaches() throws Exception {
		// Marking external storage as mounted lets getExternalCacheDir return a directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Context context = RuntimeEnvironment.getApplication();
		File[] dirs = { context.getCacheDir(), context.getExternalCacheDir(), context.getFilesDir() };
		for (File dir : dirs) {
			write(new File(dir, "a/b/song.mp3"), 1024 * 1024);
			write(new File(dir, "img.png"), 512 * 1024);
		}
		// Sizes add up across nested folders: 1 MiB + 512 KiB shows as "1.5MB", a lone 512 KiB
		// file as "512KB", and a missing file as "0MB".
		assertEquals("1.5MB", DataCleanManager.getCacheSize(dirs[0]));
		assertEquals("512KB", DataCleanManager.getCacheSize(new File(dirs[0], "img.png")));
		assertEquals("0MB", DataCleanManager.getCacheSize(new File(dirs[0], "missing")));

		DataCleanManager.cleanInternalCache(context);
		DataCleanManager.cleanExternalCache(context);
		DataCleanManager.cleanFiles(context);
		for (File dir : dirs) {
			// The cleaners remove the nested folders too, not only top-level files.
			assertEquals(0, dir.listFiles().length);
			assertEquals("0MB", DataCleanManager.getCacheSize(dir));
		}
	}
}
