/*
 * Keeps liked song ids in the table "table_menu_love" of the database from
 * DatabaseHelper.getInstance. saveLove and saveLoves add rows, getDataCount(songid) tells whether
 * an id is present, the two delete methods remove one id or every row, and getDataCount() counts
 * all rows. The saves do not look for an existing row first, so checking with getDataCount(songid)
 * is left to the caller.
 */
package com.elbenia.localmusic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elbenia.bean.MusicMenuSongInfo;

import java.util.List;

/**
 * 我的喜欢数据库
 */
public class LoveDao {
	private static final String TABLE_MENU_LOVE = "table_menu_love";
	private Context context;

	public LoveDao(Context context) {
		this.context = context;
	}

	/**
	 * 保存音乐到本地
	 * 已知数据库中不存在
	 */
	public void saveLove(String id) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context);
		ContentValues cv = new ContentValues();
		cv.put("songid", id);
		// SQLiteDatabase.insert reports failure through its return value, which is not read here.
		db.insert(TABLE_MENU_LOVE, null, cv);
	}

	/**
	 * 批量保存Love
	 * 已知数据库中不存在
	 */

	public void saveLoves(List<MusicMenuSongInfo.Data> data) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context);
		// Each song is inserted on its own with no enclosing transaction; an empty list inserts
		// nothing.
		for (MusicMenuSongInfo.Data data2 : data) {
			ContentValues cv = new ContentValues();
			cv.put("songid", data2.getId());
			db.insert(TABLE_MENU_LOVE, null, cv);
		}
	}

	/**
	 * 获取数据团数量，如果为0，不存在
	 * 1，存在
	 * @return
	 */
	public int getDataCount(String songid) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context);
		String sql = "select count(*) from " + TABLE_MENU_LOVE + " where songid = ?";
		int count = 0;
		// The id is passed as a bind argument, and count(*) always yields one row, so count is 0
		// when the id is absent and above 1 if the id was saved more than once.
		Cursor cursor = db.rawQuery(sql, new String[] { songid });
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

	/**
	 * 从数据库中删除内容
	 */
	public synchronized void delete() {
		// The lock is this LoveDao instance only, so calls made through another instance are not
		// serialized with these.
		SQLiteDatabase db = DatabaseHelper.getInstance(context);
		String sql = "delete  from " + TABLE_MENU_LOVE;
		db.execSQL(sql);

	}

	/**
	 * 从数据库中删除songid = songid 的数据
	 * @param songid
	 */
	public synchronized void delete(String songid) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context);
		String sql = "delete  from " + TABLE_MENU_LOVE + " where songid = ?";
		db.execSQL(sql, new String[] { songid });

	}

	/**
	 * 返回表中全部数据的个数
	 * 
	 * @return
	 */
	public int getDataCount() {
		SQLiteDatabase db = DatabaseHelper.getInstance(context);
		String sql = "select count(*) from " + TABLE_MENU_LOVE;
		int count = 0;
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

}
