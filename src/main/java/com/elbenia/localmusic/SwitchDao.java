/*
 * Stores on/off states as name and state strings in one SQLite table, using the database that
 * DatabaseHelper.getInstance supplies. Rows are inserted, updated by name, read by name or
 * counted. The read by name expects at least one matching row, so callers check getDataCount(name)
 * first.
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
 * 开关状态Dao
 */
public class SwitchDao {
    private Context context;
    private static final String TABLE_SWITCH_STATE = "table_switch_state";

    public SwitchDao(Context context) {
        this.context = context;
    }

    /**
     * 保存开关状态
     * 
     * @param swi
     */
    public void saveSwitchState(Switch swi) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context);
        ContentValues cv = new ContentValues();
        cv.put("switchname", swi.getSwitchname());
        cv.put("state", swi.getState());
        // A new row is inserted on every call, even when the name already exists.
        // getDataCount(name) shows how many rows share that name.
        db.insert(TABLE_SWITCH_STATE, null, cv);
    }

    /**
     * 更新开关的状态
     * 
     * @param state
     * @param switchname
     */
    public void updateSwitchStae(String state, String switchname) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context);
        // Every row with that name is updated; when no row has the name, nothing changes.
        String sql = "update " + TABLE_SWITCH_STATE + " set "
                + " state = ? " + " where "
                + " switchname =  ? ";
        db.execSQL(sql, new String[] { state, switchname });
    }

    /**
     * 以Name为字段获取Switch状态
     * 
     * @param switchname
     * @return
     */
    public String getSwitchStateByname(String switchname) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context);
        String sql = "select  *  from " + TABLE_SWITCH_STATE + " where "
                + " switchname = ?";
        return parseCursor(db.rawQuery(sql, new String[] { switchname }));
    }

    /**
     * 从游标中获取数据并解析
     * 
     * @param cursor
     * @return
     */
    private String parseCursor(Cursor cursor) {

        List<Switch> list = new ArrayList<Switch>();

        // All matching rows are collected, though only the first is returned.
        while (cursor.moveToNext()) {
            Switch swi = new Switch();

            swi.setSwitchname(cursor.getString
                    (cursor.getColumnIndex("switchname")));
            swi.setState(cursor.getString
                    (cursor.getColumnIndex("state")));

            list.add(swi);
        }

        cursor.close();
        // With no matching row, list.get(0) throws IndexOutOfBoundsException. With several rows,
        // the state of the first row the cursor returned is used.
        return list.get(0).getState();
    }

    /**
     * 根据名称，获取相应状态的个数
     * 
     * @param switchname
     * @return
     */
    public int getDataCount(String switchname) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context);
        String sql = "select count(*) from " + TABLE_SWITCH_STATE + " where "
                + "switchname = ?";
        Cursor cursor = db.rawQuery(sql, new String[] { switchname });
        int count = 0;
        // count(*) always yields one row; the moveToFirst guard leaves count at 0 otherwise.
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }
    /**
     * This overload counts rows for all switch names together.
     */
    public int getDataCount() {
        SQLiteDatabase db = DatabaseHelper.getInstance(context);
        String sql = "select count(*) from table_switch_state";
        Cursor cursor = db.rawQuery(sql, null);
        int count = 0;
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        return count;
    }
}
