package com.elbenia.localmusic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one database of the local music layer. Every Dao reads and writes through the shared
 * connection that getInstance returns, from the UI thread and from worker threads alike.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "elbenia_music.db";
    private static final int DATABASE_VERSION = 1;

    /** Columns of a LocalMusicInfo row, shared by the local music, favorite and downloaded tables. */
    static final String LOCAL_MUSIC_COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, songid INTEGER,"
            + " albumid INTEGER, musicname TEXT, artist TEXT, album TEXT, data TEXT, folder TEXT,"
            + " duration TEXT, time INTEGER, favorite INTEGER)";
    /** Columns of a DownloadInfo row, shared by the downloading and downloaded tables. */
    static final String DOWNLOAD_COLUMNS = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT,"
            + " musicid TEXT, musicname TEXT, savepath TEXT, total INTEGER, compeletesize INTEGER,"
            + " singer TEXT, duration TEXT, downloadstate TEXT, albumname TEXT, pic_path TEXT)";

    private static DatabaseHelper helper;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized DatabaseHelper getHelper(Context context) {
        if (helper == null) {
            helper = new DatabaseHelper(context.getApplicationContext());
        }
        return helper;
    }

    public static SQLiteDatabase getInstance(Context context) {
        return getHelper(context).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table table_local_music " + LOCAL_MUSIC_COLUMNS);
        db.execSQL("create table table_favorite " + LOCAL_MUSIC_COLUMNS);
        db.execSQL("create table table_new_downloaded " + LOCAL_MUSIC_COLUMNS);
        db.execSQL("create table table_album (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " album_id INTEGER, album_name TEXT, number_of_songs INTEGER)");
        db.execSQL("create table table_artist (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " artist_name TEXT, number_of_tracks INTEGER)");
        db.execSQL("create table table_folder (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " folder_name TEXT, folder_path TEXT)");
        db.execSQL("create table table_recently_play (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " id TEXT, songid INTEGER, album_id INTEGER, musicname TEXT, artist TEXT,"
                + " album TEXT, album_name TEXT, duration TEXT, path TEXT, singer_img_path TEXT,"
                + " playeralbum TEXT, musicwhere TEXT)");
        db.execSQL("create table table_downloading " + DOWNLOAD_COLUMNS);
        db.execSQL("create table table_downloaded " + DOWNLOAD_COLUMNS);
        db.execSQL("create table table_local_music_menu (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " menu_name TEXT, song_number INTEGER)");
        db.execSQL("create table table_menu_love (songid TEXT)");
        db.execSQL("create table table_switch_state (switchname TEXT, state TEXT)");
        db.execSQL("create table table_switch_state_music_menu (switchname TEXT, state TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Empties the tables a MediaStore scan fills (songs, albums, artists, folders) before a
     * rescan. Menus, favorites, loves, switches, recently played and downloads stay.
     */
    public void deleteTables(Context context) {
        getInstance(context).delete("table_local_music", null, null);
        deleteTablesThree(context);
    }

    /** Empties the album, artist and folder tables, which MusicUtils then rebuilds from the songs. */
    public void deleteTablesThree(Context context) {
        SQLiteDatabase db = getInstance(context);
        db.delete("table_album", null, null);
        db.delete("table_artist", null, null);
        db.delete("table_folder", null, null);
    }
}
