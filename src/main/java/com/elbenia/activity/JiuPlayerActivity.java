/*
 * The activity registers PlayerListener in onCreate, sizes the cover image as a square, shows the
 * stored play-mode icon, and draws the current song's state at once, without waiting for a
 * broadcast. Later, each PLAY_ON_* broadcast runs one of the playOn* methods. Those methods read
 * time, duration and buffer percent from PlayerList's current SongEntry, not from the intent. On
 * prepare, a LyricHandler fills MyAdapter through lyricResult. Each interval tick then uses
 * findPos to pick the line to highlight and scrolls to it. The play button's selected state serves
 * as the playing flag for both display and the play/pause toggle.
 */
package com.elbenia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbenia.Constant;
import com.elbenia.MyDownLoad;
import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.adapter.FjcAdpter;
import com.elbenia.db.DownloadDb;
import com.elbenia.entry.LyrcEntry;
import com.elbenia.entry.SongEntry;
import com.elbenia.frament.LyricHandler;
import com.elbenia.service.ElbeniaService;
import com.elbenia.service.PlayerList;
import com.elbenia.utils.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

/**
 * Full-screen player for PlayerList's current song. Controls are sent to ElbeniaService as
 * startService actions. The view is refreshed from PLAY_ON_* broadcasts and from the state stored
 * on the current SongEntry.
 */
public class JiuPlayerActivity extends Activity {
	protected final String TAG = "JiuPlayerActivity";
	@ViewInject(R.id.singer_image)
	ImageView mSingerImageView;
	@ViewInject(R.id.title)
	TextView mTitleTextView;
	@ViewInject(R.id.play)
	ImageView mPlayerImage;
	@ViewInject(R.id.listView)
	ListView mListView;
	@ViewInject(R.id.none_lyric)
	TextView mNoneLyricTextView;
	@ViewInject(R.id.current_time)
	TextView mCurrentTextView;
	@ViewInject(R.id.total_time)
	TextView mTotalTextView;
	@ViewInject(R.id.seeker)
	SeekBar mSeekBar;
	@ViewInject(R.id.order)
	ImageView mOrderImageView;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it receives broadcasts for the
	 * whole life of the activity.
	 */
	private PlayerListener playerListener = new PlayerListener();
	private RemoteImage mRemoteImage;
	private MyAdapter mAdapter;
	private int mWith;
	private int mHeight;
	/**
	 * Set on every progress change, including the setProgress calls made by playOnStart and
	 * playOnInterval, so the value sent on release is wherever the thumb ends up.
	 */
	private int mProgress;
	private int firstVisibleItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiu_player);
		ViewUtils.inject(this);
		mRemoteImage = new RemoteImage(this);
		mRemoteImage.initOptionOne();
		registerBroadcast();

		WindowManager wm = this.getWindowManager();
		mWith = wm.getDefaultDisplay().getWidth();
		mHeight = wm.getDefaultDisplay().getHeight();

		// Makes the cover square: the screen width minus 40 dp on both sides. For example, on a
		// 1080 px wide screen where 40 dp is 120 px, the image is 960 by 960.
		mSingerImageView.getLayoutParams().height = mWith - PreferencesUtils.dip2px(this, 40);
		mSingerImageView.getLayoutParams().width = mWith - PreferencesUtils.dip2px(this, 40);
		initView();
	}

	private void initView() {

		mAdapter = new MyAdapter(this);
		mListView.setAdapter(mAdapter);
		int model = PreferencesUtils.getSharePreInt(this, Constant.MODEL_PLAY);
		// A mode of 0 shows the loop-all icon, and any other value shows the random icon. order()
		// uses the same rule.
		if (model == 0) mOrderImageView.setImageResource(R.drawable.player_xunhuan_all);
		else mOrderImageView.setImageResource(R.drawable.player_xunhuan_random);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				mProgress = progress;
			}
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// A seek is sent only when the user lets go of the bar, not on every step of the
				// drag.
				Intent intent_start = new Intent(JiuPlayerActivity.this, ElbeniaService.class);
				intent_start.setAction(Constant.PLAY_EXCUE_SEEK);
				intent_start.putExtra("seek", mProgress);
				startService(intent_start);
			}
		});
		// playOnStart runs after playOnPrepared, so its play icon, selected state and time labels
		// replace the ones playOnPrepared set.
		playOnPrepared();
		playOnStart();
		playOnBuffering();
		playOnInterval();
	}

	protected class PlayerListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// PAUSE and RESTART only flip the play button's icon and selected state. STOP and
			// COMPLETION share playOnComplete. SEEKCOMPLETE and ERROR match a branch but change
			// nothing.
			if (intent.getAction().equals(Constant.PLAY_ON_PREPARED)) {
				playOnPrepared();
			} else if (intent.getAction().equals(Constant.PLAY_ON_START)) {
				playOnStart();
			} else if (intent.getAction().equals(Constant.PLAY_ON_BUFFERINGUPDATE)) {
				playOnBuffering();
			} else if (intent.getAction().equals(Constant.PLAY_ON_SEEKCOMPLETE)) {
			} else if (intent.getAction().equals(Constant.PLAY_ON_COMPLETION)) {
				playOnComplete();
			} else if (intent.getAction().equals(Constant.PLAY_ON_ERROR)) {
			} else if (intent.getAction().equals(Constant.PLAY_ON_PAUSE)) {
				mPlayerImage.setImageResource(R.drawable.player_pause);
				mPlayerImage.setSelected(false);
			} else if (intent.getAction().equals(Constant.PLAY_ON_STOP)) {
				playOnComplete();
			} else if (intent.getAction().equals(Constant.PLAY_ON_RESTART)) {
				mPlayerImage.setImageResource(R.drawable.player_play);
				mPlayerImage.setSelected(true);
			} else if (intent.getAction().equals(Constant.PLAY_ON_INTERVAL)) {
				playOnInterval();
			}
		}
	}

	public void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.PLAY_ON_PREPARED);
		intentFilter.addAction(Constant.PLAY_ON_START);
		intentFilter.addAction(Constant.PLAY_ON_BUFFERINGUPDATE);
		intentFilter.addAction(Constant.PLAY_ON_SEEKCOMPLETE);
		intentFilter.addAction(Constant.PLAY_ON_COMPLETION);
		intentFilter.addAction(Constant.PLAY_ON_ERROR);

		intentFilter.addAction(Constant.PLAY_ON_PAUSE);
		intentFilter.addAction(Constant.PLAY_ON_STOP);
		intentFilter.addAction(Constant.PLAY_ON_RESTART);
		intentFilter.addAction(Constant.PLAY_ON_INTERVAL);

		// Receiver priority affects only ordered broadcasts; a plain sendBroadcast reaches
		// receivers without this ordering.
		intentFilter.setPriority(Integer.MAX_VALUE);
		registerReceiver(playerListener, intentFilter);
	}

	@OnClick(R.id.last)
	public void last(View v) {
		// Previous and next do nothing when there is no current song. The play button has no such
		// check.
		if (PlayerList.instance().getCurrentSong() != null) {
			Intent intent_start = new Intent(this, ElbeniaService.class);
			intent_start.setAction(Constant.PLAY_EXCUE_LAST);
			startService(intent_start);
		}
	}

	@OnClick(R.id.play)
	public void play(View v) {
		// Selected means playing, so a tap pauses. ACTIVE_PAUSE is stored as true when the user
		// pauses and false when the user resumes.
		if (mPlayerImage.isSelected()) {
			PreferencesUtils.putSharePre(this, Constant.ACTIVE_PAUSE, true);
			Intent intent_start = new Intent(this, ElbeniaService.class);
			intent_start.setAction(Constant.PLAY_EXCUE_PAUSE);
			startService(intent_start);
		} else {
			PreferencesUtils.putSharePre(this, Constant.ACTIVE_PAUSE, false);
			Intent intent_start = new Intent(this, ElbeniaService.class);
			intent_start.setAction(Constant.PLAY_EXCUE_RESTART);
			startService(intent_start);
		}
	}

	@OnClick(R.id.next)
	public void next(View v) {
		if (PlayerList.instance().getCurrentSong() != null) {
			Intent intent_start = new Intent(this, ElbeniaService.class);
			intent_start.setAction(Constant.PLAY_EXCUE_NEXT);
			startService(intent_start);
		}
	}

	@OnClick(R.id.download)
	public void download(View v) {
		if (PlayerList.instance().getCurrentSong() != null) {
			SongEntry songEntry = PlayerList.instance().getCurrentSong();
			try {
				// A SongEntry with the same Id already in the download database counts as already
				// downloaded. A DbException is only printed, and the download goes ahead.
				SongEntry songEntry1 = DownloadDb.instance(this).getDb().findFirst(Selector.from(SongEntry.class).where("Id", "=", songEntry.getId()));
				if (songEntry1 != null) {
					PreferencesUtils.showMsg(this, "您已经下载过了");
					return;
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			// The song is first added to MyDownLoad and then downloaded with false as the second
			// argument, and the success message appears right after the request, not when the
			// download finishes.
			MyDownLoad.instance(this).addSong(songEntry);
			MyDownLoad.instance(this).download(songEntry, false);
			PreferencesUtils.showMsg(this, "添加成功");
		}
	}

	@OnClick(R.id.close)
	public void close(View v) {
		finish();
	}

	@OnClick(R.id.play_list)
	public void play_list(View v) {
		// The screen closes right after sending, so whichever component receives OPEN_PLAY_LIST
		// must show the list itself.
		Intent intent = new Intent(Constant.OPEN_PLAY_LIST);
		sendBroadcast(intent);
		finish();
	}

	@OnClick(R.id.order)
	public void order(View v) {
		int model = PreferencesUtils.getSharePreInt(this, Constant.MODEL_PLAY);
		// Toggles between 0 and 1. Any other stored value is treated like 1 and is reset to 0.
		if (model == 0) {
			PreferencesUtils.putSharePre(this, Constant.MODEL_PLAY, 1);
			mOrderImageView.setImageResource(R.drawable.player_xunhuan_random);
		} else {
			PreferencesUtils.putSharePre(this, Constant.MODEL_PLAY, 0);
			mOrderImageView.setImageResource(R.drawable.player_xunhuan_all);
		}
	}

	private void playOnPrepared() {
		if (PlayerList.instance().getCurrentSong() != null) {
			SongEntry songEntry = PlayerList.instance().getCurrentSong();
			mTitleTextView.setText(songEntry.getName());
			mPlayerImage.setImageResource(R.drawable.player_pause);
			mPlayerImage.setSelected(false);
			// The bar's max is the duration, so progress and the seek extra use the same units.
			// The buffer mark is computed in long before the cast; for example, duration 240000 at
			// 50 percent gives 120000.
			mSeekBar.setMax((int) (songEntry.getDuration()));
			long s1 = songEntry.getDuration() * songEntry.getPercent() / 100;
			mSeekBar.setSecondaryProgress((int) s1);
			long s2 = songEntry.getCurrent();
			mSeekBar.setProgress((int) s2);
			// Both labels show "00:00" until playOnStart or the next interval tick fills in real
			// times.
			mCurrentTextView.setText("00:00");
			mTotalTextView.setText("00:00");
			mRemoteImage.displayImage(songEntry.getLargeImage(), mSingerImageView);

			// A new LyricHandler is created for each prepare, and its result replaces the list
			// through lyricResult.
			new LyricHandler(this, lyricResult).loadData(getString(R.string.search_geci_music), songEntry);
		}

	}

	private void playOnStart() {
		if (PlayerList.instance().getCurrentSong() != null) {
			SongEntry songEntry = PlayerList.instance().getCurrentSong();
			mSeekBar.setMax((int) (songEntry.getDuration()));
			long s1 = songEntry.getDuration() * songEntry.getPercent() / 100;
			mSeekBar.setSecondaryProgress((int) s1);
			long s2 = songEntry.getCurrent();
			mSeekBar.setProgress((int) s2);
			mPlayerImage.setImageResource(R.drawable.player_play);
			mPlayerImage.setSelected(true);
            String time = PreferencesUtils.formatLongTime(songEntry.getCurrent());
            mCurrentTextView.setText(time);
            time = PreferencesUtils.formatLongTime(songEntry.getDuration());
            mTotalTextView.setText(time);
		}
	}

	private void playOnBuffering() {
		if (PlayerList.instance().getCurrentSong() != null) {
			SongEntry songEntry = PlayerList.instance().getCurrentSong();
			long s1 = songEntry.getDuration() * songEntry.getPercent() / 100;
			mSeekBar.setSecondaryProgress((int) s1);
		}
	}

	/**
	 * Clears the lyric list but keeps the highlighted entry in MyAdapter. That entry is replaced
	 * when lyricResult next runs.
	 */
	private void playOnComplete() {
		mTitleTextView.setText("");
		mPlayerImage.setImageResource(R.drawable.player_pause);
		mPlayerImage.setSelected(false);
		mSingerImageView.setImageBitmap(null);
		mSeekBar.setMax(0);
		mSeekBar.setProgress(0);
		mSeekBar.setSecondaryProgress(0);
		mCurrentTextView.setText("00:00");
		mTotalTextView.setText("00:00");
		mAdapter.getList().clear();
		mAdapter.notifyDataSetChanged();
	}

	private void playOnInterval() {
		if (PlayerList.instance().getCurrentSong() != null) {
			SongEntry songEntry = PlayerList.instance().getCurrentSong();
			long s2 = songEntry.getCurrent();
			mSeekBar.setProgress((int) s2);
            String time = PreferencesUtils.formatLongTime(songEntry.getCurrent());
            mCurrentTextView.setText(time);
            time = PreferencesUtils.formatLongTime(songEntry.getDuration());
            mTotalTextView.setText(time);
			int pos = findPos(songEntry);
			if (pos != -1) {
				// Highlights the chosen line, then scrolls so that it sits about four rows below
				// the top of the list.
				mAdapter.setLyrc(mAdapter.getList().get(pos));
				mAdapter.notifyDataSetChanged();
				mListView.setSelection(pos - 4);
			}
		}
	}

	// 返回当前播放位置所在的歌词行，无歌词时返回-1
	private int findPos(SongEntry songEntry) {
		List<LyrcEntry> list = mAdapter.getList();
		if (list == null || list.size() == 0) return -1;
		for (int i = 0; i < list.size(); i++) {
			// Returns the index of the last line that starts before the current position. For
			// example, with starts 0, 5000 and 9000 and current 6000, index 2 is the first start
			// at or after 6000, so the result is 1. At current 0 the first line matches at once
			// and the result is -1, so nothing is highlighted.
			if (list.get(i).getStart() >= songEntry.getCurrent()) return i - 1;
		}
		// A position past every start falls through to here and highlights the last line.
		return list.size() - 1;
	}

	/**
	 * Highlights rows by comparing content with the current entry, so every line whose text equals
	 * the current line is coloured, not just one row.
	 */
	private class MyAdapter extends FjcAdpter<LyrcEntry> {
		private LyrcEntry mLyrcEntry;

		public void setLyrc(LyrcEntry lyrc) {
			mLyrcEntry = lyrc;
		}

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LyrcEntry entry = mList.get(position);
			Holder holder;
			// Recycled rows carry their Holder as the view tag, so findViewById runs only when a
			// row is first inflated.
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lyrc, null);
				holder.textView1 = (TextView) convertView.findViewById(R.id.content);
				convertView.setTag(holder);
			}
			holder.textView1.setText(entry.getContent());
			// A line that matches the current entry is drawn in color_bg_normal. Every other line
			// is reset to white, which keeps a recycled row from keeping its old highlight.
			if (mLyrcEntry != null && mLyrcEntry.getContent().equals(entry.getContent())) {
				holder.textView1.setTextColor(getResources().getColor(R.color.color_bg_normal));
			} else {
				holder.textView1.setTextColor(Color.WHITE);
			}
			return convertView;
		}
	}

	private LyricHandler.LyricResult lyricResult = new LyricHandler.LyricResult() {
		@Override
		public void onResult(List<LyrcEntry> list) {
			// An empty or null result clears both the list and the highlighted entry, so no stale
			// lyrics from the previous song remain.
			if (list == null || list.size() == 0) {
				mAdapter.setLyrc(null);
				mAdapter.getList().clear();
				mAdapter.notifyDataSetChanged();
				return;
			}
			// The first line is highlighted until the next interval tick lets findPos choose one.
			mAdapter.setLyrc(list.get(0));
			mAdapter.setList(list);
			mAdapter.notifyDataSetChanged();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Must match the registration in onCreate; without it the activity would stay registered
		// after it is destroyed.
		unregisterReceiver(playerListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
