package com.elbenia.localmusic;

import android.content.Context;

import java.util.List;

/**
 * All local song lists, with the rows of ThreeLocalMenuAdapter but without its cap of three.
 */
public class LocalMenuAdapter extends ThreeLocalMenuAdapter {

	private List<LocalMenuInfo> info;

	public LocalMenuAdapter(Context context, List<LocalMenuInfo> info) {
		super(context, info);
		this.info = info;
	}

	@Override
	public int getCount() {
		return info.size();
	}
}
