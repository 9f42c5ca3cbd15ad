/*
 * Holds a status code, an is_read flag and a list of song entries with hits kept as strings.
 */
package com.elbenia.bean;

import java.util.List;

public class SingerAlbumsDetailsInfo {
	public int status;
	public boolean is_read;
	public List<Data> data;

	public class Data {
		public String mp3_time;
		public String musicname;
		public String singer;
		public String wma;
		public String id;
		public String nclassid;
		public String hits;
	}
}
