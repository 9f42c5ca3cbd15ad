package com.elbenia.frament;

import android.graphics.Color;

import com.yanzhenjie.recyclerview.swipe.widget.ListItemDecoration;

/**
 * The light grey line between the rows of the swipe lists.
 */
public class ListViewDecoration extends ListItemDecoration {
    public ListViewDecoration() {
        super(Color.LTGRAY);
    }
}
