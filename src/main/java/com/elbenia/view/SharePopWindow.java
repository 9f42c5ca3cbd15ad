/*
 * Presents a three-row share menu in a popup window and reports the tapped row index to a
 * caller-supplied callback. The constructor inflates and sizes the window, then fills a ListView
 * through a private adapter that styles rows by position. Tapping a row dismisses the popup before
 * calling onSel.
 */
package com.elbenia.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.adapter.FjcAdapter;
import com.elbenia.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class SharePopWindow extends PopupWindow {


	/**
	 * Called with the row index 0, 1 or 2 in initData order, including 2 for the cancel row.
	 */
	public interface OnTypeSel {
		void onSel(int pos);
	}

	private Context mContext;
	private LayoutInflater mInflater;
	private View mView;
	private ListView mListView;
	private MyAdapter mAdapter;
	private OnTypeSel mOnTypeSel;

	public SharePopWindow(Context context, OnTypeSel onTypeSel) {
		super(context);
		mContext = context;
		mOnTypeSel = onTypeSel;
		initPopUpWindow();
	}

	private void initPopUpWindow() {
		mInflater = LayoutInflater.from(mContext);
		mView = mInflater.inflate(R.layout.popwindow_share, null);

		// The height set below is 48 × 3 = 144 dp converted to pixels, one slot per entry that
		// initData adds.
		setContentView(mView);
		// 选择框的宽度
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 选择框的高度
		setHeight(PreferencesUtils.dip2px(mContext, 48*3F));
		// 点击外部可取消
		ColorDrawable dw = new ColorDrawable(Color.WHITE);
		// A non-null background together with outside touchability lets a touch outside the window
		// dismiss it.
		setBackgroundDrawable(dw);
		setOutsideTouchable(true);
		setFocusable(true);

		mListView = (ListView) mView.findViewById(R.id.listView);
		mAdapter = new MyAdapter(mContext);
		mListView.setAdapter(mAdapter);
		// Rows are loaded after setAdapter, so the notifyDataSetChanged call in initData is what
		// makes them appear.
		initData();
		mListView.setOnItemClickListener(onItemClickListener);
		// Clicks on the root view that no row consumes close the popup without calling onSel.
		mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	private void initData() {
		List<String> list = new ArrayList<>();
		list.add("分享给好友");
		list.add("分享到朋友圈");
		list.add("取消");

		mAdapter.setList(list);
		mAdapter.notifyDataSetChanged();
	}


	private class MyAdapter extends FjcAdapter<String> {

		public MyAdapter(Context context) {
			super(context);
		}

		private class Holder {
			public TextView textView1;
			public ImageView imageView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			String data = mList.get(position);
			// Reuses the Holder stored as a recycled row's tag; otherwise inflates the row and
			// caches its two child views.
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_share, null);
				holder.textView1 = (TextView) convertView.findViewById(R.id.content);
				holder.imageView = (ImageView) convertView.findViewById(R.id.image);
				convertView.setTag(holder);
			}

			holder.textView1.setText(data);
			// Only rows 0 and 1 get an icon and the 0xff10b974 text colour; the cancel row gets
			// 0xff000000 text.
			if (position == 0) {
				holder.textView1.setTextColor(0xff10b974);
				holder.imageView.setImageResource(R.mipmap.weixin1);
				holder.imageView.setVisibility(View.VISIBLE);
			} else if (position == 1) {
				holder.textView1.setTextColor(0xff10b974);
				holder.imageView.setImageResource(R.mipmap.friend0);
				holder.imageView.setVisibility(View.VISIBLE);
			} else {
				holder.textView1.setTextColor(0xff000000);
			}
			return convertView;
		}

	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Dismisses first, then reports the position.
			dismiss();
			mOnTypeSel.onSel(position);
		}
	};
}
