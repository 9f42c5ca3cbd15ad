/*
 * Shows a list of Like items, sorted into three sections by type. Each item gets a DanQuView row
 * with its title, picture and a type-dependent subtitle, and is appended to the section its type
 * selects. Tapping a row asks RemoteSong for that item by tid and type. Callers set a heading with
 * setTitle and place the tree from getView.
 */
package com.elbenia.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.entry.Like;
import com.elbenia.utils.RemoteSong;

import java.util.List;

public class LikeView extends View {

    @Bind(R.id.title)
    TextView mTitleTextView;

    /**
     * 单曲
     */
    @Bind(R.id.danqu)
    LinearLayout mDanqu;

    /**
     * 艺人
     */
    @Bind(R.id.yiren)
    LinearLayout mYiren;

    /**
     * 歌单
     */
    @Bind(R.id.gedan)
    LinearLayout mGedan;

    private Context mContext;

    private int mWith;

    private List<Like> mList;


    private View mView;

    public LikeView(Context context, List<Like> list) {
        super(context);

        this.mList = list;
        this.mContext = context;

        // The context must be an Activity, because it is cast to reach the window manager.
        WindowManager wm = ((Activity) context).getWindowManager();
        mWith = wm.getDefaultDisplay().getWidth();

        mView = LayoutInflater.from(context).inflate(R.layout.view_like, null);

        ButterKnife.bind(this, mView);

        initView();
    }


    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }


    public View getView() {
        return mView;
    }


    private void initView() {
        // Items are added in list order, so each section keeps the relative order they had in the
        // input.
        for (int i = 0; i < mList.size(); i++) {
            final Like like = mList.get(i);

            DanQuView mDanQuView = new DanQuView(mContext);
            mDanQuView.setLike(like);

            View view = mDanQuView.getView();
            TextView title = (TextView) view.findViewById(R.id.title);
            title.setText(like.getT1());

            TextView content = (TextView) view.findViewById(R.id.content);
            ImageView imageView = (ImageView) view.findViewById(R.id.image);
            RemoteImage.getInstance().displayImage(like.getPic(), imageView);

            // Type "8" rows show t2 as their subtitle. Types "4" and "2" show pv after a fixed
            // label, and type "2" also hides the mhz view. A row of any other type is filled in
            // but added to no section, though it still gets a click listener below.
            if (like.getType().equals("8")) {
                content.setText(like.getT2());
                mDanqu.addView(view);
            } else if (like.getType().equals("4")) {
                String temp = "当前热度" + like.getPv();
                content.setText(temp);
                mYiren.addView(view);
            } else if (like.getType().equals("2")) {
                String temp = "当前热度" + like.getPv();
                content.setText(temp);
                view.findViewById(R.id.mhz).setVisibility(View.GONE);
                mGedan.addView(view);
            }

            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    new RemoteSong(mContext).getLikeFm(like.getTid(), like.getType());
                }
            });
        }
    }
}
