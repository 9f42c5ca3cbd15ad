/*
 * Holds a status code, an is_read flag and a list of ranked song entries.
 */
package com.elbenia.bean;

import java.util.List;

public class HotSearchInfo {
	public int status;
	public boolean is_read;
	public List<Data> data;

	public class Data {
		public String shangyue;
		public String zong;
		public String shangzhou;
		public String musicname;
		public String zuori;
		public String shangshangzhou;
		public String singer;
		public String qianri;
		/**
		 * Rank, like the period fields around it, is a string, so comparing ranks needs parsing
		 * first.
		 */
		public String rank;
		public String gsid;
		public String zhuanjipic;
		public String wma;
		public String pic1;
		public String pic;
		public String pic300;
		public String gqid;
		public String mp3_time;
		public String zhuanjiid;
		public String shangshangyue;
		public String zhuanjiname;
	}
}
