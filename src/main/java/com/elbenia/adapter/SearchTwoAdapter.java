/*
 * Shows Search results as item_list_search_two rows with title, subtitle and picture. It runs a
 * play indicator on the entry whose tid equals the application's current play id unless the
 * adapter is paused. Each row's collect icon passes that entry's tid and type to
 * RemoteSong.collect.
 */
package com.elbenia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.YunApplication;
import com.elbenia.entry.Search;
import com.elbenia.utils.RemoteSong;
import com.elbenia.view.MyProgressBar2;

public class SearchTwoAdapter extends FjcAdapter<Search> {

	public SearchTwoAdapter(Context context) {
		super(context);
	}
	
	/**
	 * Set through setPause; when true, every row hides its indicator, including the current one's.
	 */
	private boolean bPause=false;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Holder holder = null;
			
		final Search data=mList.get(position);
		if (convertView != null) {
			holder = (Holder) convertView.getTag();
		} else {

			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_search_two, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.collect=(ImageView)convertView.findViewById(R.id.collect);
			holder.progressBar2 = (MyProgressBar2) convertView.findViewById(R.id.play_status);
			convertView.setTag(holder);
		}
		
		holder.title.setText(data.getT1());
		holder.content.setText(data.getT2());

		RemoteImage.getInstance().displayImage(data.getPic(), holder.imageView);
		
		
		String playId=YunApplication.instance().getCurPlayId();
		// A null current play id makes equals false, so no row shows the indicator.
		if(data.getTid().equals(playId)&&!bPause)
		{
			holder.progressBar2.setVisibility(View.VISIBLE);
			holder.progressBar2.start(true);
		}
		else
		{
			holder.progressBar2.setVisibility(View.GONE);
			holder.progressBar2.stop();
		}
		// Rebuilt on each bind so the listener always collects the entry this recycled row now
		// shows.
		holder.collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view){
				collect(data);
			}
		});

		return convertView;
	}
	
	private void collect(Search data)
	{
		// A new RemoteSong is made for each collect click; the third argument is passed through
		// unchanged as "1".
		RemoteSong searchSong = new RemoteSong(mContext);
		searchSong.collect(data.getTid(), data.getType(), "1");
	}

	/**
	 * Takes effect only as rows are redrawn; there is no refresh here.
	 */
	public void setPause(boolean b) {
		bPause = b;
	}

	private class Holder {
		public TextView title;
		public TextView content;
		public ImageView collect;
		public ImageView imageView;
		public MyProgressBar2 progressBar2;
	}

}
