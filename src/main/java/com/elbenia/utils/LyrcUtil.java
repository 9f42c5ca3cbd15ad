package com.elbenia.utils;

import com.elbenia.entry.Lyric;
import com.elbenia.entry.LyrcEntry;
import com.elbenia.lyric.Lyrc;

import java.util.ArrayList;
import java.util.List;

/**
 * The lyric lines of one song (versions Y and M), read from its LRC text by lyric.LyrcUtil.
 */
public class LyrcUtil {

    /**
     * The lyrics come as text, so the song id is not needed to read them.
     */
    public LyrcUtil(String sonid) {
    }

    /**
     * Each line is a LyrcEntry, so version M reads the lines as LyrcEntry and version Y as Lyric.
     */
    @SuppressWarnings("unchecked")
    public <T extends Lyric> List<T> readLRC(String lrc) {
        List<T> list = new ArrayList<T>();
        for (Lyrc lyrc : com.elbenia.lyric.LyrcUtil.readLRC(lrc)) {
            Lyric lyric = new LyrcEntry();
            lyric.setStartTime(lyrc.timePoint);
            lyric.setContent(lyrc.lrcString);
            list.add((T) lyric);
        }
        return list;
    }
}
