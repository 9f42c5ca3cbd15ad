/*
 * Base fragment carrying a title and an isLoadData flag that subclasses set once their data has
 * arrived.
 */
package com.elbenia.frament;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment{

	protected boolean isLoadData = false;
	
	private String mTitleString;
	
	public void setTitle(String title) {
		mTitleString = title;
	}
	
	public String getTitle() {
		return mTitleString;
	}

}
