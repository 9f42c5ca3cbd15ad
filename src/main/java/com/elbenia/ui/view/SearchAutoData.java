package com.elbenia.ui.view;

/**
 * One row of the search box's list: a saved search or a suggested key.
 */
public class SearchAutoData {
	private String content = "";

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
