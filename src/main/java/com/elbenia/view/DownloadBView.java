/*
 * Lists the songs not yet downloaded (isDownload = 0) with their progress, and drives downloads
 * through the MyDownLoad singleton. The image_order button toggles between starting all downloads
 * and cancelling, based on MyDownLoad.isDownload(), and tapping a row cancels the running download
 * before starting that song. No receiver is registered here, so the rows and the toggle label
 * change only when fresh(), start(), cancel() or complete() are called.
 */
package com.elbenia.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elbenia.MyDownLoad;
import com.elbenia.R;
import com.elbenia.adapter.FjcAdpter;
import com.elbenia.db.DownloadDb;
import com.elbenia.entry.SongEntry;
import com.elbenia.utils.Utils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

public class DownloadBView extends View {

	@ViewInject(R.id.listView)
	ListView mListView;
	
	@ViewInject(R.id.prompt)
	TextView mPromptTextView;
	
	@ViewInject(R.id.text_order)
	TextView mOrderTextView;
	
	@ViewInject(R.id.image_order)
	ImageView mPauseImageView;
	private View mView;
	private Context mContext;
	private MyAdapter mAdapter;
	public DownloadBView(Context context) {
		super(context);
		mContext = context;
		mView = LayoutInflater.from(context).inflate(R.layout.frament_download_b, null);
		ViewUtils.inject(this, mView);
		this.initView();
	}
	
	private void initView(){
		mPromptTextView.setVisibility(View.GONE);
		mAdapter = new MyAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onItemClickListener);
		// Sets the toggle label once at creation; later changes rely on start(), cancel() and
		// complete().
		this.updateStatus();
	}
	
	@OnClick(R.id.image_order)
	public void order(View view){
		// This click only starts or cancels downloads; the label is updated when start() or
		// cancel() is called.
		if(!MyDownLoad.instance(mContext).isDownload()){
			MyDownLoad.instance(mContext).startAll();
		}else{
			MyDownLoad.instance(mContext).cancel();
		}
	}
	
	/**
	 * Same query pattern as the downloaded list, but with isDownload = 0. A null or empty result
	 * clears the rows and shows the prompt.
	 */
	private void loadData(){
		try {
			List<SongEntry> list = DownloadDb.instance(mContext)
			.getDb().findAll(Selector.from(SongEntry.class).where("isDownload", "=", 0));
			if(list != null && list.size() > 0){
				mAdapter.setList(list);
				mPromptTextView.setVisibility(View.GONE);
			}else{
				mAdapter.getList().clear();
				mPromptTextView.setVisibility(View.VISIBLE);
			}
			mAdapter.notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public View getView() {
		return mView;
	}
	
	/**
	 * When no download is running, the label offers start-all with the download_pause icon;
	 * otherwise it offers pause-all with the download_start icon.
	 */
	public void updateStatus(){
		if(!MyDownLoad.instance(mContext).isDownload()){
			mOrderTextView.setText("全部开始");
			mPauseImageView.setImageResource(R.drawable.download_pause);
		}else{
			mOrderTextView.setText("全部暂停");
			mPauseImageView.setImageResource(R.drawable.download_start);
		}
	}
	
	/**
	 * Reloads the rows, so the progress values stored in the database are drawn again.
	 */
	public void fresh(){
		this.loadData();
		mAdapter.notifyDataSetChanged();
	}
	
	public void cancel(){
		this.updateStatus();
	}
	
	public void start(){
		this.updateStatus();
	}
	
	/**
	 * When isAll() is false, the toggle goes back to start-all. The reload then drops every row
	 * that is no longer stored with isDownload = 0.
	 */
	public void complete(){
		if(!MyDownLoad.instance(mContext).isAll()){
			mOrderTextView.setText("全部开始");
			mPauseImageView.setImageResource(R.drawable.download_pause);
		}
		this.loadData();
	}
	
	/**
	 * Row view cache kept in each row's tag.
	 */
	private class DownloadHolder{
		public TextView title;
		public TextView step;
		public ProgressBar progressBar;
	}
	
	private class MyAdapter extends FjcAdpter<SongEntry>{

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SongEntry data = mList.get(position);
			DownloadHolder holder;
			if (convertView != null) {
				holder = (DownloadHolder) convertView.getTag();
			} else {
				holder = new DownloadHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_download_progress, null);
				holder.title = (TextView) convertView
						.findViewById(R.id.title);
				holder.step = (TextView) convertView.findViewById(R.id.step);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
				convertView.setTag(holder);
			}
			holder.title.setText(data.getName());
			long total = data.getDownload_total();
			long current = data.getDownload_current();
			// Progress is shown only when both byte counts are positive; otherwise the bar and the
			// size text are hidden.
			if (total > 0 && current > 0) {
				holder.progressBar.setVisibility(View.VISIBLE);
				holder.step.setVisibility(View.VISIBLE);
				// Multiplying before dividing keeps the percentage from truncating to 0: 2,621,440
				// of 5,242,880 bytes gives 262,144,000 / 5,242,880 = 50.
				int percent = (int) (current * 100 / total);
				// Only the secondary progress is set; the primary progress is left untouched.
				holder.progressBar.setSecondaryProgress(percent);
				String curString = Utils.getFormatSize(current);
				String totString = Utils.getFormatSize(total);
				holder.step.setText(curString+"/"+totString);
			}else{
				holder.step.setVisibility(View.GONE);
				holder.progressBar.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
	
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			SongEntry songEntry = mAdapter.getList().get(position);
			// Cancelling first means the tapped song replaces whatever download was running.
			MyDownLoad.instance(mContext).cancel();
			MyDownLoad.instance(mContext).download(songEntry, false);
		}
	};
}
