/*
 * Runs a search screen. As the user types, the edit box filters saved history into the first list.
 * Submitting a term puts it at the front of the history and posts it to a search service, whose
 * results fill the second list. History is kept in shared preferences under search_tag as one
 * comma-joined string of at most ten terms, and loadData reloads it into mHistorys after each
 * save. content holds the current trimmed query and is shared by the text watcher, the click
 * handlers and startSearch. A player receiver, registered in onCreateView and unregistered in
 * onDestroy, redraws result rows.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elbenia.PostRequest;
import com.elbenia.R;
import com.elbenia.adapter.SearchAdapter;
import com.elbenia.adapter.SearchTwoAdapter;
import com.elbenia.broadcast.PlayerBroadcasetReceiver;
import com.elbenia.entry.BeanServerReturn;
import com.elbenia.entry.Search;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.utils.RemoteSong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class SearchFragment extends Fragment implements TextView.OnEditorActionListener {
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private String mParam1;
	private String mParam2;
	private SearchAdapter mAdapter;
	private SearchTwoAdapter mTwoAdapter;
	private final String TAG = SearchFragment.class.getName();

	private Activity mActivity;
	@Bind(R.id.listView1)
	ListView mListView1;
	@Bind(R.id.listView2)
	ListView mListView2;
	@Bind(R.id.content)
	EditText mEditText;
	@Bind(R.id.clear)
	ImageView mClear;

	private List<String> mHistorys = new ArrayList<String>();
	private List<String> mCurList = new ArrayList<String>();
	private String content;

	public SearchFragment() {
	}

	/**
	 * param2 becomes the initial query: onCreateView puts it in the edit box and searches it at
	 * once.
	 */
	public static SearchFragment newInstance(String param1, String param2) {
		SearchFragment fragment = new SearchFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The host must be a FragmentActivity, and any other Context makes this cast throw.
		mActivity = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_search, container,
				false);
		ButterKnife.bind(this, view);
		mEditText.setOnEditorActionListener(this);
		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence c, int start, int before,
					int count) {
				// content is trimmed, but the emptiness test uses the raw text. Whitespace-only
				// input therefore gives content "", and findKey("") then matches every history
				// entry, since indexOf("") is 0.
				content = c.toString().trim();
				if (c == null || c.length() == 0) {
					mClear.setVisibility(View.GONE);
					mListView1.setVisibility(View.GONE);
					mListView2.setVisibility(View.GONE);
					return;
				}

				// Typing only refreshes the history suggestions, and no request is sent until
				// startSearch.
				findKey(content);
				mListView1.setVisibility(View.VISIBLE);
				mAdapter.setList(mCurList);
				mAdapter.notifyDataSetChanged();
				mClear.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable editable) {
			}
		});
		// The adapter has to exist before the setText call below, because setText fires
		// onTextChanged, which fills mAdapter.
		mAdapter = new SearchAdapter(mActivity);
		mListView1.setAdapter(mAdapter);
		mListView1.setOnItemClickListener(onItemClickListener);
		mTwoAdapter = new SearchTwoAdapter(mActivity);
		mListView2.setAdapter(mTwoAdapter);
		mListView2.setOnItemClickListener(onItemClickListener1);
		loadData();
		// If param2 is null, setText shows an empty box and onTextChanged sets content to "", so
		// startSearch returns without searching.
		content = mParam2;
		mEditText.setText(content);
		mPlayerBroadcasetReceiver.register(mActivity);
		startSearch();
		return view;
	}

	private void loadData() {
		mHistorys.clear();
		// A missing or empty preference leaves the history empty. Otherwise each comma-separated
		// piece becomes one entry, in stored order.
		String str = PreferencesUtils.getSharePreStr(mActivity, "search_tag");
		if (str != null && str.length() != 0) {
			String[] s = str.split(",");
			for (int i = 0; i < s.length; i++) {
				String tag = s[i];
				mHistorys.add(tag);
			}
		}
	}

	private void hideKeyBoard() {
		InputMethodManager inputmanger = (InputMethodManager) mActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputmanger.hideSoftInputFromWindow(mEditText.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@OnClick(R.id.search)
	void search() {
	}

	@OnClick(R.id.cancel)
	void cancel() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@OnClick(R.id.clear)
	void clear() {
		// Setting empty text goes through onTextChanged, which hides the clear icon and both
		// lists.
		mEditText.setText("");
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// mAdapter's list is mCurList as last set by onTextChanged, so position indexes the
			// current suggestions.
			content = mAdapter.getList().get(position);
			mEditText.setText(content);
			startSearch();
		}
	};
	private AdapterView.OnItemClickListener onItemClickListener1 = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Hands the chosen result's tid and type to RemoteSong.getLikeFm.
			Search search = mTwoAdapter.getList().get(position);
			new RemoteSong(mActivity).getLikeFm(search.getTid(),
					search.getType());
		}
	};

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Accepts either the keyboard's search action or an Enter key event. event can be null
		// when an IME action triggers the callback, hence the null check.
		if (actionId == EditorInfo.IME_ACTION_SEARCH
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			startSearch();
			return true;
		}
		return false;
	}

	private void startSearch() {
		if (content == null || content.length() == 0) {
			return;
		}

		hideKeyBoard();

		// A repeated term moves to the front instead of being added twice: history [a, b, c]
		// searched for b becomes [b, a, c].
		int index = findIsExist(content);
		if (index == -1) {
			mHistorys.add(0, content);
		} else {
			mHistorys.remove(content);
			mHistorys.add(0, content);
		}

		String search_tag = "";
		int size = mHistorys.size();
		// Only the first ten terms are saved, and loadData then reloads that list, so an eleventh,
		// older term drops out of mHistorys too.
		if (size > 10) {
			size = 10;
		}
		for (int i = 0; i < size; i++) {
			if (i == 0) {
				search_tag = mHistorys.get(i);
			} else {
				search_tag = search_tag + "," + mHistorys.get(i);
			}

		}
		PreferencesUtils.putSharePre(mActivity, "search_tag", search_tag);
		loadData();

		String url = "https://api.music-app.example/search";
		Map<String, String> map = new HashMap<String, String>();
		map.put("q", content);
		map.put("start", "0");
		map.put("num", "10");
		// Asks for the first ten results, and the answer arrives in postListener.
		new PostRequest(TAG, mActivity, true).go(postListener, url, map);
	}

	// 查询是否存在
	private int findIsExist(String content2) {
		// Returns the index of the first exact, case-sensitive match, or -1.
		int index = -1;
		for (int i = 0; i < mHistorys.size(); i++) {
			String s = mHistorys.get(i);
			if (s.equals(content2)) {
				index = i;
				break;
			}
		}
		return index;
	}

	// 根据分词 查询相关记录
	private void findKey(String key) {
		mCurList.clear();
		for (int i = 0; i < mHistorys.size(); i++) {
			String s = mHistorys.get(i);
			// Substring match: key "lo" picks "hello" and "slow" but not "Lo".
			if (s.indexOf(key) != -1) {
				mCurList.add(s);
			}
		}
	}

	private PostRequest.PostListener postListener = new PostRequest.PostListener() {

		@Override
		public void onSuccessful(BeanServerReturn beanServerReturn) {
			String data = beanServerReturn.getData();
			// Null or empty data and unparsable JSON both show the same fixed not-found message.
			if (data != null && data.length() != 0) {
				try {
					JSONArray array = new JSONArray(data);
					List<Search> mLists = new ArrayList<Search>();
					for (int i = 0; i < array.length(); i++) {
						Search search = new Search();
						search.setType(PreferencesUtils.isNull(
								array.getJSONObject(i), "class"));
						search.setPic(PreferencesUtils.isNull(
								array.getJSONObject(i), "pic"));
						search.setT1(PreferencesUtils.isNull(
								array.getJSONObject(i), "t1"));
						search.setT2(PreferencesUtils.isNull(
								array.getJSONObject(i), "t2"));
						search.setTid(PreferencesUtils.isNull(
								array.getJSONObject(i), "tid"));
						mLists.add(search);
					}
					// An empty array shows no message and leaves the lists as they were.
					if (mLists.size() > 0) {
						mListView1.setVisibility(View.GONE);
						mListView2.setVisibility(View.VISIBLE);
						mTwoAdapter.setList(mLists);
						mTwoAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					PreferencesUtils.showMsg(mActivity, "没有搜索到相关内容");
				}
			} else {
				PreferencesUtils.showMsg(mActivity, "没有搜索到相关内容");
			}
		}

		@Override
		public void onError(String errorMsg) {
			PreferencesUtils.showMsg(mActivity, errorMsg);
		}
	};

	private PlayerBroadcasetReceiver mPlayerBroadcasetReceiver = new PlayerBroadcasetReceiver() {

		@Override
		public void onPlayRestart() {
			// The adapter's pause flag is set before the redraw so the rows reflect the player
			// state.
			mTwoAdapter.setPause(false);
			mTwoAdapter.notifyDataSetChanged();
		}

		@Override
		public void onPlayPause() {
			mTwoAdapter.setPause(true);
			mTwoAdapter.notifyDataSetChanged();
		}

		@Override
		public void onPlayPrepared() {
			mTwoAdapter.notifyDataSetChanged();
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		mPlayerBroadcasetReceiver.unregister();
	}
}
