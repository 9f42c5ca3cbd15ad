/*
 * Reads and trims table_artist rows: a list sorted by artist_name, a delete and a track-count
 * update. The delete and the update both match the exact artist name. Every method opens the
 * shared writable database through DatabaseHelper.getInstance.
 */
package com.elbenia.localmusic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * The artists of the local songs with their song counts, filled by MusicUtils.queryArtist.
 */
public class ArtistInfoDao {
    private static final String TABLE_ARTIST = "table_artist";
    private Context context;

    public ArtistInfoDao(Context context) {
        this.context = context;
    }

    public List<ArtistInfo> getArtistInfoByname() {
        return getArtistInfo("artist_name");
    }

    /**
     * The name is the key, so every row stored under this name is removed together.
     */
    public void deleteMusicInfo(String artist) {
        DatabaseHelper.getInstance(context).delete(TABLE_ARTIST, "artist_name = ?", new String[] { artist });
    }

    /** Sets the song count of an artist. */
    public void updateArtistSongs(int count, String artist) {
        ContentValues cv = new ContentValues();
        cv.put("number_of_tracks", count);
        DatabaseHelper.getInstance(context).update(TABLE_ARTIST, cv, "artist_name = ?", new String[] { artist });
    }

    /**
     * The orderBy text is put into ORDER BY as is. Sorting on "artist_name" uses SQLite's default
     * binary collation, so "Zed" (Z is 90) comes before "abc" (a is 97).
     */
    List<ArtistInfo> getArtistInfo(String orderBy) {
        Cursor cursor = DatabaseHelper.getInstance(context).query(TABLE_ARTIST, null, null, null, null,
                null, orderBy);
        List<ArtistInfo> list = new ArrayList<ArtistInfo>();
        while (cursor.moveToNext()) {
            ArtistInfo info = new ArtistInfo();
            info.artist_name = cursor.getString(cursor.getColumnIndex("artist_name"));
            info.number_of_tracks = cursor.getInt(cursor.getColumnIndex("number_of_tracks"));
            list.add(info);
        }
        cursor.close();
        return list;
    }
}
