/*
 * A cancelable progress dialog. The constructor inflates the loading layout and keeps its
 * MyProgressBar2. show starts the bar after the dialog appears and dismiss stops it after the
 * dialog closes, so each start pairs with a stop. showTitle can change the label at any time after
 * construction.
 */
package com.elbenia.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elbenia.R;

public class Loading extends Dialog {

    private static Loading instace;

    private static Context mContext;

    private MyProgressBar2 pb = null;

    private LayoutInflater mInflater;

    private View mView;

    public Loading(Context context, int theme) {
        super(context, theme);
        mInflater = LayoutInflater.from(context);
        mContext = context;

        mView = mInflater.inflate(R.layout.loading, null);

        pb = (MyProgressBar2) mView.findViewById(R.id.progressBar1);

        setContentView(mView);

        // Back presses and outside touches cancel the dialog, and Dialog.cancel ends in dismiss,
        // so the bar is stopped on those paths as well.
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        Window w = getWindow();

        WindowManager.LayoutParams lp = w.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;

    }


    /**
     * Sets the text shown beside the progress bar.
     */
    public void showTitle(String title) {
        ((TextView) mView.findViewById(R.id.title)).setText(title);
    }


    @Override
    public void show() {
        super.show();
        pb.start(false);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        pb.stop();
    }

}
