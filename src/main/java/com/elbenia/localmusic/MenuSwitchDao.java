/*
 * Reads and writes named on/off states in the table_switch_state_music_menu table. Every method
 * gets the database from DatabaseHelper.getInstance, and values are bound as parameters rather
 * than joined into the SQL. saveSwitchState always inserts a new row, so callers can use
 * getDataCount(switchname) to decide between saving and updating.
 */
package com.elbenia.localmusic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elbenia.bean.Switch;

import java.util.ArrayList;
import java.util.List;

/**
 * 操作开关状态表，提供保存、更新和查询的操作
 * */

public class MenuSwitchDao {
	private static final String TABLE_SWITCH_STATE_MUSIC_MENU = "table_switch_state_music_menu";
	private Context context;

	public MenuSwitchDao(Context context) {
		super();
		this.context = context;
	}

	/**
	 * 保存开关的状态
	 * */
	public void saveSwitchState(Switch swi) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context);

		ContentValues cv = new ContentValues();
		cv.put("switchname", swi.getSwitchname());
		cv.put("state", swi.getState());
		// There is no duplicate check, so saving the same switchname twice leaves two rows.
		db.insert(TABLE_SWITCH_STATE_MUSIC_MENU, null, cv);
	}

	/**
	 * 更新开关的状态
	 * */
	public void updateSwitchStae(String state, String switchname) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context);
		String sql = "update " + TABLE_SWITCH_STATE_MUSIC_MENU
				+ " set  state = ?  where  switchname =  ? ";
		// Updates every row with the given switchname, so duplicate rows all receive the new
		// state.
		db.execSQL(sql, new String[] { state, switchname });
	}

	/**
	 * 通过开关名称获取开关的状态
	 * */
	public String getSwitchStateByname(String switchname) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context);
		String sql = "select  *  from " + TABLE_SWITCH_STATE_MUSIC_MENU
				+ " where  switchname = ?";
		// Requires at least one matching row, because parseCursor reads the first record.
		return parseCursor(db.rawQuery(sql, new String[] { switchname }));
	}

	/**
	 * 解析数据库结果集，返回第一条记录的状态
	 * */
	private String parseCursor(Cursor cursor) {
		List<Switch> list = new ArrayList<Switch>();
		// Every matching row is turned into a Switch, but only the first one's state is returned.
		// With no rows, list.get(0) throws IndexOutOfBoundsException once the cursor is closed.
		while (cursor.moveToNext()) {
			Switch swi = new Switch();
			swi.setSwitchname(cursor.getString(cursor
					.getColumnIndex("switchname")));
			swi.setState(cursor.getString(cursor.getColumnIndex("state")));
			list.add(swi);
		}
		cursor.close();
		return list.get(0).getState();
	}

	/**
	 * 获取指定开关的记录数量
	 * */
	public int getDataCount(String switchname) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context);
		String sql = "select count(*) from " + TABLE_SWITCH_STATE_MUSIC_MENU
				+ " where switchname = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { switchname });
		int count = 0;
		// count(*) always returns one row; the default 0 covers only a cursor that has no first
		// row.
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	
	/**
	 * 获取所有开关记录的数量
	 * */
	public int getDataCount() {
		SQLiteDatabase db = DatabaseHelper.getInstance(context);
		String sql = "select count(*) from " + TABLE_SWITCH_STATE_MUSIC_MENU;
		Cursor cursor = db.rawQuery(sql, null);
		int count = 0;
		if (cursor.moveToFirst()) {
			count = cursor.getInt(0);
		}
		cursor.close();
		return count;
	}

}
