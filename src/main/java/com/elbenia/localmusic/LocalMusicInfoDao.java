/*
 * Reads, counts and deletes rows of the local music table in the shared database from
 * DatabaseHelper.getInstance. Every list goes through query, which hands its cursor to parseCursor
 * to be turned into LocalMusicInfo objects and closed. Every filtered count goes through count
 * with one bound argument. The static parseCursor and values are also used by NewDownloadedDao, so
 * a column change here changes the mapping of both tables.
 */
package com.elbenia.localmusic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs found on the device, one row per file, filled by MusicUtils.queryMusic(context, 3).
 */
public class LocalMusicInfoDao {
    private static final String TABLE_LOCAL_MUSIC = "table_local_music";
    /**
     * Used only to reach the shared database on each call; no cursor or connection is held between
     * calls.
     */
    private Context context;

    public LocalMusicInfoDao(Context context) {
        this.context = context;
    }

    public int getDataCount() {
        // The long from queryNumEntries is narrowed to int.
        return (int) DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(context), TABLE_LOCAL_MUSIC);
    }

    public List<LocalMusicInfo> getMusicInfoBybyname() {
        // A null selection returns every row, ordered by name ascending.
        return query(null, null, "musicname");
    }

    /** Newest files first. */
    public List<LocalMusicInfo> getMusicInfoBybyYear() {
        return query(null, null, "time desc");
    }

    public List<LocalMusicInfo> getMusicInfoBybyArtist(String artist) {
        return query("artist = ?", new String[] { artist }, "musicname");
    }

    public List<LocalMusicInfo> getMusicInfoBybyMusicName(String musicName) {
        // No order is given, so rows sharing a name come back in whatever order SQLite returns
        // them.
        return query("musicname = ?", new String[] { musicName }, null);
    }

    public List<LocalMusicInfo> getMusicInfoBySongid(String songId) {
        return query("songid = ?", new String[] { songId }, null);
    }

    public int getDataCountByMusicName(String musicName) {
        return count("musicname = ?", musicName);
    }

    public int getDataCountBySongId(String songId) {
        return count("songid = ?", songId);
    }

    /**
     * Number of songs of an artist (type 1), an album id (type 2) or a folder path (type 4).
     */
    public int getDataCountFrom(String value, int type) {
        // Any type other than 1 or 2 counts by folder, so getDataCountFrom("/sdcard/Music", 3)
        // binds "folder = ?" just as type 4 does.
        return count((type == 1 ? "artist" : type == 2 ? "albumid" : "folder") + " = ?", value);
    }

    public void deleteMusicInfo(int songId) {
        // The int is turned into text for the bound argument, and every row with that songid is
        // deleted, not only the first.
        DatabaseHelper.getInstance(context).delete(TABLE_LOCAL_MUSIC, "songid = ?",
                new String[] { String.valueOf(songId) });
    }

    List<LocalMusicInfo> query(String selection, String[] args, String orderBy) {
        // Package-private so MusicUtils can run its album and folder filters; null columns select
        // all of them, and parseCursor picks the ones it needs by name.
        return parseCursor(DatabaseHelper.getInstance(context).query(TABLE_LOCAL_MUSIC, null, selection,
                args, null, null, orderBy));
    }

    private int count(String selection, String value) {
        return (int) DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(context), TABLE_LOCAL_MUSIC,
                selection, new String[] { value });
    }

    /** Reads and closes a cursor over any table with DatabaseHelper.LOCAL_MUSIC_COLUMNS. */
    static List<LocalMusicInfo> parseCursor(Cursor cursor) {
        List<LocalMusicInfo> list = new ArrayList<LocalMusicInfo>();
        while (cursor.moveToNext()) {
            LocalMusicInfo info = new LocalMusicInfo();
            // Columns are looked up by name, so the table's column order does not matter as long
            // as these names exist.
            info._id = cursor.getInt(cursor.getColumnIndex("_id"));
            info.songId = cursor.getInt(cursor.getColumnIndex("songid"));
            info.albumId = cursor.getLong(cursor.getColumnIndex("albumid"));
            info.musicName = cursor.getString(cursor.getColumnIndex("musicname"));
            info.artist = cursor.getString(cursor.getColumnIndex("artist"));
            info.data = cursor.getString(cursor.getColumnIndex("data"));
            info.folder = cursor.getString(cursor.getColumnIndex("folder"));
            info.duration = cursor.getString(cursor.getColumnIndex("duration"));
            info.favorite = cursor.getInt(cursor.getColumnIndex("favorite"));
            list.add(info);
        }
        // The cursor is closed here, so a caller must not use it after passing it in.
        cursor.close();
        return list;
    }

    /** The row of a song for any table with DatabaseHelper.LOCAL_MUSIC_COLUMNS. */
    static ContentValues values(LocalMusicInfo info) {
        ContentValues cv = new ContentValues();
        // Neither _id nor the album and time columns that queryMusic writes are put, so a row
        // built here lacks those.
        cv.put("songid", info.songId);
        cv.put("albumid", info.albumId);
        cv.put("musicname", info.musicName);
        cv.put("artist", info.artist);
        cv.put("data", info.data);
        cv.put("folder", info.folder);
        cv.put("duration", info.duration);
        cv.put("favorite", info.favorite);
        return cv;
    }
}
