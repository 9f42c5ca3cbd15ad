package com.elbenia.ui.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elbenia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The list under the search box: the saved searches (preferences file and key "search_history",
 * comma separated, newest first) or the suggestions it is given. Each row's R.id.auto_add view
 * carries the row's SearchAutoData as its tag and reports clicks to the given listener.
 */
public class SearchAutoAdapter extends BaseAdapter {
	private static final String SEARCH_HISTORY = "search_history";
	private Context mContext;
	/**
	 * At most this many rows are shown; -1 shows all.
	 */
	private int mMaxMatch;
	private View.OnClickListener mOnClickListener;
	private List<SearchAutoData> mOriginalValues;
	public List<SearchAutoData> mObjects;

	public SearchAutoAdapter(Context context, int maxMatch, View.OnClickListener onClickListener) {
		this(context, maxMatch, onClickListener, null, true);
	}

	/**
	 * @param fromHistory true to show the saved searches, false to show data
	 */
	public SearchAutoAdapter(Context context, int maxMatch, View.OnClickListener onClickListener,
			List<SearchAutoData> data, boolean fromHistory) {
		mContext = context;
		mMaxMatch = maxMatch;
		mOnClickListener = onClickListener;
		if (fromHistory) {
			initSearchHistory();
		} else {
			mOriginalValues = new ArrayList<SearchAutoData>(data);
			mObjects = limit(mOriginalValues);
		}
	}

	/**
	 * Reads the saved searches again and shows them all.
	 */
	public void initSearchHistory() {
		SharedPreferences sp = mContext.getSharedPreferences(SEARCH_HISTORY, Context.MODE_PRIVATE);
		mOriginalValues = new ArrayList<SearchAutoData>();
		for (String history : sp.getString(SEARCH_HISTORY, "").split(",")) {
			if (history.length() > 0) {
				SearchAutoData data = new SearchAutoData();
				data.setContent(history);
				mOriginalValues.add(data);
			}
		}
		mObjects = limit(mOriginalValues);
		notifyDataSetChanged();
	}

	/**
	 * Keeps the rows that contain prefix, ignoring case; an empty prefix keeps them all.
	 */
	public void performFiltering(CharSequence prefix) {
		List<SearchAutoData> values = new ArrayList<SearchAutoData>();
		String key = prefix == null ? "" : prefix.toString().toLowerCase();
		for (SearchAutoData data : mOriginalValues) {
			if (data.getContent().toLowerCase().contains(key)) {
				values.add(data);
			}
		}
		mObjects = limit(values);
		notifyDataSetChanged();
	}

	private List<SearchAutoData> limit(List<SearchAutoData> values) {
		if (mMaxMatch >= 0 && values.size() > mMaxMatch) {
			return new ArrayList<SearchAutoData>(values.subList(0, mMaxMatch));
		}
		return new ArrayList<SearchAutoData>(values);
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return mObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_auto_adapter,
					parent, false);
		}
		SearchAutoData data = mObjects.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(data.getContent());
		View add = convertView.findViewById(R.id.auto_add);
		add.setTag(data);
		add.setOnClickListener(mOnClickListener);
		return convertView;
	}
}
