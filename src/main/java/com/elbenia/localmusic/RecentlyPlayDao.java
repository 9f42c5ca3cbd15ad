/*
 * Keeps a history of played songs in one table. saveMusicInfo copies a MusicInfo's fields and a
 * source tag into a new row, and getMusicInfo maps the rows back, largest _id first. Inserts do
 * not check for duplicates. hasDataByName and deleteMusicInfoBySongName let a caller drop an
 * earlier entry with the same name. getDataCount, getDataMin and deleteFirstMusicInfo together let
 * it remove the oldest row.
 */
package com.elbenia.localmusic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.elbenia.bean.MusicInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The songs played lately, local and online, written by PlayerService on each new play.
 */
public class RecentlyPlayDao {
    private static final String TABLE_RECENTLY_PLAY = "table_recently_play";
    private Context context;

    public RecentlyPlayDao(Context context) {
        this.context = context;
    }

    /** Saves a played song; where ("local" or "internet") tells how it is played again. */
    public void saveMusicInfo(MusicInfo info, String where) {
        ContentValues cv = new ContentValues();
        cv.put("id", info.getId());
        cv.put("songid", info.getSongid());
        cv.put("album_id", info.getAlbum_id());
        cv.put("musicname", info.getMusicName());
        cv.put("artist", info.getArtist());
        cv.put("album", info.getAlbum());
        cv.put("album_name", info.getAlbum_name());
        cv.put("duration", info.getDuration());
        cv.put("path", info.getPath());
        cv.put("singer_img_path", info.getSinger_img_path());
        cv.put("playeralbum", info.getPlayerAlbum());
        // The tag is stored as given and comes back through setWhere in getMusicInfo.
        cv.put("musicwhere", where);
        // Each call adds a new row, even when the same song is already stored.
        DatabaseHelper.getInstance(context).insert(TABLE_RECENTLY_PLAY, null, cv);
    }

    /** True when a row has this song name. */
    public boolean hasDataByName(String name) {
        // Matches the exact name only, so two different songs with the same title count as one.
        return DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(context), TABLE_RECENTLY_PLAY,
                "musicname = ?", new String[] { name }) > 0;
    }

    /** The played songs, the latest first. */
    public List<MusicInfo> getMusicInfo() {
        Cursor cursor = DatabaseHelper.getInstance(context).query(TABLE_RECENTLY_PLAY, null, null, null, null,
                null, "_id desc");
        List<MusicInfo> list = new ArrayList<MusicInfo>();
        while (cursor.moveToNext()) {
            MusicInfo info = new MusicInfo();
            info.setId(cursor.getString(cursor.getColumnIndex("id")));
            info.setSongid(cursor.getLong(cursor.getColumnIndex("songid")));
            info.setAlbum_id(cursor.getLong(cursor.getColumnIndex("album_id")));
            info.setMusicName(cursor.getString(cursor.getColumnIndex("musicname")));
            info.setArtist(cursor.getString(cursor.getColumnIndex("artist")));
            info.setAlbum(cursor.getString(cursor.getColumnIndex("album")));
            info.setAlbum_name(cursor.getString(cursor.getColumnIndex("album_name")));
            info.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
            info.setPath(cursor.getString(cursor.getColumnIndex("path")));
            info.setSinger_img_path(cursor.getString(cursor.getColumnIndex("singer_img_path")));
            info.setPlayerAlbum(cursor.getString(cursor.getColumnIndex("playeralbum")));
            // The stored source tag is what decides later whether the entry replays as local or
            // online.
            info.setWhere(cursor.getString(cursor.getColumnIndex("musicwhere")));
            list.add(info);
        }
        cursor.close();
        return list;
    }

    /**
     * Counts all rows, local and online alike.
     */
    public int getDataCount() {
        return (int) DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(context), TABLE_RECENTLY_PLAY);
    }

    /** _id of the oldest row. */
    public int getDataMin() {
        // min(_id) is read as a long and narrowed to int; passing it as text to
        // deleteFirstMusicInfo removes the row with the smallest _id.
        return (int) DatabaseUtils.longForQuery(DatabaseHelper.getInstance(context),
                "select min(_id) from " + TABLE_RECENTLY_PLAY, null);
    }

    /** Deletes the row with this _id. */
    public void deleteFirstMusicInfo(String id) {
        // Takes the _id as a string because it is bound as a selection argument.
        DatabaseHelper.getInstance(context).delete(TABLE_RECENTLY_PLAY, "_id = ?", new String[] { id });
    }

    public void deleteMusicInfoBySongName(String name) {
        // Removes every row with this name, so all earlier plays of that title go at once.
        DatabaseHelper.getInstance(context).delete(TABLE_RECENTLY_PLAY, "musicname = ?", new String[] { name });
    }
}
