/*
 * Supplies count, item and id from one shared list, so subclasses only write getView; each item's
 * id is its position.
 */
package com.elbenia.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of T; subclasses make the rows.
 */
public abstract class FjcAdapter<T> extends BaseAdapter {
    protected List<T> mList = new ArrayList<T>();
    protected Context mContext;

    public FjcAdapter(Context context) {
        mContext = context;
    }

    public void setList(List<T> list) {
        // Replaces the list by reference without notifying, so callers must call
        // notifyDataSetChanged; a null list makes getCount throw.
        mList = list;
    }

    public List<T> getList() {
        return mList;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
