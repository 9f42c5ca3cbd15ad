package com.elbenia.lyric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads LRC text: each line starts with one or more times [mm:ss.xx] followed by its text. A line
 * with several times gives one row per time. Lines without a time (tags such as [ti:...]) are
 * skipped.
 */
public class LyrcUtil {
	private static final Pattern TIME = Pattern.compile("\\[(\\d+):(\\d+)(?:[.:](\\d+))?\\]");

	/**
	 * The timed rows of lrc, in time order.
	 */
	public static List<Lyrc> readLRC(String lrc) {
		List<Lyrc> lyrics = new ArrayList<Lyrc>();
		if (lrc == null) {
			return lyrics;
		}
		for (String line : lrc.split("\r\n|\r|\n")) {
			Matcher matcher = TIME.matcher(line);
			List<Integer> times = new ArrayList<Integer>();
			int end = 0;
			while (matcher.find() && matcher.start() == end) {
				String fraction = matcher.group(3) == null ? "0" : (matcher.group(3) + "00").substring(0, 3);
				times.add((Integer.parseInt(matcher.group(1)) * 60 + Integer.parseInt(matcher.group(2)))
						* 1000 + Integer.parseInt(fraction));
				end = matcher.end();
			}
			for (int time : times) {
				Lyrc lyrc = new Lyrc();
				lyrc.timePoint = time;
				lyrc.lrcString = line.substring(end).trim();
				lyrics.add(lyrc);
			}
		}
		Collections.sort(lyrics, new Comparator<Lyrc>() {
			public int compare(Lyrc a, Lyrc b) {
				return a.timePoint < b.timePoint ? -1 : (a.timePoint == b.timePoint ? 0 : 1);
			}
		});
		for (int i = 0; i + 1 < lyrics.size(); i++) {
			lyrics.get(i).sleepTime = lyrics.get(i + 1).timePoint - lyrics.get(i).timePoint;
		}
		return lyrics;
	}
}
