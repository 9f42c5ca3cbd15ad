/*
 * Callback that receives the adapter position of a clicked row.
 */
package com.elbenia.adapter;

public interface OnItemClickListener {

    void onItemClick(int position);
}
