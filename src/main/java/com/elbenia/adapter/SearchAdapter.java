/*
 * Shows each String of the inherited list as one platform simple_list_item_1 row, reusing
 * convertView when the list view passes one back.
 */
package com.elbenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Rows of search terms.
 */
public class SearchAdapter extends FjcAdapter<String> {

    public SearchAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The root of this platform layout is a single TextView, which the cast below relies
            // on.
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(mList.get(position));
        return convertView;
    }
}
