/*
 * A dialog that shows a new version's notes and, on confirmation, downloads the package to a fixed
 * file and opens the system installer on it. Progress is shown in an ongoing notification built
 * from a custom RemoteViews. The download callbacks post percentages to dhandler, which redraws
 * and reposts that notification. The static isloading and succeD flags and the static notification
 * manager are shared by all instances. A dialog opened again during or after a download therefore
 * sees that state and either warns the user or installs the file directly.
 */
package com.elbenia.ui.activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.elbenia.MainActivity;
import com.elbenia.R;
import com.elbenia.utils.LogUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class UpdateUpDialog extends Dialog implements View.OnClickListener{
	private String content;
	private Context context;
	private TextView version_content;
	private Button cancel_button;
	private Button up_button;
	private String url;
	/**
	 * The download target and the file handed to the installer are the same path, so a finished
	 * download is reused instead of being fetched again.
	 */
	private String storeP=Environment.getExternalStorageDirectory()+File.separator+"elbenia"+File.separator+"newVersion"+File.separator+"newapk";
	private RemoteViews rv;
	private Notification notification;
	public static NotificationManager mNotificationManager;
	public static int NOTIFICATION_ID = 3;
	/**
	 * Set only by a successful download and never reset, so for the rest of the process an
	 * existing file at storeP is installed directly.
	 */
	private static boolean succeD=false;
	private static boolean isloading=false;
	/** Creates a new instance of Dialog */
	public UpdateUpDialog(Context context, int theme,String content,String url) {
		super(context, theme);
		this.content = content;
		this.context = context;
		this.url=url;
	}
   
	/**
	 * This constructor leaves url unset.
	 */
	public UpdateUpDialog(Context context, String content) {
		super(context);
		this.content = content;
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_up_dialog);

		setCancelable(true);
		setCanceledOnTouchOutside(false);

		version_content = (TextView) findViewById(R.id.version_content);
		up_button = (Button) findViewById(R.id.positiveButton);
		cancel_button = (Button) findViewById(R.id.negativeButton);
		version_content.setText(content);
		
		up_button.setOnClickListener(this);
		cancel_button.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.negativeButton:
			dismiss();
			break;
		case R.id.positiveButton:
			
			// A running download takes priority: the user is told and the dialog closes. Otherwise
			// an existing, completed file goes straight to the installer, and only in the
			// remaining case is a new download started.
			if(isloading){
				Toast.makeText(context, "当前应用正在后台下载！", Toast.LENGTH_SHORT).show();
				dismiss();
			}else {
				File f=new File(storeP);
				if(f.exists() && succeD){
					Intent localIntent = new Intent(
							Intent.ACTION_VIEW);
					localIntent.setDataAndType(
							Uri.fromFile(new File(storeP)),
							"application/vnd.android.package-archive");
					context.startActivity(localIntent);
				}else {
					Toast.makeText(context, "当前应用正在后台下载！", Toast.LENGTH_SHORT).show();
					mNotificationManager = (NotificationManager) context
							.getSystemService(Context.NOTIFICATION_SERVICE);
			                Intent intent = new Intent(context, MainActivity.class);
			                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			                PendingIntent pi = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
					
			                rv = new RemoteViews(context.getPackageName(), R.layout.down_notification);
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
					mBuilder.setPriority(128);
					notification = mBuilder.build();
					notification.icon = R.drawable.ic_launcher;
					notification.tickerText="悦听开始下载";
		                        notification.contentIntent = pi;
					notification.contentView = rv;
					// The ongoing flag keeps the progress notification from being swiped away
					// while the download runs.
					notification.flags |= Notification.FLAG_ONGOING_EVENT;
				
					mNotificationManager.notify(NOTIFICATION_ID, notification);
					
					this.dismiss();
					HttpUtils http=new HttpUtils();
					// Passing false as the resume argument asks for a fresh download rather than
					// resuming a partial file.
					http.download(url, storeP, false, new RequestCallBack<File>() {
								
								@Override
								public void onStart() {
									notification.contentView.setViewVisibility(R.id.downloading_info, View.VISIBLE);
									notification.contentView.setViewVisibility(R.id.down_failure, View.GONE);
										
								}
								
								@Override
								public void onLoading(long total, long current,	boolean isUploading) {
									isloading=true;
									if(total<=0){
										return;
									}
									Message msg=new Message();
									msg.what=(int)(current*100/total);
									dhandler.sendMessage(msg);
									LogUtils.d("current/total*100-----------"+  msg.what);
								}
								
								@Override
								public void onSuccess(ResponseInfo<File> responseInfo) {
									isloading=false;
									succeD=true;
									Message msg=new Message();
									// Sending 100 draws a full bar, but the notification is
									// cancelled on the next line and again in the handler.
									msg.what=100;
									dhandler.sendMessage(msg);
									mNotificationManager.cancel(NOTIFICATION_ID);
									Intent localIntent = new Intent(
											Intent.ACTION_VIEW);
									localIntent.setDataAndType(
											Uri.fromFile(new File(storeP)),
											"application/vnd.android.package-archive");
									context.startActivity(localIntent);
								}
								
								@Override
								public void onFailure(HttpException error, String msg) {
									isloading=false;
									notification.contentView.setViewVisibility(R.id.downloading_info, View.GONE);
									notification.contentView.setViewVisibility(R.id.down_failure, View.VISIBLE);
									notification.contentView.setTextViewText(R.id.down_failure, "下载失败,请检查网络！");
									mNotificationManager.notify(NOTIFICATION_ID, notification);
								}
							});
				       }
			}
			
			break;

		default:
			break;
		}
	}
	/**
	 * The Handler has no looper argument, so it binds to the looper of the thread that creates the
	 * dialog. Progress updates therefore redraw the notification there rather than in the download
	 * callback's thread.
	 */
	Handler dhandler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			notification.contentView.setProgressBar(R.id.downloading_progressbar, 100, msg.what, false);
			notification.contentView.setTextViewText(R.id.downloading_percent, msg.what + "%");
			mNotificationManager.notify(NOTIFICATION_ID, notification);
			if (msg.what == 100) {
				mNotificationManager.cancel(NOTIFICATION_ID);
			}

			super.handleMessage(msg);
		};
	};
}
