/*
 * Holds a status code, a time string, an is_read flag and a list of ranked songs, each with its
 * own is_read flag.
 */
package com.elbenia.bean;

import java.util.List;

public class RankDetailsInfo {
	public int status;
	public String time;
	public boolean is_read;
	public List<Data> data;
	
	public class Data {
		public String zjpic;
		public String zhuanjiid;
		public String zjname;
		public String pic1;
		public String mp3_time;
		public String wma;
		public boolean is_read;
		public String musicname;
		public String singer;
		public String nclassid;
		public String rowId;
		public String id;
		public String pic300;
		public String pic;
	}
}
