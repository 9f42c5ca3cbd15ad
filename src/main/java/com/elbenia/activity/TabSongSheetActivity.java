/*
 * Playlist tab: loads a list of Gedan items into one ListView and opens fragments over
 * R.id.song_sheet. loadData reads the "songsheet_tag" cache when getNetworkType returns 0 and a
 * copy exists, and otherwise posts a request for the first 30 items. The listener sets loadState
 * and caches each non-empty reply before initView parses it. mType, written by loadState, lets a
 * tap on the load row retry only after a failure. Row taps and the allFm button stack fragments
 * that the back key pops first.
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
import com.elbenia.PostRequest;
import com.elbenia.R;
import com.elbenia.adapter.GedanAdapter;
import com.elbenia.entry.BeanServerReturn;
import com.elbenia.entry.Gedan;
import com.elbenia.frament.AllGedanFragment;
import com.elbenia.frament.GedanListFragment;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.utils.Utils;
import com.elbenia.view.MyProgressBar2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabSongSheetActivity extends FragmentActivity {

	private final String TAG = TabSongSheetActivity.class.getName();
	@Bind(R.id.listView) ListView mListView;
	@Bind(R.id.title) TextView mTitleTextView;
	@Bind(R.id.loading) LinearLayout mLoading;
	@Bind(R.id.line_load_data) LinearLayout mLineLoadData;
	@Bind(R.id.fresh) TextView mFresh;
	@Bind(R.id.load_status) MyProgressBar2 myProgressBar2;
	
	private GedanAdapter mAdapter;
	private int mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tab_song_sheet);
		ButterKnife.bind(this);
		
		mAdapter = new GedanAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onItemClickListener);
		mListView.setFocusable(false);
		// An empty catid sends no category parameter.
		loadData("");
	}
	
	/**
	 * Same three states as the search tab: 0 spinner, 1 hidden, 2 refresh text; mType keeps the
	 * last one.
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
		// Only a failed load (state 2) is retried, always without a category.
		if(mType == 2){
			loadData("");
		}
	}
	
	private void loadData(final String catid){
		
		int type = Utils.getNetworkType(this);
		// The cache is used and no request is made only when getNetworkType returns 0 and a copy
		// is stored.
		if(type == 0){
			String key = "songsheet_tag";
			String data = PreferencesUtils.getSharePreStr(this, key);
			if(data != null && data.length() > 0){
				loadState(1);
				initView(data);
				return;
			}
		}
		
		String url = "https://music-api.example/playlist/lists";
		Map<String, String> map = new HashMap<String, String>();
		// Requests 30 items starting at offset 0.
		map.put("start", "0");
		map.put("num", "30");
		// catid must not be null, since length() is called on it.
		if(catid.length() > 0){
			map.put("catid", catid);
		}
		new PostRequest(TAG, this, false).go(postListener, url, map);
	}
	
	private PostRequest.PostListener postListener = new PostRequest.PostListener() {

		@Override
		public void onStart() {
			loadState(0);
		}

		@Override
		public void onSuccessful(BeanServerReturn beanServerReturn) {
			
			String data = beanServerReturn.getData();
			if(data != null && data.length() > 0){
				loadState(1);
				// The raw reply is stored before parsing, so the cached path in loadData later
				// feeds this same string to initView.
				PreferencesUtils.putSharePre(TabSongSheetActivity.this, "songsheet_tag", data);
				initView(data);
			}else{
				loadState(2);
			}
		}

		@Override
		public void onError(String msg) {
			loadState(2);
		}
	};
	
	private void initView(String data){
		if(data != null && data.length() > 0){
			List<Gedan> list = JSON.parseArray(data, Gedan.class);
			if(list != null && list.size() > 0){
				// Sets the list height to 70 dp per item; for 5 items that is dip2px of 70 times
				// 5, in pixels.
				mListView.getLayoutParams().height = PreferencesUtils.dip2px(this, 70)*list.size();
			}
			mAdapter.setList(list);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter list holds Gedan objects from initView, so the position indexes straight
			// into it.
			Gedan gedan = (Gedan) mAdapter.getList().get(position);
			startGedanList(gedan, "热门歌单", "2");
		}
	};
	
	/**
	 * Stacks a GedanListFragment built from the item, title and type over R.id.song_sheet, on the
	 * back stack so back can close it.
	 */
	public void startGedanList(Gedan gedan, String title, String type){
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		GedanListFragment fragment = GedanListFragment.newInstance(gedan, title, type);
		tx.add(R.id.song_sheet, fragment);
		tx.addToBackStack(null);
		tx.commitAllowingStateLoss();
	}
	
	@OnClick(R.id.allFm)
	void allFm(){
		// Skipped while finishing; commitAllowingStateLoss avoids the failure a plain commit
		// raises after state is saved.
		if(!isFinishing()){
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction tx = fm.beginTransaction();
			AllGedanFragment fragment = new AllGedanFragment();
			tx.add(R.id.song_sheet, fragment);
			tx.addToBackStack(null);
			tx.commitAllowingStateLoss();
		}
	}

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
}
