/*
 * Holds a status code, an is_read flag and a list of song entries, and is Serializable together
 * with its inner Data.
 */
package com.elbenia.bean;

import java.io.Serializable;
import java.util.List;

public class MusicMenuSongInfo implements Serializable {
	public int status;
	public boolean is_read;
	public List<Data> data;

	public class Data implements Serializable {
		public String id;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String mp3_time;
		public String musicname;
		public String singer;
		public String singerid;
		public String wma;
		public String zhuanjiid;
		public String zhuanjiname;
		public String pic1;
	}

	/**
	 * Created with each instance; serializing any Data also serializes its enclosing
	 * MusicMenuSongInfo through the inner class's hidden outer reference.
	 */
	public Data datainstance = new Data();
}
