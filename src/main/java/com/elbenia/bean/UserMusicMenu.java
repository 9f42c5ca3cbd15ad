/*
 * Holds a status code and a list of menu entries, with song counts kept as strings.
 */
package com.elbenia.bean;

import java.util.List;

public class UserMusicMenu {
	public int status;
	public List<Data> data;

	public class Data {
		public String id;
		public String songscount;
		public String title;
		public String pic;
		public String picbig;
	}
}
