/*
 * Holds search results in four lists: thinkkey strings in data, songs in data1, and entries keyed
 * by nclassid in data2 and data3, plus a converter from a thinkkey entry to SearchAutoData.
 */
package com.elbenia.bean;

import com.elbenia.ui.view.SearchAutoData;

import java.util.List;

public class SearchResultInfo {
	public int status;
	public boolean is_read;
	public List<Data> data;
	public List<Data1> data1;
	public List<Data2> data2;
	public List<Data3> data3;

	public class Data {
		public String thinkkey;
	}

	public class Data1 {
		public String ZhuanJiId;
		public boolean is_read;
		public String mp3_time;
		public String songname;
		public String singer;
		public String wma;
		public String singerid;
		public String zhuanjiName;
		public String pic1;
		public String songid;
		public String singerpic;
	}

	public class Data2 {
		public String totalmusic;
		public String totalzj;
		public String nclass;
		public String pic300;
		public boolean is_read;
		public String nclassid;
		public String hits;
		public String pic;
	}

	public class Data3 {
		public String zjpubtime;
		public String id;
		public String zjname;
		public boolean is_read;
		public String pic;
		public String total;
		public String nclassid;
		public String nclass;
		public String url;
	}
	
	/**
	 * Copies only thinkkey into the new SearchAutoData's content, and a null data throws
	 * NullPointerException. It is static but takes an inner Data, which still needs an enclosing
	 * SearchResultInfo to exist.
	 */
	public static SearchAutoData ToSearchAutoData(Data data) {
	    SearchAutoData sd = new SearchAutoData();
	    sd.setContent(data.thinkkey);
	    return sd;
	}
}
