package com.elbenia.localmusic;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import java.util.List;

/**
 * The songs of the local menus: a copy of the song's row whose favorite column holds the _id of
 * its menu. A song name has one row, so a song is in one local menu at most.
 */
public class FavoriteInfoDao {
    private static final String TABLE_FAVORITE = "table_favorite";
    private Context context;

    public FavoriteInfoDao(Context context) {
        this.context = context;
    }

    public void saveMusicInfo(LocalMusicInfo info) {
        DatabaseHelper.getInstance(context).insert(TABLE_FAVORITE, null, LocalMusicInfoDao.values(info));
    }

    /** True when a row has this song name. */
    public boolean hasDataByName(String name) {
        return DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(context), TABLE_FAVORITE,
                "musicname = ?", new String[] { name }) > 0;
    }

    public List<LocalMusicInfo> getMusicInfoByMusicName(String name) {
        return LocalMusicInfoDao.parseCursor(DatabaseHelper.getInstance(context).query(TABLE_FAVORITE, null,
                "musicname = ?", new String[] { name }, null, null, null));
    }

    /** Puts the song of this name into the menu with this _id. */
    public void setFavoriteStateByName(String menuId, String name) {
        ContentValues cv = new ContentValues();
        cv.put("favorite", menuId);
        DatabaseHelper.getInstance(context).update(TABLE_FAVORITE, cv, "musicname = ?", new String[] { name });
    }

    /** The songs of a menu, each with _id set to its row here (as deleteById takes it). */
    public List<LocalMusicInfo> getMusicInfoByMenuId(String menuId) {
        return LocalMusicInfoDao.parseCursor(DatabaseHelper.getInstance(context).query(TABLE_FAVORITE, null,
                "favorite = ?", new String[] { menuId }, null, null, "_id"));
    }

    public int getDataCountById(String menuId) {
        return (int) DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(context), TABLE_FAVORITE,
                "favorite = ?", new String[] { menuId });
    }

    public void deleteByName(String name) {
        DatabaseHelper.getInstance(context).delete(TABLE_FAVORITE, "musicname = ?", new String[] { name });
    }

    public void deleteById(int _id) {
        DatabaseHelper.getInstance(context).delete(TABLE_FAVORITE, "_id = ?",
                new String[] { String.valueOf(_id) });
    }
}
