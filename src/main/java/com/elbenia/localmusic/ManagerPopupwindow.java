/*
 * Drop-down menu for the local music tabs, where currentposition is the tab index 0 to 3. The
 * index decides which sort entries are shown and which broadcast action each sends. The scan entry
 * opens a progress screen and scans external storage. When the scan completes, a worker thread
 * rebuilds the music, album, artist and folder tables and posts to mhandler, which closes the
 * progress dialog, dismisses the menu and broadcasts refresh actions. The manage entry queries
 * songs into the application and opens ManagerLocalMusicActivity.
 */
package com.elbenia.localmusic;

import android.graphics.Color;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.manager.BaseApplication;
import com.elbenia.ui.activity.ProgressDialogActivity;
import com.elbenia.utils.ToastShow;

import java.util.List;

public class ManagerPopupwindow extends PopupWindow implements View.OnClickListener,
		LocalMusicConstants, MediaScannerConnection.OnScanCompletedListener {
	int w;
	int h;
	private Context context;
	private int currentposition =0;
	private LocalMusicInfoDao ldao = null;
	private View conentView;
	private IntentFilter intentfilter=null;
	private Handler handler;
	public ManagerPopupwindow(final Context context,int currentposition) {

		this.currentposition = currentposition;
		this.context = context;
		// The DAO is created here but is not used anywhere else in this class.
		ldao = new LocalMusicInfoDao(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.manager_popupwindow, null);
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getApplicationContext().getResources().getDisplayMetrics();
		h = dm.heightPixels;
		w = dm.widthPixels;
		this.setContentView(conentView);
		// 设置弹出窗体的宽
		this.setWidth(w / 2);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationPreview);
		TextView order_num = (TextView) conentView.findViewById(R.id.order_num);
		TextView order_name = (TextView) conentView
				.findViewById(R.id.order_name);
		TextView order_time = (TextView) conentView
				.findViewById(R.id.order_time);
		TextView scan_music = (TextView) conentView
				.findViewById(R.id.scan_music);
		TextView manager_music = (TextView) conentView
				.findViewById(R.id.manager_music);
		View v0 = (View) conentView.findViewById(R.id.fenge0);
		View v1 = (View) conentView.findViewById(R.id.fenge1);
		View v2 = (View) conentView.findViewById(R.id.fenge2);
		View v3 = (View) conentView.findViewById(R.id.fenge3);
		// Tab 0 hides the count sort, tabs 1 and 2 hide the time sort, and tab 3 hides all three
		// sort entries, leaving only scan and manage; any other value shows everything.
		switch (currentposition) {
		case 0:
			order_num.setVisibility(View.GONE);
			v0.setVisibility(View.GONE);
			break;
		case 1:
			order_time.setVisibility(View.GONE);
			v2.setVisibility(View.GONE);//设置显示内容
			order_num.setVisibility(View.VISIBLE);
			break;
		case 2:
			order_time.setVisibility(View.GONE);
			v2.setVisibility(View.GONE);
			order_num.setVisibility(View.VISIBLE);
			break;
		case 3:
			order_time.setVisibility(View.GONE);
			v0.setVisibility(View.GONE);
			order_num.setVisibility(View.GONE);
			v1.setVisibility(View.GONE);
			order_name.setVisibility(View.GONE);
			v2.setVisibility(View.GONE);
			break;

		default:
			break;
		}
		order_num.setOnClickListener(this);
		order_name.setOnClickListener(this);
		order_time.setOnClickListener(this);
		scan_music.setOnClickListener(this);
		manager_music.setOnClickListener(this);
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, parent.getLayoutParams().width / 2, 18);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_num:
			Intent intent_num = new Intent();
			// The count entry is visible only on tabs 1 and 2, so only those set an action here.
			switch(currentposition){
			case 1:
				intent_num.setAction("sort_order_num_local_artist");
				break;
			case 2:
				intent_num.setAction("sort_order_num_local_album");
				break;
			}
			context.sendBroadcast(intent_num);
			ManagerPopupwindow.this.dismiss();
			break;
		case R.id.order_name:
			Intent intent_name = new Intent();
			switch(currentposition){
			case 0:
				intent_name.setAction("sort_order_name_local_music");
				break;
			case 1:
				intent_name.setAction("sort_order_name_local_artist");
				break;
			case 2:
				intent_name.setAction("sort_order_name_local_album");
				break;
			}
			context.sendBroadcast(intent_name);
			ManagerPopupwindow.this.dismiss();
			break;
		case R.id.order_time:
			Intent it_time = new Intent();
			// Only tab 0 keeps the time entry visible, so the action is fixed to the music tab.
			it_time.setAction("sort_order_time_local_music");
			context.sendBroadcast(it_time);
			ManagerPopupwindow.this.dismiss();
			break;
		case R.id.scan_music:
			// The progress screen is started first; mhandler later closes its dialog through entry
			// 0 of ProgressDialogActivity.dmissmap.
			Intent itscan = new Intent(context,ProgressDialogActivity.class);
			itscan.putExtra("msg","正在扫描...");
			context.startActivity(itscan);
			MediaScannerFile mMediaScannerFile = new MediaScannerFile();
		   if (mMediaScannerFile!= null) {  
	            // Scans from the external storage root with this popup as the completion listener;
	            // the menu stays open until mhandler dismisses it.
	            mMediaScannerFile.scanFile(context, new String[] { Environment.getExternalStorageDirectory().toString() },null,this);  
	        } 
			break;
		case R.id.manager_music:
			StringBuilder strb = new StringBuilder();
			List<LocalMusicInfo> info = MusicUtils.queryMusic(context,strb.toString(), null,3);
			BaseApplication app = BaseApplication.getApplication();
			// ManagerLocalMusicActivity reads this list back in initView, so it must be stored
			// before that screen starts.
			app.setManagerlist(info);
			Intent it = new Intent(context,ManagerLocalMusicActivity.class);
			// The value 3 becomes that activity's from field and is passed on to its delete popup.
			it.putExtra("from", 3);
			context.startActivity(it);
			ManagerPopupwindow.this.dismiss();
			break;

		}
	}
	/**
	 * A Handler built without a Looper binds to the thread that constructs the popup, so UI work
	 * from the scan thread runs here instead.
	 */
	Handler mhandler = new Handler() {  

        @Override  
         public void handleMessage(Message msg) {  
			ProgressDialogActivity.dmissmap.get(0).dimiss();
        	ManagerPopupwindow.this.dismiss();
        	context.sendBroadcast(new Intent("update_local_music_num"));
        	Intent it = new Intent();
			// After a scan each tab is told to re-sort with its own default action; a position
			// outside 0 to 3 broadcasts an intent with no action.
			switch(currentposition){
			case 0:
				it.setAction("sort_order_name_local_music");
				break;
			case 1:
				it.setAction("sort_order_num_local_artist");
				break;
			case 2:
				it.setAction("sort_order_name_local_album");
				break;
			case 3:
				it.setAction("sort_order_defalt_local_folder");
				break;
				
			}
			context.sendBroadcast(it);
        	ToastShow.toastShow(context, "扫描完成!");
            super.handleMessage(msg);  
         }  
    }; 
    
    
	/**
	 * The table rebuild runs on a new thread, so the scanner's callback returns at once.
	 */
	public void onScanCompleted(String path, Uri uri) {
		 new Thread(new Runnable() {  
             @Override  
              public void run() {  
                 DatabaseHelper mHelper = new DatabaseHelper(context);
				// Old tables are dropped before the queries repopulate them; only after all four
				// queries finish is message 0 posted.
				mHelper.deleteTables(context);
				MusicUtils.queryMusic(context,3);
				MusicUtils.queryAlbums(context);
				MusicUtils.queryArtist(context);
				MusicUtils.queryFolder(context);
				mhandler.sendEmptyMessage(0);  
              }  
         }).start();     
    		
           
    }

}
