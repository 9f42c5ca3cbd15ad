/*
 * Serializable holder of one line's start time, an int, and its text; the accessors store and
 * return both unchanged.
 */
package com.elbenia.entry;

import java.io.Serializable;

/**
 * One lyric line, from LyrcUtil.
 */
public class Lyric implements Serializable {
    private int startTime;
    private String content;

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
