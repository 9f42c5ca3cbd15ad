package com.elbenia.utils;

import com.elbenia.entry.Lyric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the LRC lyrics of one song: each "[mm:ss.xx]text" tag gives a line, in time order.
 */
public class LyrcUtil {
    private static final Pattern TAG = Pattern.compile("\\[(\\d+):(\\d+)(?:\\.(\\d+))?\\]");
    /**
     * The lyrics come as text, so the song id is not needed to read them.
     */
    public LyrcUtil(String sonid) {
    }

    public List<Lyric> readLRC(String lrc) {
        List<Lyric> list = new ArrayList<Lyric>();
        if (lrc == null) {
            return list;
        }
        for (String line : lrc.split("\r?\n")) {
            Matcher matcher = TAG.matcher(line);
            int end = 0;
            List<Integer> times = new ArrayList<Integer>();
            while (matcher.find() && matcher.start() == end) {
                String fraction = matcher.group(3) == null ? "0" : (matcher.group(3) + "00").substring(0, 3);
                times.add((Integer.parseInt(matcher.group(1)) * 60 + Integer.parseInt(matcher.group(2))) * 1000
                        + Integer.parseInt(fraction));
                end = matcher.end();
            }
            for (int time : times) {
                Lyric lyric = new Lyric();
                lyric.setStartTime(time);
                lyric.setContent(line.substring(end));
                list.add(lyric);
            }
        }
        Collections.sort(list, new Comparator<Lyric>() {
            @Override
            public int compare(Lyric a, Lyric b) {
                return a.getStartTime() - b.getStartTime();
            }
        });
        return list;
    }
}
