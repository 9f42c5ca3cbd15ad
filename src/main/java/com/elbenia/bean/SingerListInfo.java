/*
 * Holds a status code, an is_read flag and a list of singer entries, with all fields strings.
 */
package com.elbenia.bean;

import java.util.List;

public class SingerListInfo {
	public int status;
	public boolean is_read;
	public List<Data> data;

	public class Data {
		public String name;
		public String pic;
		public String singerid;
		public String id;
		public String url;
		public String singer;
	}
}
