package com.elbenia.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Offers the new version: its notes, and a button that opens the package's address, whose
 * download the system then handles.
 */
public class UpdateManager {
    private Context mContext;
    private String mUrl;
    private String mInfo;

    public UpdateManager(Context context, String url, String info) {
        mContext = context;
        mUrl = url;
        mInfo = info;
    }

    public void showNoticeDialog() {
        new AlertDialog.Builder(mContext).setTitle("发现新版本").setMessage(mInfo)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)));
                    }
                }).setNegativeButton("以后再说", null).show();
    }
}
