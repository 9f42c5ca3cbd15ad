package com.elbenia.adapter;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of version M's list and grid adapters: holds the rows; each subclass builds its own views,
 * keeping the looked-up children in a Holder.
 */
public abstract class FjcAdpter<T> extends BaseAdapter {

    protected Context mContext;

    protected List<T> mList = new ArrayList<T>();

    public FjcAdpter(Context context) {
        mContext = context;
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The child views of one row, kept as the row's tag.
     */
    public class Holder {
        public ImageView imageView1;
        public ImageView imageView2;
        public ImageView imageView3;
        public ImageView imageView4;
        public TextView textView1;
        public TextView textView2;
        public TextView textView3;
    }
}
