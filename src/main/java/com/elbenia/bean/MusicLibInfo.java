/*
 * Holds a status code and a list of title and url pairs.
 */
package com.elbenia.bean;

import java.util.List;

public class MusicLibInfo {
	public int status;
	public List<Data> data;

	public class Data {
		public String title;
		public String url;
	}
}
