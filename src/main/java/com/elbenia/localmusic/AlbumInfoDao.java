/*
 * Reads and trims the table_album rows of the shared DatabaseHelper database. One query maps each
 * row to an AlbumInfo; the delete and the song-count update both match on album_id. No method here
 * inserts rows.
 */
package com.elbenia.localmusic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The albums of the local songs with their song counts, filled by MusicUtils.queryAlbums.
 */
public class AlbumInfoDao {
    private static final String TABLE_ALBUM = "table_album";
    private Context context;

    public AlbumInfoDao(Context context) {
        this.context = context;
    }

    /** Albums with the most songs first. */
    public List<AlbumInfo> getAlbumInfoBynum() {
        return getAlbumInfo("number_of_songs desc");
    }

    /**
     * Removes every row with this album_id; when none matches, nothing changes.
     */
    public void deleteMusicInfo(long albumId) {
        DatabaseHelper.getInstance(context).delete(TABLE_ALBUM, "album_id = ?",
                new String[] { String.valueOf(albumId) });
    }

    /** Sets the song count of an album. */
    public void updateAblumSongs(int count, long albumId) {
        ContentValues cv = new ContentValues();
        cv.put("number_of_songs", count);
        DatabaseHelper.getInstance(context).update(TABLE_ALBUM, cv, "album_id = ?",
                new String[] { String.valueOf(albumId) });
    }

    /**
     * Package-private: orderBy goes straight into ORDER BY, so it must be a valid clause such as
     * "number_of_songs desc", and null leaves the order unspecified. The cursor is closed before
     * returning, and an empty table gives an empty list.
     */
    List<AlbumInfo> getAlbumInfo(String orderBy) {
        Cursor cursor = DatabaseHelper.getInstance(context).query(TABLE_ALBUM, null, null, null, null,
                null, orderBy);
        List<AlbumInfo> list = new ArrayList<AlbumInfo>();
        while (cursor.moveToNext()) {
            AlbumInfo info = new AlbumInfo();
            info.album_id = cursor.getLong(cursor.getColumnIndex("album_id"));
            info.album_name = cursor.getString(cursor.getColumnIndex("album_name"));
            info.number_of_songs = cursor.getInt(cursor.getColumnIndex("number_of_songs"));
            list.add(info);
        }
        cursor.close();
        return list;
    }
}
