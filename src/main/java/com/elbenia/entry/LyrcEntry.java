package com.elbenia.entry;

/**
 * Version M's name for a lyric line (LyrcUtil makes them): its start in milliseconds and its text.
 */
public class LyrcEntry extends Lyric {

    public long getStart() {
        return getStartTime();
    }
}
