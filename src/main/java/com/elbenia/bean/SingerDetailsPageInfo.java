/*
 * Holds a status code, a res code, an is_read flag and a list of singer entries with string
 * fields.
 */
package com.elbenia.bean;

import java.util.List;

public class SingerDetailsPageInfo {
	public int status;
	public boolean is_read;
	public int res;
	public List<Data> data;

	public class Data {
		public String albums;
		public String newsongs;
		public String singerid;
		public String hits;
		public String pic;
		public String singer;
		public String hotsongs;
	}
}
