/*
 * Shows a titled grid of category pictures inflated from view_grid_category. It sizes each cell
 * from the screen width and reports a tapped cell's CategoryEntry through the onSel method of
 * CategoryGridView.OnCategorySel. The context must be an Activity, since the constructor casts it
 * to read the display width.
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
import com.elbenia.ui.view.MyGridView;
import com.elbenia.utils.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class BangGridView extends View {

    private Context mContext;
    @ViewInject(R.id.gridView)
    MyGridView mGridPager;
    private RemoteImage mRemoteImage;
    /**
     * Only onSel is called on it here; this grid has no play button, so onPlay is never triggered.
     */
    private CategoryGridView.OnCategorySel mCategorySel;
    private View mView;
    @ViewInject(R.id.title)
    TextView mTitleTextView;
    /**
     * Screen width in pixels, read once in the constructor and used to size every picture cell.
     */
    private int mWith;
    private MyAdapter mAdapter;

    public BangGridView(Context context, CategoryGridView.OnCategorySel sel, List<CategoryEntry> list) {
        super(context);
        mContext = context;
        mRemoteImage = new RemoteImage(context);
        mRemoteImage.initOptionTwo();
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
    }

    public void setTitle(String title) {
        mTitleTextView.setText(title);
    }

    public View getView() {
        return mView;
    }

    private class MyAdapter extends FjcAdpter<CategoryEntry> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Views are recycled: a new cell is inflated and sized only when convertView is null.
            // The picture is loaded on every call, so a reused cell shows the entry at this
            // position.
            CategoryEntry entry = mList.get(position);
            Holder holder;
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            } else {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_gridview_bang, null);

                holder.imageView1 = (ImageView) convertView
                        .findViewById(R.id.image);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.imageView1
                        .getLayoutParams();
                // Three square cells per row after reserving 40 dp: on a 1080 px wide screen where
                // dip2px(40) returns 120, each side is (1080 - 120) / 3 = 320 px.
                params.width = (mWith - PreferencesUtils.dip2px(mContext, 40)) / 3;
                params.height = (mWith - PreferencesUtils.dip2px(mContext, 40)) / 3;
                convertView.setTag(holder);
            }
            mRemoteImage.displayImage(entry.getPic(), holder.imageView1);

            return convertView;
        }

    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
           // position indexes the adapter's list, so the entry passed to onSel is the one this
           // cell displays.
           mCategorySel.onSel(mAdapter.getList().get(position));
        }
    };
}
