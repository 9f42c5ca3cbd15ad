/*
 * Builds a titled row of OftenChildView tiles, one for each Like in list order, inside the content
 * LinearLayout of the inflated layout. Each tile is 75dp by 100dp. Every tile after the first gets
 * a 7dp left margin, so the space appears only between tiles. Callers set the heading with
 * setTitle and add the tree from getView.
 */
package com.elbenia.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elbenia.R;
import com.elbenia.activity.TabRecommendActivity;
import com.elbenia.entry.Like;
import com.elbenia.utils.PreferencesUtils;

import java.util.List;

public class OftenView extends View {

    @Bind(R.id.title)
    TextView mTitleTextView;


    @Bind(R.id.content)
    LinearLayout mLinearLayout;

    private TabRecommendActivity mContext;

    private int mWith;

    private List<Like> mList;

    private View mView;

    public OftenView(TabRecommendActivity context, List<Like> list) {
        super(context);

        this.mList = list;
        this.mContext = context;

        WindowManager wm = context.getWindowManager();
        mWith = wm.getDefaultDisplay().getWidth();

        mView = LayoutInflater.from(context).inflate(R.layout.view_often, null);

        ButterKnife.bind(this, mView);

        for (int i = 0; i < mList.size(); i++) {
            if (i == 0) {
                createCommen(mList.get(i), false);
            } else {
                createCommen(mList.get(i), true);
            }
        }
    }


    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }


    public View getView() {
        return mView;
    }


    private void createCommen(Like data, boolean bMove) {
        OftenChildView oftenChildView = new OftenChildView(mContext, data);
        View view = oftenChildView.getView();
        // Inflating with a null root leaves the tile without layout params. Adding it first gives
        // it the container's default LinearLayout params, which the lines below resize and cast.
        mLinearLayout.addView(oftenChildView.getView());
        view.getLayoutParams().width = PreferencesUtils.dip2px(mContext, 75);
        view.getLayoutParams().height = PreferencesUtils.dip2px(mContext, 100);

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();

        if (bMove) {
            lp.setMargins(PreferencesUtils.dip2px(mContext, 7), 0, 0, 0);
        }
        view.setLayoutParams(lp);

    }


}
