/*
 * Holds a status code and a list of thinkkey strings.
 */
package com.elbenia.bean;

import java.util.List;

public class SearchInfo {
	public int status;
	public List<Data> data;

	public class Data {
		public String thinkkey;
	}
}
