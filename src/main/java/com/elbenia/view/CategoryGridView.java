/*
 * Shows a titled grid of categories, each cell with a square picture, a note, a listener count and
 * a play button. Tapping the cell reports its CategoryEntry through OnCategorySel.onSel, and
 * tapping the play button reports it through onPlay. The constructor reads the screen width from
 * the Activity it casts the context to, and the adapter sizes each picture from that width.
 */
package com.elbenia.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.adapter.FjcAdpter;
import com.elbenia.entry.CategoryEntry;
import com.elbenia.entry.SongEntry;
import com.elbenia.service.PlayerList;
import com.elbenia.ui.view.MyGridView;
import com.elbenia.utils.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class CategoryGridView extends View {

    private Context mContext;
    @ViewInject(R.id.gridView)
    MyGridView mGridPager;
    private RemoteImage mRemoteImage;
    private OnCategorySel mCategorySel;
    private View mView;
    @ViewInject(R.id.title)
    TextView mTitleTextView;
    private int mWith;
    private MyAdapter mAdapter;

    public CategoryGridView(Context context, OnCategorySel sel, List<CategoryEntry> list) {
        super(context);
        mRemoteImage = new RemoteImage(context);
        mRemoteImage.initOptionTwo();
        mContext = context;
        mCategorySel = sel;
        mView = LayoutInflater.from(context).inflate(
                R.layout.view_grid_category, null);
        ViewUtils.inject(this, mView);
        WindowManager wm = ((Activity) context).getWindowManager();
        mWith = wm.getDefaultDisplay().getWidth();
        mAdapter = new MyAdapter(mContext);
        mAdapter.setList(list);
        mGridPager.setAdapter(mAdapter);
        mGridPager.setOnItemClickListener(onItemClickListener);
        mGridPager.setFocusable(false);
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public View getView() {
        return mView;
    }

    private class MyAdapter extends FjcAdpter<CategoryEntry> {

        private CategoryEntry mEntry;
        public MyAdapter(Context context) {
            super(context);
        }

        public void setCurrent(CategoryEntry entry) {
            mEntry= entry;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryEntry entry = mList.get(position);
            Holder holder;
            // New cells are inflated, wired to their child views and sized only when convertView
            // is null; a recycled cell keeps its Holder in its tag.
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            } else {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_gridview_category, null);

                holder.imageView1 = (ImageView) convertView
                        .findViewById(R.id.image);
                holder.imageView2 = (ImageView) convertView
                        .findViewById(R.id.play_category);
                holder.textView1 = (TextView) convertView
                        .findViewById(R.id.content);
                holder.textView2 = (TextView) convertView
                        .findViewById(R.id.people_num);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView1
                        .getLayoutParams();
                // Square pictures, three per row after 40 dp: with a 720 px screen and dip2px(40)
                // returning 80, each side is (720 - 80) / 3 = 213 px, since integer division drops
                // the remainder.
                params.width = (mWith - PreferencesUtils.dip2px(mContext, 40)) / 3;
                params.height = (mWith - PreferencesUtils.dip2px(mContext, 40)) / 3;
                convertView.setTag(holder);
            }
            mRemoteImage.displayImage(entry.getPic(), holder.imageView1);
            holder.textView1.setText(entry.getNote());
            // The click count is shown with a fixed suffix appended.
            holder.textView2.setText(entry.getClickNum()+"人听");
            // A fresh listener on every call binds the play button to this position's entry, so a
            // recycled cell does not keep the entry it showed before.
            holder.imageView2.setOnClickListener(new MyOnClick(entry));
            return convertView;
        }

    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position indexes the adapter's list, so onSel gets the entry of the tapped cell.
            mCategorySel.onSel(mAdapter.getList().get(position));
        }
    };

    private class MyOnClick implements OnClickListener {

        private CategoryEntry categoryEntry;

        public MyOnClick(CategoryEntry entry) {
            categoryEntry = entry;
        }

        @Override
        public void onClick(View v) {
            mCategorySel.onPlay(categoryEntry);
        }
    }

    /**
     * Finds the category that holds the song PlayerList reports as current, by comparing each
     * entry's id with the song's parent id and returning the first match. It returns null when no
     * song is current or when no entry matches.
     */
    private CategoryEntry findCategoryEntry() {
        SongEntry entry = PlayerList.instance().getCurrentSong();
        int i = 0;
        CategoryEntry categoryEntry;
        if (entry != null) {
            while (i < mAdapter.getList().size()) {
                categoryEntry = mAdapter.getList().get(i);
                if (categoryEntry.getId().equals(entry.getParentId()))
                    return categoryEntry;
                i++;
            }
        } else
            return null;
        return null;
    }

    /**
     * Callback pair for this grid: onSel for a tap on a cell and onPlay for a tap on its play
     * button. BangGridView reuses it and calls only onSel.
     */
    public interface OnCategorySel {
        public void onSel(CategoryEntry entry);

        public void onPlay(CategoryEntry entry);
    }
}
