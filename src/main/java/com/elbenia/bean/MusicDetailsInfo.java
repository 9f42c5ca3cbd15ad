/*
 * Holds a status code, an is_read flag and a single Data object rather than a list, with every
 * song field a string.
 */
package com.elbenia.bean;

public class MusicDetailsInfo {
	public int status;
	public boolean is_read;
	public Data data;

	public class Data {
		public String tlrcword;
		public String musicname;
		public String tstat;
		public String singerid;
		public String zjid;
		public String wma;
		public String musicid;
		public String singername;
		public String mp3time;
		public String qinquan;
		public String zjname;
	}
}
