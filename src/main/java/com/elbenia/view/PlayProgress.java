package com.elbenia.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The playing indicator of the queue and personal FM rows: the same bars as MyProgressBar2.
 */
public class PlayProgress extends MyProgressBar2 {
    public PlayProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
