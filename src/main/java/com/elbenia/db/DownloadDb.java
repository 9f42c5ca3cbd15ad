/*
 * Opens the xUtils DbUtils database named "download" and keeps one shared handle, which callers
 * reach through instance(context).getDb().
 */
package com.elbenia.db;

import android.content.Context;

import com.elbenia.MyApplication;
import com.elbenia.utils.Utils;
import com.lidroid.xutils.DbUtils;

import java.io.File;

public class DownloadDb {

	private static final String dbName = "download";

	private DbUtils mDbUtils;
	
	private static DownloadDb instance;
	
	/**
	 * Makes a new handle when there is none or when the file at the database directory plus
	 * "download" is missing, so a removed database file gets a fresh handle on the next call.
	 */
	public static DownloadDb instance(Context context) {
		String dbPath = Utils.getDbDir(context)+ File.separator + dbName;
		if(instance==null
				|| !Utils.fileIsExists(dbPath)){
					instance = new DownloadDb();
		}
		return instance;
	}
	
	/**
	 * Builds the handle from the application context, not from the context passed to instance().
	 */
	public DownloadDb(){
		initDb(MyApplication.instance());
	}

	/**
	 * 初始化本地db（创建和升级本地数据库）
	 * 
	 * @param context
	 */
	private void initDb(Context context) {
		DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(context);
		daoConfig.setDbName(dbName);//数据库名
		daoConfig.setDbVersion(MyApplication.mVersion);//数据版本号
		mDbUtils = DbUtils.create(daoConfig);
		mDbUtils.configAllowTransaction(false);// 设置true为事务执行
	}

	public DbUtils getDb() {
		return mDbUtils;
	}
}
