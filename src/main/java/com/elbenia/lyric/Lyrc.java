package com.elbenia.lyric;

/**
 * One timed line of a lyric.
 */
public class Lyrc {
	/** The line's text. */
	public String lrcString;
	/** When the line starts, in ms from the start of the song. */
	public int timePoint;
	/** How long the line lasts, in ms, up to the next line; 0 for the last line. */
	public int sleepTime;
}
