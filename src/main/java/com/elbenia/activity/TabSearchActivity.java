/*
 * Search tab screen with two lists: recent searches and hot search terms. onCreate binds the views
 * and fills the recent list from the comma-joined "search_tag" preference. It then requests hot
 * terms, which come from the "search_hot_tag" cache when getNetworkType returns 0 and a copy
 * exists, and otherwise from a PostRequest whose listener drives loadState. mType, set only by
 * loadState, records loading, loaded or failed, and a tap on the load row retries only after a
 * failure. Tapping a row or the start button stacks a SearchFragment over R.id.search, and the
 * back key pops that stack before deferring to the parent activity.
 */
package com.elbenia.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.elbenia.PostRequest;
import com.elbenia.R;
import com.elbenia.adapter.SearchAdapter;
import com.elbenia.entry.BeanServerReturn;
import com.elbenia.frament.SearchFragment;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.utils.Utils;
import com.elbenia.view.MyProgressBar2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabSearchActivity extends FragmentActivity {

	private String TAG = TabSongSheetActivity.class.getName();
	@Bind(R.id.listView1) ListView mListView1;
	@Bind(R.id.listView2) ListView mListView2;
	@Bind(R.id.loading) LinearLayout mLoading;
	@Bind(R.id.line_load_data) LinearLayout mLineLoadData;
	@Bind(R.id.fresh) TextView mFresh;
	@Bind(R.id.load_status) MyProgressBar2 myProgressBar2;

	/**
	 * mAdapter1 backs the recent list in mListView1; mAdapter2 backs the hot list in mListView2.
	 */
	private SearchAdapter mAdapter1;
	private SearchAdapter mAdapter2;
	/**
	 * Last state passed to loadState: 0 loading, 1 loaded, 2 failed.
	 */
	private int mType;
	/**
	 * Rebuilt from the preference on each loadRecently call and handed to mAdapter1.
	 */
	private List<String> mHistorys = new ArrayList<>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		
		setContentView(R.layout.activity_tab_search);
		ButterKnife.bind(this);
		
		// initView must run first, because loadRecently and loadHot both use the adapters it
		// creates.
		initView();
		loadRecently();
		loadHot();
	}
	
	private void initView(){
		mAdapter1 = new SearchAdapter(this);
		mAdapter2 = new SearchAdapter(this);
		mListView1.setAdapter(mAdapter1);
		mListView2.setAdapter(mAdapter2);
		mListView1.setOnItemClickListener(onItemClickListener);
		mListView2.setOnItemClickListener(onItemClickListener1);
	}
	
	/**
	 * Switches the load row between spinner (0), hidden (1) and refresh text (2), and stores the
	 * type in mType; any other value changes nothing.
	 */
	private void loadState(int type){
		switch (type) {
			case 0:
				mLineLoadData.setVisibility(View.VISIBLE);
				mLoading.setVisibility(View.VISIBLE);
				mFresh.setVisibility(View.GONE);
				myProgressBar2.start(true);
				
				mType = 0;
				break;
			case 1:
				mLineLoadData.setVisibility(View.GONE);
				mLoading.setVisibility(View.GONE);
				mFresh.setVisibility(View.GONE);
				myProgressBar2.stop();
				
				mType = 1;
				break;
			case 2:
				mLineLoadData.setVisibility(View.VISIBLE);
				mLoading.setVisibility(View.GONE);
				mFresh.setVisibility(View.VISIBLE);
				myProgressBar2.stop();
				
				mType = 2;
				break;

			default:
				break;
		}
		
	}
	
	@OnClick(R.id.line_load_data)
	void refresh(){
		// Taps while loading (0) or after success (1) are ignored; only a failed load is retried,
		// and it reloads both lists.
		if(mType == 2){
			loadRecently();
			loadHot();
		}
	}
	
	private void loadRecently(){
		// The history SearchFragment keeps under "search_tag", comma-joined, most recent first.
		mHistorys.clear();
		String str = PreferencesUtils.getSharePreStr(this, "search_tag");
		if(str != null && str.length() != 0){
			// For example "rock,jazz" gives two entries; String.split drops trailing empty
			// strings, so "rock,jazz," also gives two.
			String[] s = str.split(",");
			for (int i = 0; i < s.length; i++) {
				mHistorys.add(s[i]);
			}
		}
		mAdapter1.setList(mHistorys);
		mAdapter1.notifyDataSetChanged();
		// The recent header is shown only when at least one entry was read.
		findViewById(R.id.recently).setVisibility(mHistorys.size() > 0 ? View.VISIBLE : View.GONE);
	}
	
	@OnClick(R.id.clear)
	void clear(){
		String key = "search_tag";
		// Storing an empty string makes loadRecently's length check find no history, so the list
		// and its header are cleared.
		PreferencesUtils.putSharePre(this, key, "");
		loadRecently();
	}
	
	@OnClick(R.id.start)
	void start(){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		// The row handlers pass the tapped text as the second argument; here both arguments are
		// empty.
		SearchFragment fragment = SearchFragment.newInstance("", "");
		tx.add(R.id.search, fragment);
		// Being on the back stack is what lets onKeyUp close this fragment with the back key.
		tx.addToBackStack(null);
		tx.commit();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rereads the saved history each time the activity resumes, including right after
		// onCreate.
		if(mAdapter1 != null){
			loadRecently();
		}
		mListView1.setFocusable(false);
		mListView2.setFocusable(false);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	private void loadHot(){
		int type = Utils.getNetworkType(this);
		// Only when getNetworkType returns 0 and a cached copy exists is the cache used with no
		// request; otherwise the request is sent.
		if(type == 0){
			String key = "search_hot_tag";
			String data = PreferencesUtils.getSharePreStr(this, key);
			if(data != null && data.length() > 0){
				loadState(1);
				initView(data);
				return;
			}
		}
		String url = "https://music-api.example/search/hot";
		Map<String, String> map = new HashMap<String, String>();
		// The listener's onStart switches to the loading state before a reply arrives.
		new PostRequest(TAG, this, false).go(postListener, url, map);
	}
	
	private PostRequest.PostListener postListener = new PostRequest.PostListener() {
		
		@Override
		public void onStart() {
			loadState(0);
		}
		
		@Override
		public void onSuccessful(BeanServerReturn value) {
			String string = value.getData();
			if(string != null && string.length() != 0){
				try {
					loadState(1);
					// Caching before parsing is what feeds the type-0 path in loadHot. A parse
					// failure clears the cached copy and shows the refresh text.
					PreferencesUtils.putSharePre(TabSearchActivity.this, "search_hot_tag", string);
					initView(string);
				} catch (Exception e) {
					e.getMessage();
					PreferencesUtils.putSharePre(TabSearchActivity.this, "search_hot_tag", "");
					loadState(2);
				}
			} else {
				// A null or empty data field counts as a failure and shows the refresh text.
				loadState(2);
			}
		}
		
		@Override
		public void onError(String msg) {
			loadState(2);
		}
	};
	
	/**
	 * 初始化数据
	 * @param string
	 */
	private void initView(String string) {
		// Separate from the no-argument initView; this one fills the lists from a JSON object
		// string.
		if(string == null || string.length() == 0){
			return;
		}
		// Expects a JSON object; its "my" and "hot" values are read as JSON arrays of terms.
		Map<String, Object> map = JSON.parseObject(string, Map.class);
		
		//最近搜索
		Object my = map.get("my");
		String list = my == null ? null : my.toString();
		if(list != null && list.length() > 0){
			JSONArray jsonArray = JSON.parseArray(list);
			// At most the first 10 entries are taken; a 15-item array adds items 0 to 9.
			int max = jsonArray.size() > 10 ? 10 : jsonArray.size();
			for (int i = 0; i < max; i++) {
				// Entries are appended to what the adapter already holds (loadRecently's saved
				// history), each once.
				if(!mAdapter1.getList().contains(jsonArray.get(i).toString())){
					mAdapter1.getList().add(jsonArray.get(i).toString());
				}
			}
			if(mAdapter1.getList().size() > 0){
				// loadRecently shows or hides the header with the saved history.
				findViewById(R.id.recently).setVisibility(View.VISIBLE);
			}
			mAdapter1.notifyDataSetChanged();
		}
		//热门搜索
		Object hot = map.get("hot");
		list = hot == null ? null : hot.toString();
		if(list != null && list.length() > 0){
			JSONArray jsonArray = JSON.parseArray(list);
			for (int i = 0; i < jsonArray.size(); i++) {
				// Every hot term is appended in array order, with no cap and no duplicate check.
				mAdapter2.getList().add(jsonArray.get(i).toString());
			}
			mAdapter2.notifyDataSetChanged();
		}
	}
	
	/**
	 * Back closes the top stacked fragment if any; otherwise, and for every other key, the event
	 * goes to getParent, the activity embedding this one.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(getSupportFragmentManager().getBackStackEntryCount()>0){
				getSupportFragmentManager().popBackStack();
				b = true;
			}else{
				b = getParent().onKeyUp(keyCode, event);
			}
		}else{
			b = getParent().onKeyUp(keyCode, event);
		}
		return b;
	}
	
	/**
	 * Opens a SearchFragment for the tapped recent entry.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position, long id) {
			// Skipped while finishing; commitAllowingStateLoss lets the transaction go through
			// even after the state has been saved.
			if(!isFinishing()){
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction tx = fm.beginTransaction();
				SearchFragment fragment = SearchFragment.newInstance("", (String) mAdapter1.getList().get(position));
				tx.add(R.id.search, fragment);
				tx.addToBackStack(null);
				tx.commitAllowingStateLoss();
			}
		}
	};
	
	/**
	 * Same as the recent-list handler, but reads the term from the hot adapter.
	 */
	private AdapterView.OnItemClickListener onItemClickListener1 = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int position,
				long arg3) {
			if(!isFinishing()){
				FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction tx = fm.beginTransaction();
				SearchFragment fragment = SearchFragment.newInstance("", (String) mAdapter2.getList().get(position));
				tx.add(R.id.search, fragment);
				tx.addToBackStack(null);
				tx.commitAllowingStateLoss();
			}
		}
	};
}
