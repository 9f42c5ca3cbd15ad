/*
 * Stores the user's local music menus in table_local_music_menu, one row per menu with menu_name,
 * song_number and _id. Every method fetches the shared database from DatabaseHelper.getInstance
 * and binds user-supplied values as SQL arguments. Each query that opens a cursor closes it before
 * returning.
 */
package com.elbenia.localmusic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public  class LocalMenuDao  {
	private static final String TABLE_LOCAL_MUSIC_MENU = "table_local_music_menu";
	private Context context;

	public LocalMenuDao(Context context) {
		this.context = context;
	}


	public void creatMenuInfo(LocalMenuInfo menu) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context);
		ContentValues cv = new ContentValues();
		cv.put("menu_name", menu.getMenuname());
		cv.put("song_number", menu.getSong_number());
		// _id is not put, so the table supplies the id that getMusicInfo later reads back and that
		// delete and rename take as a string.
		db.insert(TABLE_LOCAL_MUSIC_MENU, null, cv);
	}

	public List<LocalMenuInfo> getMusicInfo() {

		SQLiteDatabase db = DatabaseHelper.getInstance(context);
		String sql = "select * from "+TABLE_LOCAL_MUSIC_MENU;
		Cursor cursor = db.rawQuery(sql, null);
		return parseCursor(cursor);
		
	}

	private List<LocalMenuInfo> parseCursor(Cursor cursor) {
		List<LocalMenuInfo> list = new ArrayList<LocalMenuInfo>();
		// Columns are read by name, so the column order of select * does not matter; an empty
		// table gives an empty list.
		while (cursor.moveToNext()) {
			LocalMenuInfo  music=new LocalMenuInfo ();
			music.setMenuname(cursor.getString(cursor.getColumnIndex("menu_name")));
			music.setSong_number(cursor.getInt(cursor.getColumnIndex("song_number")));
			music.setId(cursor.getInt(cursor.getColumnIndex("_id")));
			list.add(music);
		}
		cursor.close();
		return list;


	}

	public void deleteLocalMenuInfo(String id) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context);
		String sql="delete  from "+TABLE_LOCAL_MUSIC_MENU+" where  _id  = ? ";
		// The id is bound to the placeholder as a string; when no row has that id the table is
		// left unchanged.
		db.execSQL(sql, new String[]{id});
	
	}
	
	public void renameMenu(String menuname,String id){
		SQLiteDatabase db= DatabaseHelper.getInstance(context);
		String sql="update "+TABLE_LOCAL_MUSIC_MENU+" set  menu_name = ?  where  _id =  ? ";
		db.execSQL(sql, new String[]{menuname,id});
	}
	public int getDataCount() {
		SQLiteDatabase db = DatabaseHelper.getInstance(context);
		String sql="select count(*) from "+TABLE_LOCAL_MUSIC_MENU;
		Cursor cursor = db.rawQuery(sql, null);
		int count =0;
		if (cursor.moveToFirst()) {
			count=cursor.getInt(0);
		}
		cursor.close();
		return count;
	}
	public boolean isNameFree(String menuname){
		SQLiteDatabase db = DatabaseHelper.getInstance(context);
		String sql="select count(*)  from "+TABLE_LOCAL_MUSIC_MENU+ " where menu_name = ? ";
		Cursor cursor = db.rawQuery(sql, new String[]{menuname});
		// count(*) always yields exactly one row, so moveToFirst needs no check here. Two menus
		// named A make isNameFree("A") return false, and none makes it return true.
		cursor.moveToFirst();
		int count=cursor.getInt(0);
		cursor.close();
		
		
		return count==0?true:false;
	}

	

}
