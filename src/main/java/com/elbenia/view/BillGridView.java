/*
 * Shows a titled grid of bill entries as text cells, three per row and sized from the screen
 * width. It reports a tapped cell's BillEntry through OnBillSel. The constructor casts the context
 * to Activity to read the display width, so it needs an Activity context.
 */
package com.elbenia.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.adapter.FjcAdpter;
import com.elbenia.entry.BillEntry;
import com.elbenia.ui.view.MyGridView;
import com.elbenia.utils.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

public class BillGridView extends View {

    private Context mContext;
    @ViewInject(R.id.gridView)
    MyGridView mGridPager;
    private OnBillSel mBillSel;
    private View mView;
    @ViewInject(R.id.title)
    TextView mTitleTextView;
    private int mWith;
    private MyAdapter mAdapter;

    public BillGridView(Context context, OnBillSel sel, List<BillEntry> list) {
        super(context);
        mContext = context;
        mBillSel = sel;
        mView = LayoutInflater.from(context).inflate(
                R.layout.view_grid_bill, null);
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

    private class MyAdapter extends FjcAdpter<BillEntry> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BillEntry entry = mList.get(position);
            Holder holder;
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            } else {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_bill, null);
                holder.textView1 = (TextView) convertView.findViewById(R.id.content);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.textView1.getLayoutParams();
                // Each cell is a third of the width after reserving 20 dp: on a 1080 px screen
                // where dip2px(20) returns 60, that is (1080 - 60) / 3 = 340 px. The height of 80
                // is raw pixels, not converted from dp.
                params.width = (mWith - PreferencesUtils.dip2px(mContext, 20)) / 3;
                params.height = 80;
                convertView.setTag(holder);
            }
            // Set on every call, outside the inflate branch, so a recycled cell always shows the
            // title of the entry at this position.
            holder.textView1.setText(entry.getTitle());
            return convertView;
        }

    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // position indexes the adapter's list, so the listener receives the entry whose title
            // was tapped.
            mBillSel.onSel(mAdapter.getList().get(position));
        }
    };

    /**
     * Supplied by the owner to learn which bill entry was tapped; it is called from the grid's
     * item click listener.
     */
    public interface OnBillSel {
        public void onSel(BillEntry entry);
    }
}
