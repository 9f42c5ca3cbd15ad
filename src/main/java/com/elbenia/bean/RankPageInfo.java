/*
 * Holds a status code, an is_read flag and a list of Datas, each holding three lists of ranking
 * groups with named url links.
 */
package com.elbenia.bean;

import java.util.List;

public class RankPageInfo {
	public int status;
	public boolean is_read;
	public List<Datas> datas;
	
	public class Cla {
		public String name;
		public String url;
	}

	public class Data1 {
		public List<Cla> cla;
		public String bpic;
		public String url;
		public String pic;
		public String shareUrl;
		public String name;
	}

	/**
	 * Data1, Data2 and Data3 declare the same fields yet are distinct types, so a Data1 cannot be
	 * stored in a Data2 list.
	 */
	public class Data2 {
		public List<Cla> cla;
		public String bpic;
		public String url;
		public String pic;
		public String shareUrl;
		public String name;
	}

	public class Data3 {
		public List<Cla> cla;
		public String bpic;
		public String url;
		public String pic;
		public String shareUrl;
		public String name;
	}

	public class Datas {
		public List<Data1> data1;
		public List<Data2> data2;
		public List<Data3> data3;
	}
}
