/*
 * Shows a checkable list of SongEntry records from the download database, filtered on the
 * isDownload column by the "index" intent extra, and deletes the ones the user selects. initView
 * loads the matching rows into MyAdapter. Row image taps and the all button change each entry's
 * isSel flag and redraw the list. onDelete walks the same adapter list, removes every selected
 * entry from the database, its local file and MyDownLoad, then broadcasts
 * "com.elbenia.download.complete" and closes. Selection state lives only on the SongEntry objects
 * the adapter holds.
 */
package com.elbenia.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.elbenia.MyDownLoad;
import com.elbenia.R;
import com.elbenia.adapter.FjcAdpter;
import com.elbenia.db.DownloadDb;
import com.elbenia.entry.SongEntry;
import com.elbenia.utils.Utils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class ManagerActivity extends Activity {
	@ViewInject(R.id.listView)
	ListView mListView;

	@ViewInject(R.id.title)
	TextView mTitleTextView;

	@ViewInject(R.id.all)
	TextView  mAllTextView;
	

	private int mIndex;

	private MyAdapter mAdapter;
	private DbUtils mDbUtils;
	/**
	 * Value matched against isDownload in the query: 1 when index is 0, otherwise 0.
	 */
	private int mStatus;
	/**
	 * Whether the all button last selected every entry; it starts false, so the first press
	 * selects all.
	 */
	private boolean bAll;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_batch);
		// Must come after setContentView so the annotated views and click handlers can be found in
		// the inflated layout.
		ViewUtils.inject(this);
		mIndex=getIntent().getIntExtra("index", 0);
		// index 0 lists finished downloads, anything else lists running ones
		if (mIndex == 0) {
			mTitleTextView.setText("已下载");
			mStatus = 1;
		} else {
			mTitleTextView.setText("下载中");
			mStatus = 0;
		}
		
		initView();
	}

	private void initView() {
		mAdapter=new MyAdapter(this);
		mListView.setAdapter(mAdapter);
		try {
			DbUtils db = DownloadDb.instance(this).getDb();
			List<SongEntry> mList = db.findAll(Selector
					.from(SongEntry.class).where("isDownload", "=", mStatus));
			// On a null or empty result, setList is skipped and the adapter keeps the list it
			// began with; the list is still redrawn.
			if (mList != null && mList.size() > 0) {
				mAdapter.setList(mList);
			}
			mAdapter.notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private class MyAdapter extends FjcAdpter<SongEntry> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			SongEntry listObject = mList.get(position);
			// A recycled row already carries its Holder as a tag, so the findViewById lookups run
			// only for newly inflated rows.
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_list_manager, null);
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.image);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.song_name);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.singer_name);
				
				convertView.setTag(holder);
			}
			
			holder.textView1.setText(listObject.getName());
			holder.textView2.setText(listObject.getSingerName());
			// A fresh listener on every bind ties a recycled row's image to the entry now at this
			// position.
			holder.imageView1.setOnClickListener(new ItemOnclick(position));
			if (listObject.isSel()) {
				holder.imageView1.setImageResource(R.drawable.bendi_yihuanchun);
			} else {
				holder.imageView1.setImageResource(R.drawable.bendi_weihuanchun);
			}
			return convertView;
		}

	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.delete)
	public void onDelete(View v) {
		// Each selected entry is handled on its own. A DbException from the database delete is
		// printed, the file and downloader removal for that entry are skipped, and the loop goes
		// on.
		for (int i = 0; i < mAdapter.getList().size(); i++) {
			SongEntry mSongEntry = (SongEntry) mAdapter.getList().get(i);
			if (mSongEntry.isSel()) {
				try {
					DownloadDb.instance(this).getDb().delete(mSongEntry);
					Utils.deleteFile(mSongEntry.getLocal());
					MyDownLoad.instance(this).remove(mSongEntry);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
		// Sent after the loop even when nothing was selected, then the screen closes.
		Intent intent=new Intent("com.elbenia.download.complete");
		sendBroadcast(intent);
		finish();
	}

	@OnClick(R.id.all)
	public void all(View v) {
		for (int i = 0; i < mAdapter.getList().size(); i++) {
			SongEntry mSongEntry = (SongEntry) mAdapter.getList().get(i);
			// Every entry gets the opposite of bAll: with bAll false, all become selected.
			mSongEntry.setSel(!bAll);
		}
		mAdapter.notifyDataSetChanged();
		// Flipped only after the entries are updated, so the label shows what the next press will
		// do.
		bAll=!bAll?true:false;
		if (!bAll) {
			mAllTextView.setText("全选");
		} else {
			mAllTextView.setText("取消");
		}
	}

	/**
	 * Captures the row position at bind time and toggles that entry's selection when the row image
	 * is tapped.
	 */
	private class ItemOnclick implements View.OnClickListener {

		private int pos;

		public ItemOnclick(int position) {
			pos = position;
		}

		@Override
		public void onClick(View v) {
			SongEntry mSongEntry=(SongEntry) mAdapter.getList().get(pos);
			if (mSongEntry.isSel()) {
				mSongEntry.setSel(false);
			} else {
				mSongEntry.setSel(true);
			}
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();	    
		// Paired with StatService.onPause in onPause so the statistics service sees when this
		// screen is visible.
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
