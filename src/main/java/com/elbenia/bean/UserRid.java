/*
 * Holds a status code, a result string and a rid string.
 */
package com.elbenia.bean;

public class UserRid {
	public int status;
	public String result;
	public String rid;
}
