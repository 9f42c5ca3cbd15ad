/*
 * Shows a full-screen popup listing fixed minute choices (10, 20, 30, 60, 90). Tapping a choice
 * saves it under the preference key "timer_long", passes it to the TimerSel callback and closes
 * the popup. The constructor does all setup: it inflates the layout, binds the annotated
 * root-click handler that dismisses the popup, wires the list to its adapter and then fills it.
 */
package com.elbenia.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.adapter.FjcAdpter;
import com.elbenia.utils.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class TimerPopwindow extends PopupWindow {

    private TimerSel mSel;
    private View mView;
    private ListView mListView;

    private LayoutInflater mInflater;
    private MyAdapter mAdapter;
    private Context mContext;

    public TimerPopwindow(Context context, TimerSel sel) {
        super(context);
        this.mContext = context;
        this.mSel = sel;
        initPopUpWindow();
    }

    private void initPopUpWindow() {
        mInflater = LayoutInflater.from(mContext);
        mView = mInflater.inflate(R.layout.dialog_timer, null);
        ViewUtils.inject(this, mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(mView);

        ViewUtils.inject(this, mView);

        this.setAnimationStyle(R.style.mypopwindow_anim_style);
        // The translucent black tint (alpha 0x20), together with outside-touchable and focusable,
        // lets the popup be closed by touching outside it.
        ColorDrawable dw = new ColorDrawable(0x20000000);
        this.setBackgroundDrawable(dw);
        this.setOutsideTouchable(true);
        this.setFocusable(true);

        mListView = (ListView) mView.findViewById(R.id.listView);
        mListView.setOnItemClickListener(onItemClickListener);
        mAdapter = new MyAdapter(mContext);
        mListView.setAdapter(mAdapter);

        // This must run after mAdapter is created, because initData calls setList on it.
        initData();
    }

    private class MyAdapter extends FjcAdpter<Integer> {
        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            Integer data = (Integer) mList.get(position);
            // A recycled row reuses the Holder stored in its tag. A new row inflates the layout
            // and caches its TextView, so findViewById runs once per row view.
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            } else {
                holder = new Holder();
                convertView = mInflater.inflate(R.layout.item_timer, null);
                holder.textView1 = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            }

            // The row shows the number followed by a fixed suffix. For example, 30 yields "30分钟后".
            holder.textView1.setText(new StringBuilder().append(String.valueOf(data)).append("分钟后").toString());
            return convertView;
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // arg2 is the clicked position in the list set by initData. For example, position 3
            // gives 60.
            int minit = (int) mAdapter.getList().get(arg2);
            PreferencesUtils.putSharePre(mContext, "timer_long", minit);
            mSel.sel(minit);
            dismiss();
        }

    };

    /**
     * Tapping the root container closes the popup without saving a value or calling mSel.
     */
    @OnClick(R.id.timer_root)
    public void timer_root(View v) {
        dismiss();
    }

    private void initData() {
        List<Integer> list = new ArrayList<>();
        list.add(10);
        list.add(20);
        list.add(30);
        list.add(60);
        list.add(90);
        mAdapter.setList(list);
    }

    /**
     * Receives the minute count chosen in the list.
     */
    public interface TimerSel {
        public void sel(int minute);
    }
}
