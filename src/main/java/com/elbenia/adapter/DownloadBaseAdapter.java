package com.elbenia.adapter;

import android.widget.BaseAdapter;

/**
 * A list adapter that loads its next page when its "load more" row (MoreHolder) shows or is tapped.
 */
public abstract class DownloadBaseAdapter extends BaseAdapter {

    public abstract void loadMore();
}
