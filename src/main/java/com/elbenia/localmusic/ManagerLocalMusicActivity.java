/*
 * Lets the user pick songs from the list kept in the application object and delete them. The row
 * adapter reports each check or uncheck to donehandler as message 0 or 1, and the handler keeps
 * the localmusicinfo selection set, the delete button label and the select-all box in step. The
 * delete button copies the selection into the application's delete list and opens
 * DeletePopupwindow with the same handler. Message 10 from that handler then trims the list,
 * rebuilds the adapter and broadcasts refresh actions.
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
import com.elbenia.manager.BaseApplication;
import com.elbenia.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ManagerLocalMusicActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
AdapterView.OnItemClickListener,View.OnClickListener,LocalMusicConstants{
	
	private ListView manager_list;//音乐列表
	private ManagerLocalAdapter mla =null;//适配器
	private List<LocalMusicInfo> lminfo = null;//音乐集合
	private LinearLayout nothing;//无音乐
	private CheckBox check;//全选框
	private Set<LocalMusicInfo> localmusicinfo=null;//选中的歌曲
	private TextView dbutton;//删除按钮
	private BaseApplication app;//全局变量
	/**
	 * Read from the "from" extra, 0 when absent, and only passed on to DeletePopupwindow;
	 * ManagerPopupwindow opens this screen with 3.
	 */
	private int from;//从什么地方进入管理界面
	boolean isfirst = true;
	
	@Override
	protected void initView() {
		super.initView();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.manager_local_music);
		from = getIntent().getIntExtra("from",0);
		// A HashSet, so adding an already selected song leaves the count unchanged.
		localmusicinfo = new HashSet<LocalMusicInfo>();
		manager_list = (ListView)findViewById(R.id.local_music_listview);
		nothing = (LinearLayout)findViewById(R.id.nothing);
		check = (CheckBox)findViewById(R.id.all_select_box);
		app = (BaseApplication)getApplication();
		// Reads the list a caller stored in the application before starting this activity, as
		// ManagerPopupwindow does for its manage entry.
		lminfo = app.getManagerlist();
		// With a null or empty list no adapter is built and mla stays null, so only the empty view
		// is shown.
		if(lminfo==null||lminfo.size()==0){
			manager_list.setVisibility(View.GONE);
			nothing.setVisibility(View.VISIBLE);
		}else{
			manager_list.setVisibility(View.VISIBLE);
			mla = new ManagerLocalAdapter(this, lminfo,donehandler,false);
			mla.setListView(manager_list);
			manager_list.setAdapter(mla);
		}
		check.setOnCheckedChangeListener(this);
		dbutton =(TextView)findViewById(R.id.delete_button);
		manager_list.setOnItemClickListener(this);
		dbutton.setOnClickListener(this);
		
	}
	
	//获取删除popwindow中是否删除的监听
	Handler donehandler = new Handler(){

		@SuppressLint("NewApi") 
		public void handleMessage(android.os.Message msg) {
			LocalMusicInfo newinfo = (LocalMusicInfo)msg.obj;
			switch (msg.what) {
			case 0:
				// Message 0 means a row was checked; the label shows the new count, e.g. "删除(2)"
				// after two picks.
				localmusicinfo.add(newinfo);
				dbutton.setTextColor(getResources().getColor(R.color.delete_color));
				dbutton.setText("删除("+localmusicinfo.size()+")");
				dbutton.setBackground(getResources().getDrawable(R.drawable.delete_textview_check_bg));
				// When every song is picked the select-all box turns on, which runs
				// onCheckedChanged(true); e.g. 3 songs with the third picked gives size 3 == 3.
				if(localmusicinfo.size()==lminfo.size()){
					check.setChecked(true);
				}
				break;
			case 1:
				// Message 1 means a row was unchecked; the button falls back to its plain look
				// only when nothing is left.
				localmusicinfo.remove(newinfo);
				if(localmusicinfo.size()==0){
					dbutton.setTextColor(getResources().getColor(R.color.black));
					dbutton.setText("删除");
					dbutton.setBackground(getResources().getDrawable(R.drawable.delete_textview_bg));
				}else{
					dbutton.setTextColor(getResources().getColor(R.color.delete_color));
					dbutton.setText("删除("+localmusicinfo.size()+")");
					dbutton.setBackground(getResources().getDrawable(R.drawable.delete_textview_check_bg));
				}
				// Unchecking the box here runs onCheckedChanged(false), whose size guard keeps the
				// rest selected: with 3 of 3 picked and one removed the set holds 2, neither 0 nor
				// 3, so those 2 stay.
				if(localmusicinfo.size()<lminfo.size()){
					check.setChecked(false);
				}
			
				break;
			case 10:
				// Message 10 means the deletion went ahead; the entries in the application's
				// delete list, set in onClick, are taken out of the shared list.
				lminfo.removeAll(app.getDeletelist());
				localmusicinfo.clear();
				if(lminfo.size()==0){
					check.setChecked(false);
				}
				dbutton.setTextColor(getResources().getColor(R.color.black));
				dbutton.setText("删除");
				dbutton.setBackground(getResources().getDrawable(R.drawable.delete_textview_bg));
				// A fresh adapter is built with nothing checked so the rows match the cleared
				// selection set; an emptied list shows the empty view instead.
				if(lminfo!=null&&lminfo.size()!=0){
					manager_list.setVisibility(View.VISIBLE);
					mla =new ManagerLocalAdapter(ManagerLocalMusicActivity.this, lminfo,donehandler,false);
					mla.setListView(manager_list);
					manager_list.setAdapter(mla);
				}else{
					manager_list.setVisibility(View.GONE);
					nothing.setVisibility(View.VISIBLE);
				}
				//发广播更新数据
				Intent it = new Intent();
				it.setAction("refesh_start_from_next_lv");
				sendBroadcast(it);
				// Each action goes on its own intent. The folder action reloads every tab of
				// MainLocalMusicPager, so the tabs keep their saved sort orders.
				sendBroadcast(new Intent("update_local_menu_num"));
				sendBroadcast(new Intent("update_local_data_delete"));
				sendBroadcast(new Intent("update_downloaded_num"));
				sendBroadcast(new Intent("sort_order_defalt_local_folder"));
				break;

			default:
				break;
			}
			// Passes the message on to the base Handler after the switch.
			super.handleMessage(msg);
		};
	};
	
	@Override
	public void refreshView() {
		
	}

	//点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.delete_button:
			// A press with nothing selected does nothing.
			if(localmusicinfo.size()!=0){
				// The application gets its own list rather than the live selection set, which is
				// cleared again when message 10 arrives.
				List<LocalMusicInfo> deleteinfo = new ArrayList<LocalMusicInfo>();
				deleteinfo.addAll(localmusicinfo);
				app.setDeletelist(deleteinfo);//将要删除的音乐放在全局变量里
				// The popup gets the count for display and donehandler, where message 10 is
				// handled, plus the value of from.
				DeletePopupwindow dp = new DeletePopupwindow(ManagerLocalMusicActivity.this,localmusicinfo.size(),donehandler,from);
				dp.showPopupWindow(dbutton);
			}
			break;
		default:
			break;
		}
	}
	
	public void Close(View v){
		this.finish();
	}
	
	/**
	 * Toggles the select-all box; it can only be turned on while the list has songs.
	 */
	public void Allselect(View v){
		if(check.isChecked()){
			check.setChecked(false);
		}else{
			if(lminfo.size()!=0){
				check.setChecked(true);
			}
		}
	}
	
	//全选
	@SuppressLint("NewApi") @Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Selecting all puts every song in the set and rebuilds the adapter with its all-selected
		// flag, so each row shows checked; the label uses the list size, e.g. "删除(5)" for 5 songs.
		if(isChecked==true){
			localmusicinfo.clear();
			localmusicinfo.addAll(lminfo);
			if(lminfo!=null){
				manager_list.setVisibility(View.VISIBLE);
				mla =new ManagerLocalAdapter(this, lminfo,donehandler,true);
				mla.setListView(manager_list);
				manager_list.setAdapter(mla);
			}else{
				manager_list.setVisibility(View.GONE);
				nothing.setVisibility(View.GONE);
			}
			dbutton.setTextColor(getResources().getColor(R.color.delete_color));
			dbutton.setText("删除("+lminfo.size()+")");
			dbutton.setBackground(getResources().getDrawable(R.drawable.delete_textview_check_bg));
		}else{
			
			// Only an empty or complete selection is cleared; a box turned off by message 1
			// arrives here with a partial set and leaves it alone.
			if(localmusicinfo.size()==0||localmusicinfo.size()==lminfo.size()){
				localmusicinfo.clear();
				if(lminfo!=null){
					manager_list.setVisibility(View.VISIBLE);
					mla =new ManagerLocalAdapter(this, lminfo,donehandler,false);
					mla.setListView(manager_list);
					manager_list.setAdapter(mla);
				}else{
					manager_list.setVisibility(View.GONE);
					nothing.setVisibility(View.GONE);
				}
				dbutton.setTextColor(getResources().getColor(R.color.black));
				dbutton.setText("删除");
				dbutton.setBackground(getResources().getDrawable(R.drawable.delete_textview_bg));
			}
		}
	}
	//单项选中
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long arg3) {
		// The row's current checkbox decides the direction: an unchecked row is checked through
		// the adapter and a checked one unchecked.
		CheckBox box = (CheckBox)view.findViewById(R.id.first_pic);
			if(!box.isChecked()){
				mla.updateView(position, true);
			}else{
				mla.updateView(position, false);
			}
		
	}

}
