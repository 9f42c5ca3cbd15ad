/*
 * Backs the song list of the management screen, with a checkbox on each row. The checked state is
 * kept in mcheck with one entry per song, so it is restored when recycled rows are rebound. Every
 * change, whether from a tap or from updateView, goes to the optional handler as a Message whose
 * what is 0 for checked or 1 for unchecked and whose obj is the song. updateView acts only after
 * setListView and only on rows that are on screen.
 */
package com.elbenia.localmusic;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elbenia.R;

import java.util.ArrayList;
import java.util.List;

/**
 *@描述： 本地音乐管理界面的适配器
 */
public class ManagerLocalAdapter extends BaseAdapter {
	private Context context;
	// 本地，歌曲的数据
	private List<LocalMusicInfo> info;
	/**
	 * Filled in the constructor with one isAllselect entry per song; info must keep that size
	 * afterwards because getView reads mcheck at each position.
	 */
	private List<Boolean> mcheck = null;// 所有list的选择状态
	private Handler mhandler = null;
	private ListView listview;

	public ManagerLocalAdapter(Context context, List<LocalMusicInfo> info, Handler handler, boolean isAllselect) {
		this.context = context;
		this.info = info;
		this.mhandler = handler;
		mcheck = new ArrayList<Boolean>();
		for (int i = 0; i < info.size(); i++) {
			mcheck.add(isAllselect);
		}
	}

	public void setListView(ListView list) {
		listview = list;
	}

	@Override
	public int getCount() {
		return info.size();
	}

	@Override
	public Object getItem(int position) {
		return info.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.local_music_listview_item_manager, null);
			holder.check = (CheckBox) convertView.findViewById(R.id.first_pic);
			holder.name = (TextView) convertView.findViewById(R.id.local_music_name);
			holder.state = (TextView) convertView.findViewById(R.id.local_music_number);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 每次绑定时重设监听，保证复用的条目对应当前位置
		final int p = position;
		holder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A CheckBox toggles before its click listener runs, so isChecked already holds
				// the new state.
				CheckBox c = (CheckBox) v;
				if (c.isChecked()) {
					if (mhandler != null) {
						Message msg = new Message();
						msg.what = 0;
						msg.obj = info.get(position);
						mhandler.sendMessage(msg);
					}
				} else {
					if (mhandler != null) {
						Message msg = new Message();
						msg.what = 1;
						msg.obj = info.get(position);
						mhandler.sendMessage(msg);
					}
				}
				// The state is stored so that this row shows it again when it is rebound.
				mcheck.set(p, c.isChecked());
			}
		});
		// setChecked does not call the click listener, so rebinding a row sends no message.
		holder.check.setChecked(mcheck.get(position));
		holder.name.setText(info.get(position).musicName);
		holder.state.setText(info.get(position).artist);
		return convertView;
	}

	private class ViewHolder {
		public CheckBox check;
		public TextView name;
		public TextView state;
	}

	/**
	 * 刷新 Listview中的Item，如果该条目没有显示，则Handler不做数据的传送
	 * @param itemIndex
	 *            条目相对于listview的Id
	 * @param ischeck
	 *            是否选中
	 */
	public void updateView(int itemIndex, boolean ischeck) {
		if (listview != null) {
			//得到Listview中第一个可见对象的序号
			int visiblePosition = listview.getFirstVisiblePosition();
			if (itemIndex - visiblePosition >= 0) {
				// A row past the last visible child gives null and is skipped, so for any row off
				// screen neither mcheck nor the handler is updated.
				View view = listview.getChildAt(itemIndex - visiblePosition);
				if (view != null) {
					ViewHolder holder = new ViewHolder();
					holder.check = (CheckBox) view.findViewById(R.id.first_pic);
					holder.name = (TextView) view.findViewById(R.id.local_music_name);
					holder.state = (TextView) view.findViewById(R.id.local_music_number);
					// setChecked does not fire the click listener, so the message is sent here
					// explicitly, once per call.
					if (ischeck) {
						holder.check.setChecked(true);
						mcheck.set(itemIndex, true);
						if (mhandler != null) {
							Message msg = new Message();
							msg.what = 0;
							msg.obj = info.get(itemIndex);
							mhandler.sendMessage(msg);
						}
					} else {
						holder.check.setChecked(false);
						mcheck.set(itemIndex, false);
						if (mhandler != null) {
							Message msg = new Message();
							msg.what = 1;
							msg.obj = info.get(itemIndex);
							mhandler.sendMessage(msg);
						}
					}
				}
			} else {
				System.out.println("只有当要更新的view在可见的位置时才更新，不可见时，跳过不更新");
			}
		}

	}
}
