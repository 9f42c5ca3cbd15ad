/*
 * Declares how each item's position and value map to a layout and view type.
 */
package com.elbenia.holder;

public interface MultiItemTypeSupport<T> {
    int getLayoutId(int position, T t);
    int getViewTypeCount();
    int getItemViewType(int position, T t);
}
