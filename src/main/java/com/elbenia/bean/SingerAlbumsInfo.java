/*
 * Holds a status code and a list of album entries, with all fields strings.
 */
package com.elbenia.bean;

import java.util.List;

public class SingerAlbumsInfo {
	public int status;
	public List<Data> data;

	public class Data {
		public String zjpic;
		public String rowid;
		public String id;
		public String zjname;
		public String zjpubtime;
	}
}
