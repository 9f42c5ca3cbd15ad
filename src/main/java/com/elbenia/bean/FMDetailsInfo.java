/*
 * Holds a status code, an is_read flag and a list of song entries whose fields are all strings,
 * with no behavior.
 */
package com.elbenia.bean;

import java.util.List;

public class FMDetailsInfo {
	public int status;
	public boolean is_read;
	public List<Data> data;

	public class Data {
		public String mp3_time;
		public String zhuanjiid;
		public String singer;
		public String wma;
		public String gspic;
		public String pic1;
		public String singerid;
		public String musicname;
		public String musicid;
		public String zhuanjiName;
	}
}
