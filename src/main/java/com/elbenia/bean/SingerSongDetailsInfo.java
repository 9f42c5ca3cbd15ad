/*
 * Holds a status code, an is_read flag and a list of song entries, each with its own is_read flag
 * and all other fields strings.
 */
package com.elbenia.bean;

import java.util.List;

public class SingerSongDetailsInfo {
	public int status;
	public boolean is_read;
	public List<Data> data;

	public class Data {
		public String id;
		public String pic1;
		public String rowId;
		public String musicname;
		public String singer;
		public String nclassid;
		public String wma;
		public String hits;
		public String zhuanjiid;
		public boolean is_read;
		public String zjpic;
		public String mp3_time;
		public String zhuanjiname;
	}
}
