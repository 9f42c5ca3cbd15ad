/*
 * Holds a status code, an is_read flag and a flat list of song entries, with every field of an
 * entry a string.
 */
package com.elbenia.bean;

import java.util.List;

public class HomePageSlidingInfo {
	public int status;
	public boolean is_read;
	public List<Data> data;

	public class Data {
		public String mp3_time;
		public String musicname;
		public String rowid;
		public String pic;
		public String pic1;
		public String wma;
		public String zjname;
		public String pic300;
		public String singer;
		public String id;
		public String zhuanjiid;
		public String zjpic;
		public String nclassid;
	}
}
