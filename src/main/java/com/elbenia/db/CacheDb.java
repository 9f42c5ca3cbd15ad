/*
 * Opens the xUtils DbUtils database named "cache" and keeps one shared handle to it;
 * AlreadyFrament reads and deletes its SongEntry rows through getDb().
 */
package com.elbenia.db;

import android.content.Context;

import com.elbenia.MyApplication;
import com.elbenia.utils.Utils;
import com.lidroid.xutils.DbUtils;

import java.io.File;

public class CacheDb {

	private static final String dbName = "cache";

	private DbUtils mDbUtils;
	
	private static CacheDb instance;
	
	/**
	 * Builds a new handle when none exists yet or when no file is found at the database path, so a
	 * deleted database file gets a fresh handle on the next call; the context here only locates
	 * that path.
	 */
	public static CacheDb instance(Context context) {
		String dbPath = Utils.getDbDir(context)+ File.separator + dbName;
		if(instance==null
				|| !Utils.fileIsExists(dbPath)){
					instance = new CacheDb();
		}
		return instance;
	}
	
	/**
	 * The handle is built from the application context, whatever context instance() received.
	 */
	public CacheDb(){
		initDb(MyApplication.instance());
	}

	/**
	 * 初始化本地db（创建和升级本地数据库）
	 * 
	 * @param paramContext
	 */
	private void initDb(Context paramContext) {
		// 配置本地db配置信息
		DbUtils.DaoConfig daoConfig = new DbUtils.DaoConfig(paramContext);
		daoConfig.setDbName(dbName);//数据库名
		daoConfig.setDbVersion(MyApplication.mVersion);//数据版本号
		mDbUtils = DbUtils.create(daoConfig);
		mDbUtils.configAllowTransaction(false);// 设置true为事务执行
	}

	public DbUtils getDb() {
		return mDbUtils;
	}
}
