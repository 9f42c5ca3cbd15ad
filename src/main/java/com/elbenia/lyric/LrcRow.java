package com.elbenia.lyric;

/**
 * One row that LrcView shows.
 */
public class LrcRow {
	/** The row's text. */
	public String content;
	/** When the row starts, in ms from the start of the song. */
	public int time;
	/** The row's time as text. */
	public String strTime;
}
