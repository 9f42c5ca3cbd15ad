/*
 * Checks whether a newer build of the app exists. check() posts an empty parameter map to the
 * latest-version endpoint through PostRequest, and postListener compares the returned "version"
 * with the installed versionCode. When the server's number is larger, the listener passes the
 * "url" and "uplog" values to UpdateManager, which shows a notice dialog. The isLoading flag set
 * at construction is passed to PostRequest. It also decides whether the "already latest" and
 * "check failed" outcomes are reported to the user with a message.
 */
package com.elbenia.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.elbenia.PostRequest;
import com.elbenia.entry.BeanServerReturn;
import com.elbenia.utils.PreferencesUtils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Update {
	private static final String TAG = "Update";
	private Context mContext;
	private boolean isLoading;

	public Update(Context context,  boolean isLoading) {
		super();
		this.mContext = context;
		this.isLoading = isLoading;
	}

	/**
	 * Reads versionCode from the installed package's PackageInfo. It returns 0 when the package
	 * lookup fails, so any positive server version then counts as newer.
	 */
	public int getVersionCode(Context ctx) {
		int versionCode = 0;
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public void check() {
		int mVersionCode = getVersionCode(mContext);
		Map<String, String> map = new TreeMap<String, String>();
		PostRequest p = new PostRequest(TAG, mContext, isLoading);
		String getUrl = "https://music-api.app.example/other/latest_version";
		p.go(postListener, getUrl, map);
	}

	private PostRequest.PostListener postListener = new PostRequest.PostListener() {
		@Override
		public void onSuccessful(BeanServerReturn data) {
			try {
				JSONObject j = new JSONObject(data.getData());
				int mVersionCode = getVersionCode(mContext);
				String vc = PreferencesUtils.isNull(j, "version");
				// A "version" value that is not numeric throws NumberFormatException, and the
				// JSONException handler below does not catch it.
				int newVersionCode = Integer.valueOf(vc);
				// For example, server version 12 against installed 10 opens the update notice,
				// while 10 against 10 falls through to the "already latest" branch.
				if (newVersionCode > mVersionCode) {
					String url = PreferencesUtils.isNull(j, "url");
					String info = PreferencesUtils.isNull(j, "uplog");
					String uptime = PreferencesUtils.isNull(j, "uptime");
					UpdateManager mUpdateManager = new UpdateManager(mContext, url,info);
					mUpdateManager.showNoticeDialog();
				} else {
					// Without isLoading, a check that finds nothing stays silent, so it can run in
					// the background without bothering the user.
					if (isLoading)
						PreferencesUtils.showMsg(mContext, "已经是最新版本");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				if (isLoading)
					PreferencesUtils.showMsg(mContext, "检查更新失败");
			}
		}

		@Override
		public void onError(String data) {
			if (isLoading)
				PreferencesUtils.showMsg(mContext, "检查更新失败");
		}

	};

}
