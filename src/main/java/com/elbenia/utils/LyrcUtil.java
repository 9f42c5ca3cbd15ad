package com.elbenia.utils;

import com.elbenia.entry.Lyric;
import com.elbenia.lyric.Lyrc;

import java.util.ArrayList;
import java.util.List;

/**
 * Version Y's lyric lines of one song, read from its LRC text by lyric.LyrcUtil.
 */
public class LyrcUtil {

    /**
     * The lyrics come as text, so the song id is not needed to read them.
     */
    public LyrcUtil(String sonid) {
    }

    public List<Lyric> readLRC(String lrc) {
        List<Lyric> list = new ArrayList<Lyric>();
        for (Lyrc lyrc : com.elbenia.lyric.LyrcUtil.readLRC(lrc)) {
            Lyric lyric = new Lyric();
            lyric.setStartTime(lyrc.timePoint);
            lyric.setContent(lyrc.lrcString);
            list.add(lyric);
        }
        return list;
    }
}
