/*
 * Shows the songs whose History flag is stored as "TRUE" in the song database, in a
 * swipe-to-delete list. onAttach saves the activity first, so onCreateView can build the list,
 * adapter and swipe menu, register the player broadcast receiver and load the rows straight away.
 * A row tap replaces the player queue with the whole history and starts that song. Removal, by
 * swipe or by the clear button, either keeps downloaded songs with the flag unset or deletes the
 * row. The more menu stores the chosen song in mCurrentSong, and the menu and share pop-ups then
 * act on it. Player broadcasts update the adapter's playing and pause state.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elbenia.MyDownLoad;
import com.elbenia.OnMoreMenu;
import com.elbenia.R;
import com.elbenia.YunApplication;
import com.elbenia.activity.PlayActivity;
import com.elbenia.adapter.HartAdapter;
import com.elbenia.adapter.OnItemClickListener;
import com.elbenia.broadcast.PlayerBroadcasetReceiver;
import com.elbenia.db.song.SongDao;
import com.elbenia.entry.Song;
import com.elbenia.service.PlayControl;
import com.elbenia.service.PlayerList;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.utils.RemoteSong;
import com.elbenia.view.MenuPopWindow;
import com.elbenia.view.MyProgressBar2;
import com.elbenia.view.SharePopWindow;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import de.greenrobot.dao.query.Query;

import java.util.Collections;
import java.util.List;

public class HistoryFragment extends Fragment {
	private  String TAG = HistoryFragment.class.getName();
	private SwipeMenuRecyclerView mSwipeMenuRecyclerView;
	private HartAdapter mMenuAdapter;
	private Activity mActivity;
	private MenuPopWindow menuPopWindow;
	private Song mCurrentSong;
	private SharePopWindow sharePopWindow;

	@Bind(R.id.title)
	TextView mTitleTextView;

	@Bind(R.id.loading)
	LinearLayout mLoading;

	@Bind(R.id.line_load_data)
	LinearLayout mLineLoadData;

	@Bind(R.id.fresh)
	TextView mFresh;

	@Bind(R.id.load_status)
	MyProgressBar2 myProgressBar2;
	/**
	 * Holds the last state passed to loadState (0 loading, 1 list shown, 2 empty message).
	 */
	private int mType;
	private View mView;
	private int curSel;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_heart, container, false);
		ButterKnife.bind(this, mView);
		mTitleTextView.setText("播放历史");
		mSwipeMenuRecyclerView = (SwipeMenuRecyclerView) mView
				.findViewById(R.id.recycler_view);
		mSwipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(
				mActivity));
		mSwipeMenuRecyclerView.setHasFixedSize(true);
		mSwipeMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mSwipeMenuRecyclerView.addItemDecoration(new ListViewDecoration());
		mSwipeMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
		mSwipeMenuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
		// The adapter gets onMoreMenu, so a row's more action goes to popuMenu with that row's
		// Song.
		mMenuAdapter = new HartAdapter(mActivity, onMoreMenu);
		mMenuAdapter.setOnItemClickListener(onItemClickListener);
		mSwipeMenuRecyclerView.setAdapter(mMenuAdapter);
		// Registered for the life of the fragment and released in onDestroy, not when the view is
		// destroyed.
		mPlayerBroadcasetReceiver.register(mActivity);
		mLineLoadData.setVisibility(View.VISIBLE);
		mView.findViewById(R.id.clear).setVisibility(View.VISIBLE);
		// Runs the database query on the calling thread before the view is returned, so the first
		// frame already shows either the list or the empty message.
		loadData();
		return mView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mPlayerBroadcasetReceiver.unregister();
	}
	private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
		@Override
		public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int position) {
			// Each row gets one right-side item, so its menu position is always 0, which is what
			// menuItemClickListener checks. 70 goes through PreferencesUtils.dip2px and is used as
			// both width and height.
			int width =PreferencesUtils.dip2px(mActivity, 70);
			SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity)
					.setBackground(R.drawable.delete_bg)
					.setText("删除")
					.setTextColor(Color.WHITE)
					.setTextSize(14)
					.setWidth(width)
					.setHeight(width);
			swipeRightMenu.addMenuItem(deleteItem);
		}
	};

	private OnMoreMenu onMoreMenu = new OnMoreMenu() {

		@Override
		public void onSel(Song song) {
			popuMenu(song);
		}
	};

	/**
	 * mCurrentSong must be set before the menu shows, since onMenuSel and onTypeSel read it later
	 * rather than taking the song as an argument. The pop-up is created once and reused.
	 */
	public void popuMenu(Song song) {
		mCurrentSong = song;
		if (menuPopWindow == null) {
			menuPopWindow = new MenuPopWindow(mActivity, onMenuSel);
		}
		menuPopWindow.showAtLocation(mView.findViewById(R.id.heart),
				Gravity.BOTTOM, 0, 0, song);
	}

	private MenuPopWindow.OnMenuSel onMenuSel = new MenuPopWindow.OnMenuSel() {

		@Override
		public void onSel(int index) {
			switch (index) {
			case 0:// 喜欢
				// The string arguments here and in collect are passed through as they are.
				new RemoteSong(mActivity).likeSong("1", mCurrentSong);
				break;
			case 1:// 分享
				 share();
				break;
			case 2:// 下载
				MyDownLoad.instance().download(mCurrentSong);
				break;
			case 3:// 收藏
				new RemoteSong(mActivity).collect(mCurrentSong.getSonid(), "2", "1");
				break;
			}

		}

	};

	/**
	 * Built lazily and reused like the menu pop-up, and anchored to the same heart view.
	 */
	private void share() {
		if (null == sharePopWindow) {
			sharePopWindow = new SharePopWindow(mActivity, onTypeSel);
		}
		sharePopWindow.showAtLocation((View) mView.findViewById(R.id.heart), Gravity.BOTTOM, 0,0);
	}

	private SharePopWindow.OnTypeSel onTypeSel = new SharePopWindow.OnTypeSel() {

		@Override
		public void onSel(int index) {
			// Shares mCurrentSong, the row whose menu was opened. Nothing is sent when it is null.
			// Index 0 and 1 pick the two send targets.
			if (mCurrentSong != null) {
				Song song = mCurrentSong;
				if (index == 0) {
					new RemoteSong(mActivity).wxFriendSendMsg(0, song);
				} else if (index == 1) {
					new RemoteSong(mActivity).wxFriendSendMsg(1, song);
				}
			}

		}

	};
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(int position) {
			startPlay(position, true);
		}
	};
	private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
		@Override
		public void onItemClick(SwipeMenuBridge closeable) {
			// The adapter position is read before closeMenu.
			int adapterPosition = closeable.getAdapterPosition(), menuPosition = closeable.getPosition();
			closeable.closeMenu();
			if (menuPosition == 0) {
				try {
					curSel = adapterPosition;
					// An adapter position outside the list throws from get. The empty catch
					// swallows it, so nothing is removed.
					removeFromHistory(mMenuAdapter.getList().get(curSel));
				} catch (Exception e) {
				}

			}
		}
	};

	private PlayerBroadcasetReceiver mPlayerBroadcasetReceiver = new PlayerBroadcasetReceiver() {
		@Override
		public void onPlayError() {

		}

		@Override
		public void onPlayPrepared() {
			try {
				// If PlayerList has no current song, getSonid throws. The catch swallows it, and
				// the adapter is not refreshed in that case.
				YunApplication.instance().setCurPlayId(PlayerList.instance().getCurrentSong().getSonid());
				mMenuAdapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}

		@Override
		public void onPlayRestart() {
			// The adapter keeps the pause flag itself, so every row is redrawn to reflect it.
			mMenuAdapter.setPause(false);
			mMenuAdapter.notifyDataSetChanged();
		}

		@Override
		public void onPlayPause() {
			mMenuAdapter.setPause(true);
			mMenuAdapter.notifyDataSetChanged();
		}

	};
	
	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		// The cast needs a FragmentActivity host. mActivity is set here, before onCreateView uses
		// it.
		mActivity = (FragmentActivity) activity;

	}

	private void startPlay(final int position, boolean bShow) {
		// The player queue is replaced by a full copy of the history list, in display order, so
		// the next and previous songs follow this list.
		PlayerList.instance().clear();
		PlayerList.instance().addAll(mMenuAdapter.getList());
		// Sets the id the adapter compares against to mark the playing row, before playback
		// starts.
		YunApplication.instance().setCurPlayId(mMenuAdapter.getList().get(position).getSonid());

		// PlayActivity opens only when bShow is true and PlayControl.play returns anything other
		// than 2.
		if (!(PlayControl.play(mActivity, mMenuAdapter.getList().get(position)) == 2)) {
			if (bShow) {
				Intent intent = new Intent(mActivity, PlayActivity.class);
				startActivity(intent);
				mActivity.overridePendingTransition(R.anim.activity_open, 0);
			}
		}

	}
	/**
	 * Downloaded songs stay in the database with only the history flag cleared, and other songs
	 * are deleted. The row leaves the adapter only if the DAO call did not throw, because a
	 * failure skips straight to the empty catch.
	 */
	private void removeFromHistory(Song song) {
		try {
			if(song.getDownload()){
				song.setHistory(false);
				YunApplication.instance().getDaoSession().getSongDao()
				.insertOrReplace(song);
			}else {
				YunApplication.instance().getDaoSession().getSongDao()
						.delete(song);
			}
			mMenuAdapter.getList().remove(song);
			mMenuAdapter.notifyDataSetChanged();
		} catch (Exception e) {

		}
	}

	@OnClick(R.id.heart)
	void heart() {
		
	}

	@OnClick(R.id.back)
	void back() {
		getActivity().getSupportFragmentManager().popBackStack();
	}

	@OnClick(R.id.random)
	void random() {
		// Guards against an empty or null list. Without it, get(0) in startPlay would throw.
		if (mMenuAdapter.getList() == null || mMenuAdapter.getList().isEmpty()) {
			return;
		}
		startPlay(0,false);
		   // Called after startPlay, so random mode is set on the newly filled queue.
		   PlayerList.instance().setRandom(true);
	}
	@OnClick(R.id.clear)
	void clear(){
		 new ClearTask().execute();
	}
	/**
	 * Applies the same per-song rule as removeFromHistory to every row, running on a background
	 * thread. Unlike removeFromHistory, an exception here is not caught.
	 */
	class ClearTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... voids) {
			List<Song>  list = mMenuAdapter.getList();
			for(int i=0;i<list.size();i++) {
				Song song = list.get(i);
				if(song.getDownload()){
					song.setHistory(false);
					YunApplication.instance().getDaoSession().getSongDao()
							.insertOrReplace(song);
				}else {
					YunApplication.instance().getDaoSession().getSongDao()
							.delete(song);
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void aVoid) {
			// The adapter list is cleared only after all database writes finish. A failure in
			// doInBackground skips this step.
			mMenuAdapter.getList().clear();
			mMenuAdapter.notifyDataSetChanged();
			loadState(2);
			mFresh.setText("您没有任何播放历史记录");
		}
	}
	private void loadData(){
		loadState(0);
		// There is no orderBy, so rows come back in whatever order the query returns.
		Query<Song>  queue = YunApplication.instance().getDaoSession().getSongDao().queryBuilder().where(SongDao.Properties.History.eq("TRUE")).build();
		 List<Song> list = queue.list();
		
		if(list!=null&&list.size()>0){
			loadState(1);
		
			// Reverses the query order in place before the list is handed to the adapter.
			Collections.reverse(list);
			mMenuAdapter.setList(list);
			mMenuAdapter.notifyDataSetChanged();
			
		}else{
			loadState(2);
			mFresh.setText("您没有任何播放历史记录");
		}
		
		}
	/**
	 * 0 shows the loading row with the progress bar running. 1 hides the whole block so only the
	 * list shows. 2 shows the block with the empty message and the bar stopped. Any other value
	 * changes nothing.
	 */
	private void loadState(int type){
		switch (type) {
		case 0:
			mLineLoadData.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.VISIBLE);
			mFresh.setVisibility(View.GONE);
			myProgressBar2.start(true);
			mType=0;
			break;
		case 1:
			mLineLoadData.setVisibility(View.GONE);
			mLoading.setVisibility(View.GONE);
			mFresh.setVisibility(View.GONE);
			myProgressBar2.stop();
			mType=1;
			break;
		case 2:
			mLineLoadData.setVisibility(View.VISIBLE);
			mLoading.setVisibility(View.GONE);
			mFresh.setVisibility(View.VISIBLE);
			myProgressBar2.stop();
			mType=2;
			break;

		}
	}
	 
	
}
