package com.elbenia.update;

import android.content.Context;

import com.elbenia.R;
import com.elbenia.ui.activity.UpdateUpDialog;

/**
 * Version Y's name for the main version's update offer (UpdateUpDialog): the new version's notes,
 * and a button that downloads its package and opens it to install.
 */
public class UpdateManager extends UpdateUpDialog {

    public UpdateManager(Context context, String url, String info) {
        super(context, R.style.mystyle, info, url);
    }

    public void showNoticeDialog() {
        show();
    }
}
