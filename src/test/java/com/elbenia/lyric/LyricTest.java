/*
 * Parses an LRC text into timed lyric rows and drives the lyric view's row highlighting by time,
 * on Robolectric.
 */
package com.elbenia.lyric;

import static org.junit.Assert.assertEquals;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LyricTest {
	/**
	 * The ti and ar tags carry no time and do not become rows. The chorus line has two stamps and
	 * becomes two rows.
	 */
	private static final String LRC = "[ti:Song]\r\n[ar:Singer]\r\n[00:00.00]Song - Singer\r\n"
			+ "[00:01.5]Words: someone\r\n[00:12.34][01:02.00]Chorus\r\n[00:30.345]Verse\r\n";

	@Test
	public void readsTimedRowsInTimeOrder() {
		List<Lyrc> lyrics = LyrcUtil.readLRC(LRC);
		assertEquals(5, lyrics.size());
		// Fractions are decimal seconds, so 00:01.5 is 1500, 00:12.34 is 12340 and 00:30.345 is
		// 30345. Rows are sorted by time, so the 01:02 chorus comes last.
		int[] times = { 0, 1500, 12340, 30345, 62000 };
		String[] texts = { "Song - Singer", "Words: someone", "Chorus", "Verse", "Chorus" };
		for (int i = 0; i < times.length; i++) {
			assertEquals(times[i], lyrics.get(i).timePoint);
			assertEquals(texts[i], lyrics.get(i).lrcString);
		}
		// sleepTime is the gap to the next row: 12340 - 1500 = 10840. The last row has no next
		// row, so it gets 0.
		assertEquals(10840, lyrics.get(1).sleepTime);
		assertEquals(0, lyrics.get(4).sleepTime);
	}

	/** As the player screen does: the rows after the first two, sought each second, set again. */
	@Test
	public void highlightsTheRowForTheTime() {
		List<Lyrc> lyrics = LyrcUtil.readLRC(LRC);
		List<LrcRow> rows = new ArrayList<LrcRow>();
		for (int i = 2; i < lyrics.size(); i++) {
			LrcRow row = new LrcRow();
			row.content = lyrics.get(i).lrcString;
			row.time = lyrics.get(i).timePoint;
			rows.add(row);
		}
		LrcView view = new LrcView(RuntimeEnvironment.getApplication());
		view.setLrc(rows);
		assertEquals(-1, view.mCurrentRow);
		// The view holds Chorus at 12340, Verse at 30345 and Chorus at 62000. A time picks the
		// last row at or before it, stays on the last row past the end, and gives -1 before the
		// first row.
		int[] times = { 12340, 29999, 30345, 61000, 62000, 999999, 0 };
		int[] expected = { 0, 0, 1, 1, 2, 2, -1 };
		for (int i = 0; i < times.length; i++) {
			view.seekLrcToTime(times[i]);
			// The row is read after the list is set again and the main looper has run, so the row
			// found by the seek has to hold through setLrc.
			view.setLrc(new ArrayList<LrcRow>(rows));
			ShadowLooper.idleMainLooper();
			assertEquals("time " + times[i], expected[i], view.mCurrentRow);
		}
	}
}
