/*
 * Holds a status code, an is_read flag and a list of titled sections with a url, each listing
 * Content entries of song fields kept as strings.
 */
package com.elbenia.bean;

import java.util.List;

public class HomePageInfo {
	public int status;
	public boolean is_read;
	public List<Data> data;

	/**
	 * Non-static inner class, so code outside needs an enclosing HomePageInfo to create one with
	 * new.
	 */
	public class Content {
		public String mp3_time;
		public String musicname;
		public String rowid;
		public String pic;
		public String pic1;
		public String pic_phone;
		public String wma;
		public String zjname;
		public String pic300;
		public String bpic;
		public String singer;
		public String engname;
		public String id;
		public String zhuanjiid;
		public String title;
		public String zjpic;
		public String shareUrl;
		public String nclassid;
		public String url;
	}

	public class Data {
		public String title;
		public List<Content> content;
		public String url;
	}

}
