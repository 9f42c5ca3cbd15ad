/*
 * Holds a status code, an is_read flag and a list of titled groups, each with a list of Content
 * entries made of string fields.
 */
package com.elbenia.bean;

import java.util.List;

public class FMPageInfo {
	public int status;
	public boolean is_read;
	public List<Data> data;

	public class Content {
		public String pic_box;
		public String title;
		public String id;
		public String url;
		public String engname;
		public String pic_phone;
		public String count;
		public String ishot;
		public String pic_www;
	}

	public class Data {
		public String title;
		public String id;
		public List<Content> content;
	}
}
