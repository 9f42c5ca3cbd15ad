/*
 * Recycles simple_list_item_1 rows and colours each one by comparing its position with the current
 * selection index.
 */
package com.elbenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.entry.Category;

/**
 * Rows of category names; the selected one is drawn in the selected tab colour.
 */
public class CategoryAdapter extends FjcAdapter<Category> {
    /**
     * Starts at 0, so the first row shows as selected until setCurSel is called. setCurSel itself
     * does not redraw, so the caller must call notifyDataSetChanged.
     */
    private int mCurSel;

    public CategoryAdapter(Context context) {
        super(context);
    }

    public void setCurSel(int curSel) {
        mCurSel = curSel;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        // The cast holds because the platform's simple_list_item_1 layout is a bare TextView.
        TextView textView = (TextView) convertView;
        textView.setText(mList.get(position).getCatname());
        textView.setTextColor(mContext.getResources().getColor(position == mCurSel
                ? R.color.colorTabTextSelected : R.color.colorTabTextNormal));
        return convertView;
    }
}
