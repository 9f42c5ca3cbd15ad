/*
 * Shows the account state and three song counts, and opens other pages from its buttons. initView
 * fills the account labels from shared preferences and the counts from the device media store, the
 * download database and the cache database. Each navigation button swaps a new fragment into
 * main_frame and pushes the change onto the back stack, so Back returns here. A receiver
 * registered with the activity listens for the login-success broadcast and refreshes the account
 * labels. It is registered on first inflation and removed in onDestroy.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.activity.login.LoginActivity;
import com.elbenia.db.CacheDb;
import com.elbenia.db.DownloadDb;
import com.elbenia.entry.SongEntry;
import com.elbenia.utils.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class FirstFragment extends BaseFragment {

	private View rootView;
	private FragmentActivity mActivity;
	private RemoteListener mRemoteListener = null;

	@ViewInject(R.id.account)
	TextView mAccouTextView;

	@ViewInject(R.id.remark)
	TextView mRemarkTextView;

	@ViewInject(R.id.login)
	TextView mLoginTextView;

	@ViewInject(R.id.num_one)
	TextView mNumOneTextView;

	@ViewInject(R.id.num_two)
	TextView mNumTwoTextView;

	@ViewInject(R.id.num_three)
	TextView mNumThreeTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation, injection and receiver registration happen only once per instance; later
		// calls just detach the kept view and reuse it.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.frament_first, container,
					false);
			ViewUtils.inject(this, rootView);
			registerBroadcast();
			// If the page is not yet visible, initView waits for setUserVisibleHint, which runs it
			// only once rootView exists and the injected TextViews are set.
			if (getUserVisibleHint()) {
				initView();
			}
		}
		return rootView;
	}

	public FirstFragment() {
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && rootView != null) {
			initView();
		}
	}

	private void initView() {
		initLogin();
		// Queries every external audio row only to count them. The cursor is closed right after,
		// and a null cursor shows zero.
		Cursor musicCursor = mActivity
				.getContentResolver()
				.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
						null, null, null, null);
		if (musicCursor != null) {
			mNumOneTextView.setText(musicCursor.getCount() + "首");
			musicCursor.close();
		} else
			mNumOneTextView.setText("0首");
		try {
			// count returns a long that is cast to int; a DbException leaves the previous text in
			// place.
			int n = (int) DownloadDb.instance(mActivity).getDb()
					.count(SongEntry.class);
			mNumTwoTextView.setText(n + "首");
		} catch (DbException e) {
			e.printStackTrace();
		}
		try {
			int n = (int) CacheDb.instance(mActivity).getDb()
					.count(SongEntry.class);
			mNumThreeTextView.setText(n + "首");
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (FragmentActivity) activity;
	}

	@OnClick(R.id.login)
	public void login(View v) {
		String accout = PreferencesUtils.getSharePreStr(mActivity,
				"account_username");
		// An empty stored username means logged out. When logged in, a tap logs out by blanking
		// the user id, password and username, then updates the labels. Otherwise it opens
		// LoginActivity, and its success broadcast is picked up by RemoteListener.
		if (accout.length() > 0) {
			PreferencesUtils.putSharePre(mActivity, "USER_ID", "");
			PreferencesUtils.putSharePre(mActivity, "account_password", "");
			PreferencesUtils.putSharePre(mActivity, "account_username", "");
			initLogin();
		} else {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			mActivity.startActivity(intent);
		}
	}

	@OnClick(R.id.first_favite_one)
	public void fun1(View v) {
		LocalFrament fTwo = new LocalFrament();
		FragmentManager fm = mActivity.getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		tx.replace(R.id.main_frame, fTwo);
		// Uses a null back-stack name; pressing Back pops this transaction and brings this
		// fragment back into main_frame.
		tx.addToBackStack(null);
		tx.commit();
	}

	@OnClick(R.id.first_favite_two)
	public void fun2(View v) {
		DownloadFragment fTwo = new DownloadFragment();
		FragmentManager fm = mActivity.getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		tx.replace(R.id.main_frame, fTwo);
		tx.addToBackStack(null);
		tx.commit();
	}

	@OnClick(R.id.first_favite_three)
	public void fun3(View v) {
		AlreadyFrament fTwo = new AlreadyFrament();
		FragmentManager fm = mActivity.getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		tx.replace(R.id.main_frame, fTwo);
		tx.addToBackStack(null);
		tx.commit();
	}

	@OnClick(R.id.first_gedan_one)
	public void gedan_one(View v) {
		String accout = PreferencesUtils.getSharePreStr(mActivity,
				"account_username");
		// This button sends a logged-out user to LoginActivity first; gedan_two makes no such
		// check.
		if (accout.length() == 0) {
			Intent intent = new Intent(mActivity, LoginActivity.class);
			mActivity.startActivity(intent);
		} else {
			GedanOneFrament fTwo = new GedanOneFrament();
			FragmentManager fm = mActivity.getSupportFragmentManager();
			FragmentTransaction tx = fm.beginTransaction();
			tx.replace(R.id.main_frame, fTwo);
			tx.addToBackStack(null);
			tx.commit();
		}
	}

	@OnClick(R.id.first_gedan_two)
	public void gedan_two(View v) {
		GedanTwoFrament fTwo = new GedanTwoFrament();
		FragmentManager fm = mActivity.getSupportFragmentManager();
		FragmentTransaction tx = fm.beginTransaction();
		tx.replace(R.id.main_frame, fTwo);
		tx.addToBackStack(null);
		tx.commit();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerBroadcast from onCreateView; both use the same activity.
		unregisterBroadcast();
	}

	public void registerBroadcast() {
		mRemoteListener = new RemoteListener();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elbenia.login.successful");
		mActivity.registerReceiver(mRemoteListener, intentFilter);
	}

	public void unregisterBroadcast() {
		mActivity.unregisterReceiver(mRemoteListener);
	}

	protected class RemoteListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the login-success action is in the filter, so this check matches every intent
			// delivered here.
			if (intent.getAction().equals("com.elbenia.login.successful")) {
				initLogin();
			}
		}
	}

	private void initLogin() {
		String accout = PreferencesUtils.getSharePreStr(mActivity,
				"account_username");
		// The labels depend only on whether the stored username is non-empty.
		if (accout.length() > 0) {
			mAccouTextView.setText(accout);
			mRemarkTextView.setText("已登录");
			mLoginTextView.setText("退出登录");
		} else {
			mAccouTextView.setText("未登录");
			mRemarkTextView.setText("登录后更精彩");
			mLoginTextView.setText("立即登录");
		}
	}
}
