/*
 * Holds a status code, an is_read flag and a list of titled groups, each with a url and a list of
 * Content entries.
 */
package com.elbenia.bean;

import java.util.List;

public class SingerPageInfo {
	public int status;
	public boolean is_read;
	public List<Data> data;

	public class Content {
		public String name;
		public String id;
		public String url;
		public String pic;
		public String title;
	}

	public class Data {
		public List<Content> content;
		public String title;
		public String qinquan;
		public String url;
	}
}
