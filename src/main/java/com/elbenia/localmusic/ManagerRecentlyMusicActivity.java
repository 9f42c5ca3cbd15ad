/*
 * Screen for picking songs out of the app's recently played list and deleting them in bulk.
 * initView loads the list from BaseApplication into lminfo, and ManagerRecentlyAdapter receives
 * donehandler. The selection lives in the localmusicinfo set, which rows (what 0 and 1), the
 * select-all box and the delete popup all feed through donehandler. Each change redraws the delete
 * button: black "删除" when nothing is picked, or the delete colour with the count when songs are
 * picked. After a deletion, what 10 prunes the list, resets the selection, rebuilds the adapter
 * and broadcasts a refresh.
 */
package com.elbenia.localmusic;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.bean.MusicInfo;
import com.elbenia.manager.BaseApplication;
import com.elbenia.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Is the listener for the select-all box, the list rows and the delete button, so the three share
 * one selection set and one button state.
 */
public class ManagerRecentlyMusicActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener,
		View.OnClickListener, LocalMusicConstants {
	/**
	 * 最近播放 管理界面
	 * */
	private LinearLayout nothing;
	private ListView manager_list;
	private ManagerRecentlyAdapter mla = null; // 适配器
	/**
	 * The list returned by getRecentlylist; what 10 removes deleted songs from this same list
	 * object.
	 */
	private List<MusicInfo> lminfo = null; // 最近播放歌曲信息
	/**
	 * Is a HashSet, so ticking the same MusicInfo twice counts once in the button's "删除(n)" label.
	 */
	private Set<MusicInfo> localmusicinfo = null; // 选中的歌曲信息
	private CheckBox check; // 全选按钮
	private TextView dbutton, textView_title; // 删除按钮
	boolean isfirst = true;
	private BaseApplication app;
	private int from;

	@Override
	protected void initView() {
		super.initView();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manager_local_music);
		localmusicinfo = new HashSet<MusicInfo>();
		// from is passed on to DeletePopupwindow and picks the broadcast action in what 10.
		from = getIntent().getIntExtra("from", 0);
		manager_list = (ListView) findViewById(R.id.local_music_listview);
		nothing = (LinearLayout) findViewById(R.id.nothing);
		check = (CheckBox) findViewById(R.id.all_select_box);
		textView_title = (TextView) findViewById(R.id.textView_title);
		textView_title.setText("管理最近播放歌曲");
		app = (BaseApplication) getApplication();
		lminfo = app.getRecentlylist();

		// An empty or null list shows the "nothing" layout instead of the list.
		if (lminfo != null && lminfo.size() != 0) {
			manager_list.setVisibility(View.VISIBLE);
			// The last argument false builds the rows unticked; onCheckedChanged passes true to
			// build them all ticked.
			mla = new ManagerRecentlyAdapter(this, lminfo, donehandler, false);
			mla.setListView(manager_list);
			manager_list.setAdapter(mla);
		} else {
			manager_list.setVisibility(View.GONE);
			nothing.setVisibility(View.VISIBLE);
		}
		check.setOnCheckedChangeListener(this);
		dbutton = (TextView) findViewById(R.id.delete_button);

		manager_list.setOnItemClickListener(this);
		dbutton.setOnClickListener(this);

	}

	@Override
	public void refreshView() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_button:// 删除按钮的逻辑
			// With nothing selected the button does nothing, so the popup never opens with a count
			// of zero.
			if (localmusicinfo.size() != 0) {
				List<MusicInfo> deleteinfo = new ArrayList<MusicInfo>();
				// The set is copied into a list and stored on the application, because what 10
				// later reads the songs to drop from app.getDeleterecentlylist().
				deleteinfo.addAll(localmusicinfo);
				app.setDeleterecentlylist(deleteinfo);
				DeletePopupwindow dp = new DeletePopupwindow(this,
						localmusicinfo.size(), donehandler, from);
				dp.showPopupWindow(dbutton);
			}
			break;

		}
	}

	public void Close(View v) {
		finish();
	}

	/**
	 * Toggles the box instead of setting the selection directly, so onCheckedChanged does the real
	 * work; an empty list can't be ticked.
	 */
	public void Allselect(View v) {
		if (check.isChecked()) {
			check.setChecked(false);
		} else {
			if (lminfo.size() != 0) {
				check.setChecked(true);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ticking selects every song and rebuilds the adapter with all rows checked, so the button
		// reads, for example, "删除(5)" for five songs.
		if (isChecked) {
			localmusicinfo.clear();
			if (lminfo != null) {
				localmusicinfo.addAll(lminfo);
			}
			if (lminfo.size() != 0) {
				manager_list.setVisibility(View.VISIBLE);
				mla = new ManagerRecentlyAdapter(this, lminfo, donehandler,
						true);
				mla.setListView(manager_list);
				manager_list.setAdapter(mla);
			} else {
				manager_list.setVisibility(View.GONE);
				nothing.setVisibility(View.GONE);
			}
			dbutton.setTextColor(getResources().getColor(R.color.delete_color));
			dbutton.setText("删除(" + lminfo.size() + ")");
			dbutton.setBackground(getResources().getDrawable(
					R.drawable.delete_textview_check_bg));
		} else {
			// Unticking clears the selection only when it is empty or complete. what 1 also
			// unticks the box after a single row is deselected: with 5 songs all picked and one
			// removed, the set holds 4, which is neither 0 nor 5, so the other 4 stay picked.
			if (localmusicinfo.size() == 0
					|| localmusicinfo.size() == lminfo.size()) {
				localmusicinfo.clear();
				if (lminfo.size() != 0) {
					manager_list.setVisibility(View.VISIBLE);
					mla = new ManagerRecentlyAdapter(this, lminfo, donehandler,
							false);
					mla.setListView(manager_list);
					manager_list.setAdapter(mla);
				} else {
					manager_list.setVisibility(View.GONE);
					nothing.setVisibility(View.GONE);
				}
				dbutton.setTextColor(getResources().getColor(R.color.black));
				dbutton.setText("删除");
				dbutton.setBackground(getResources().getDrawable(
						R.drawable.delete_textview_bg));
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row's own CheckBox shows its current state, and updateView is asked for the opposite
		// state.
		CheckBox box = (CheckBox) view.findViewById(R.id.first_pic);
		if (!box.isChecked()) {
			mla.updateView(position, true);
		} else {
			mla.updateView(position, false);
		}
	}

	/**
	 * 通知添加或删除
	 */
	Handler donehandler = new Handler() {
		@Override
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			MusicInfo newinfo = (MusicInfo) msg.obj;
			switch (msg.what) {
			case 0:
				localmusicinfo.add(newinfo);
				dbutton.setTextColor(getResources().getColor(
						R.color.delete_color));
				dbutton.setText("删除(" + localmusicinfo.size() + ")");
				dbutton.setBackground(getResources().getDrawable(
						R.drawable.delete_textview_check_bg));
				// Once every song is picked one by one, the select-all box is ticked, and
				// onCheckedChanged then rebuilds the list fully checked.
				if (localmusicinfo.size() == lminfo.size()) {
					check.setChecked(true);
				}
				break;
			case 1:
				localmusicinfo.remove(newinfo);
				if (localmusicinfo.size() == 0) {
					dbutton.setTextColor(getResources()
							.getColor(R.color.black));
					dbutton.setText("删除");
					dbutton.setBackground(getResources().getDrawable(
							R.drawable.delete_textview_bg));
				} else {
					dbutton.setTextColor(getResources().getColor(
							R.color.delete_color));
					dbutton.setText("删除(" + localmusicinfo.size() + ")");
					dbutton.setBackground(getResources().getDrawable(
							R.drawable.delete_textview_check_bg));
				}
				// Keeps the select-all box unticked whenever the selection falls short of the
				// whole list.
				if (localmusicinfo.size() < lminfo.size()) {
					check.setChecked(false);
				}
				break;
			case 10:
				// Songs are removed by equals(), using the list stored in onClick before the popup
				// was shown.
				lminfo.removeAll(app.getDeleterecentlylist());
				localmusicinfo.clear();
				// The box is unticked only when the list is now empty; a non-empty list is rebuilt
				// with no rows ticked anyway.
				if (lminfo.size() == 0) {
					check.setChecked(false);
				}
				dbutton.setTextColor(getResources().getColor(R.color.black));
				dbutton.setText("删除");
				dbutton.setBackground(getResources().getDrawable(
						R.drawable.delete_textview_bg));
				if (lminfo.size() != 0) {
					manager_list.setVisibility(View.VISIBLE);
					mla = new ManagerRecentlyAdapter(
							ManagerRecentlyMusicActivity.this, lminfo,
							donehandler, false);
					mla.setListView(manager_list);
					manager_list.setAdapter(mla);
				} else {
					manager_list.setVisibility(View.GONE);
					nothing.setVisibility(View.VISIBLE);
				}
				Intent it = new Intent();
				it.setAction("refesh_start_from_next_lv");
				// When from is 17, the screen that opened this one gets a different refresh
				// action.
				if (from == 17) {
					it.setAction("refesh_start_from_next_lv_downloading");
				}
				sendBroadcast(it);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
}
