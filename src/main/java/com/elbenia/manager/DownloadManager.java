package com.elbenia.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elbenia.bean.DownloadInfo;
import com.elbenia.bean.MusicInfo;
import com.elbenia.localmusic.Dao;
import com.elbenia.localmusic.DownloadedDao;
import com.elbenia.localmusic.NewDownloadedDao;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The download queue. A song is queued in Dao as "beforestart", is "downloading" once its
 * transfer starts, and on success moves to DownloadedDao and NewDownloadedDao; a failed one stays
 * queued as "failure". handlersMap holds the running transfers by url: callers pause one by
 * cancelling its handler and removing it, and start it again with downloadresume, which goes on
 * from the bytes already saved. Each change is broadcast as update_downloading_info, and each
 * finished download also as update_downloaded_num.
 */
public class DownloadManager {
	public static Map<String, HttpHandler> handlersMap = new ConcurrentHashMap<String, HttpHandler>();
	private static DownloadManager downloadManager;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private DownloadManager() {
	}

	public static synchronized DownloadManager getInstance() {
		if (downloadManager == null) {
			downloadManager = new DownloadManager();
		}
		return downloadManager;
	}

	/**
	 * Queues a song and starts it. A single download (batch false) tells the user whether it was
	 * queued; a batch one is silent, its caller tells the user once.
	 */
	public void download(MusicInfo musicInfo, Context context, boolean batch) {
		Context app = context.getApplicationContext();
		DownloadInfo info = DownloadInfo.clone(musicInfo, app);
		String message;
		synchronized (this) {
			if (!new DownloadedDao(app).isNotDownloaded(info.getUrl())) {
				message = "歌曲已下载";
			} else if (new Dao(app).getInfos(info.getUrl()).size() != 0) {
				message = "歌曲已在下载列表中";
			} else {
				info.setDownloadstate("beforestart");
				new Dao(app).saveInfo(info);
				message = "已加入下载队列";
				downloadresume(info, app);
			}
		}
		if (!batch) {
			toast(app, message);
		}
	}

	/**
	 * Starts the queued download unless it is running already.
	 */
	public synchronized void downloadresume(final DownloadInfo info, Context context) {
		final Context app = context.getApplicationContext();
		final String url = info.getUrl();
		if (handlersMap.containsKey(url)) {
			return;
		}
		final Dao dao = new Dao(app);
		HttpHandler<File> handler = new HttpUtils().download(url, info.getSavePath(), true, false,
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
						dao.updatastate("downloading", url);
						notifyChanged(app, "update_downloading_info");
					}

					@Override
					public void onLoading(long total, long current, boolean isUploading) {
						dao.updataInfos(current, total, url);
						notifyChanged(app, "update_downloading_info");
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						handlersMap.remove(url);
						dao.delete(url);
						info.setDownloadstate("finish");
						new DownloadedDao(app).saveInfo(info);
						new NewDownloadedDao(app).saveMusicInfo(DownloadInfo.ToLocalMusicInfo(info));
						notifyChanged(app, "update_downloading_info");
						notifyChanged(app, "update_downloaded_num");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						handlersMap.remove(url);
						dao.updatastate("failure", url);
						notifyChanged(app, "update_downloading_info");
					}
				});
		handlersMap.put(url, handler);
		notifyChanged(app, "update_downloading_info");
	}

	private void notifyChanged(Context context, String action) {
		context.sendBroadcast(new Intent(action));
	}

	private void toast(final Context context, final String message) {
		mainHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
