/*
 * Builds one category card for the song-sheet tab. It inflates a layout, binds its views, sizes a
 * square tag area from the screen width and loads the category picture. It then fills a grid with
 * one text cell for each child style parsed from the category's JSON. Tapping a cell turns that
 * child into a Gedan and asks the activity to open its list. Callers place the inflated tree
 * returned by getView, not this View object.
 */
package com.elbenia.view;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.activity.TabSongSheetActivity;
import com.elbenia.entry.Category;
import com.elbenia.entry.CategoryChild;
import com.elbenia.entry.Gedan;
import com.elbenia.utils.PreferencesUtils;

import java.util.List;

public class GedanView extends View {

    @Bind(R.id.gly)
    GridLayout mGridLayout;

    @Bind(R.id.tag)
    View mTagView;

    @Bind(R.id.image)
    ImageView imageView;

    private LayoutInflater mInflater;

    private TabSongSheetActivity mContext;

    private View mView;

    private int mWith;

    private Category category;

    public GedanView(TabSongSheetActivity context, Category category) {
        super(context);

        this.mContext = context;
        this.category = category;
        mInflater = LayoutInflater.from(context);
        mView = mInflater.inflate(R.layout.view_gedan, null);

        ButterKnife.bind(this, mView);

        WindowManager wm = context.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        // mWith is the screen width less 10dp on each side; for example, 1080px at density 3 gives
        // 1080 - 60 = 1020.
        mWith = width - PreferencesUtils.dip2px(context, 10) * 2;

        mTagView.getLayoutParams().width = mWith / 4;
        // Subtracting a negated value adds it, so the tag is a quarter of mWith wide and 3dp
        // taller than that; with mWith 1020 and 3dp = 9px, it is 255 by 264.
        mTagView.getLayoutParams().height = mWith / 4 - (-PreferencesUtils.dip2px(mContext, 3));

        RemoteImage.getInstance().displayImage(category.getCatpic(), imageView);

        initView();
    }


    public View getView() {
        return mView;
    }


    private void initView() {
        String data = category.getStyle();

        List<CategoryChild> list = JSON.parseArray(data, CategoryChild.class);

        for (int i = 0; i < list.size(); i++) {
            TextView tv = new TextView(mContext);
            tv.setLeft(PreferencesUtils.dip2px(mContext, 5));
            tv.setTextColor(0xff999999);
            tv.setText(list.get(i).getStyle());
            tv.setBackgroundColor(0xffffffff);
            tv.setGravity(Gravity.CENTER);

            // Each cell is a quarter of mWith wide and an eighth high, so 255 by 127 for mWith
            // 1020. The cell is wrapped into GridLayout params with a 2dp margin on every side.
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((mWith / 4), mWith / 8);

            int magrin = PreferencesUtils.dip2px(mContext, 2);
            p.setMargins(magrin, magrin, magrin, magrin);
            tv.setLayoutParams(new GridLayout.LayoutParams(p));

            // Kept final so that each click listener acts on its own iteration's child.
            final CategoryChild child = list.get(i);

            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Gedan gedan = getGedan(child);
                    mContext.startGedanList(gedan, child.getStyle() + "歌单", "13");
                }
            });

            mGridLayout.addView(tv);

        }
    }


    /**
     * Copies the child's sid, pic and pv onto a new Gedan and uses the style text as both its tag
     * and its title.
     */
    private Gedan getGedan(CategoryChild categoryChild) {
        Gedan gedan = new Gedan();
        gedan.setId(categoryChild.getSid());
        gedan.setTag(categoryChild.getStyle());
        gedan.setPic(categoryChild.getPic());
        gedan.setPv(categoryChild.getPv());
        gedan.setTitle(categoryChild.getStyle());
        return gedan;
    }


}
