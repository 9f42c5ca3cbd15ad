/*
 * Downloads a song's remote file to a given path through one HttpUtils client set up in the
 * constructor, but only when Utils reports network type 1. Each download replaces mHandler, so
 * pause and resume act on the most recent download only, and do nothing before the first one has
 * started.
 */
package com.elbenia.service;

import android.content.Context;
import android.util.Log;

import com.elbenia.entry.SongEntry;
import com.elbenia.utils.Utils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 文件下载器
 */
public class FileDownload {

	private String cacheDir = "";
	private static FileDownload instance;
	private HttpUtils httpUtils;
	private HttpHandler mHandler;
	private Context mContext;

	public FileDownload(Context context) {
		mContext = context;
		httpUtils = new HttpUtils();
		// 设置Socket超时时间：5秒
		httpUtils.configSoTimeout(5000);
		// 设置请求重试数:2
		httpUtils.configRequestRetryCount(2);
	}

	/**
	 * 开始下载
	 */
	public void start(SongEntry song,String filePath) {
		// 仅在网络类型为1（WiFi）时自动下载
		if (Utils.getNetworkType(mContext) == 1) {
			download(filePath, song);
		}
	}

	/**
	 * 下载文件
	 */
	private void download(String filePath, final SongEntry song) {
		// The two true flags ask xUtils to resume a partial file and to rename the target from the
		// server's response. The callbacks only log the start, failure or success with the song
		// name.
		mHandler = httpUtils.download(song.getRemote(), filePath, true, true,
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
						Log.i("开始缓存", song.getName());
					}

					@Override
					public void onLoading(long total, long current,
										  boolean isUploading) {
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.i("下载失败", song.getName());
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						Log.i("下载成功", song.getName());
					}
				});

		// 支持暂停
		mHandler.supportPause();

		// 支持继续下载
		mHandler.supportResume();
	}

	public void pause() {
		if (null != mHandler) {
			mHandler.pause();
		}
	}

	public void resume() {
		if (null != mHandler) {
			mHandler.resume();
		}
	}
}
