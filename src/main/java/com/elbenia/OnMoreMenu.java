package com.elbenia;

import com.elbenia.entry.Song;

/**
 * Called when the "more" button of a song row is tapped.
 */
public interface OnMoreMenu {
    void onSel(Song song);
}
