package com.elbenia.update;

import android.content.Context;

import com.elbenia.R;
import com.elbenia.ui.activity.UpdateUpDialog;

/**
 * Version Y's name for the update dialog: it offers the new version's notes and downloads the
 * package from its address.
 */
public class UpdateManager extends UpdateUpDialog {

    public UpdateManager(Context context, String url, String info) {
        super(context, R.style.mystyle, info, url);
    }

    public void showNoticeDialog() {
        show();
    }
}
