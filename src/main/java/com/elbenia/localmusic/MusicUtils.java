package com.elbenia.localmusic;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Reads the device's MediaStore into the local music tables, and the artwork of local songs.
 * The lists come from the tables, so a song deleted from the library alone stays away.
 */
public class MusicUtils {
    private static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");
    /** The decoded artwork by album, up to an eighth of the heap; the album used longest ago goes first. */
    private static final LruCache<Long, Bitmap> ART_CACHE =
            new LruCache<Long, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(Long albumId, Bitmap bitmap) {
                    return bitmap.getByteCount();
                }
            };

    /**
     * Scans the music of the MediaStore into the local music table (from is 3, all local songs).
     * Callers empty the table first with DatabaseHelper.deleteTables.
     */
    public static void queryMusic(Context context, int from) {
        String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM_ID,
                MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATE_ADDED };
        Cursor cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection, MediaStore.Audio.Media.IS_MUSIC + " != 0", null, null);
        if (cursor == null) {
            return;
        }
        SQLiteDatabase db = DatabaseHelper.getInstance(context);
        db.beginTransaction();
        try {
            while (cursor.moveToNext()) {
                ContentValues cv = new ContentValues();
                String data = cursor.getString(5);
                cv.put("songid", cursor.getInt(0));
                cv.put("albumid", cursor.getLong(1));
                cv.put("musicname", cursor.getString(2));
                cv.put("artist", cursor.getString(3));
                cv.put("album", cursor.getString(4));
                cv.put("data", data);
                cv.put("folder", new File(data).getParent());
                cv.put("duration", cursor.getString(6));
                cv.put("time", cursor.getLong(7));
                cv.put("favorite", 0);
                db.insert("table_local_music", null, cv);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            cursor.close();
        }
    }

    /**
     * The local songs of an artist (from 1, arg the artist name), an album (2, arg the album id)
     * or a folder (4, arg its path); any other from gives all of them. selection is unused.
     */
    public static List<LocalMusicInfo> queryMusic(Context context, String selection, String arg, int from) {
        LocalMusicInfoDao dao = new LocalMusicInfoDao(context);
        switch (from) {
        case 1:
            return dao.getMusicInfoBybyArtist(arg);
        case 2:
            return dao.query("albumid = ?", new String[] { arg }, "musicname");
        case 4:
            return dao.query("folder = ?", new String[] { arg }, "musicname");
        default:
            return dao.getMusicInfoBybyname();
        }
    }

    /** The albums by name, counted from the local songs when the table is empty. */
    public static List<AlbumInfo> queryAlbums(Context context) {
        fill(context, "table_album", "insert into table_album (album_id, album_name, number_of_songs)"
                + " select albumid, album, count(*) from table_local_music group by albumid");
        return new AlbumInfoDao(context).getAlbumInfo("album_name");
    }

    /** The artists with the most songs first, counted from the local songs when the table is empty. */
    public static List<ArtistInfo> queryArtist(Context context) {
        fill(context, "table_artist", "insert into table_artist (artist_name, number_of_tracks)"
                + " select artist, count(*) from table_local_music group by artist");
        return new ArtistInfoDao(context).getArtistInfo("number_of_tracks desc");
    }

    /** The folders holding local songs, found from the songs when the table is empty. */
    public static List<FolderInfo> queryFolder(Context context) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context);
        if (DatabaseUtils.queryNumEntries(db, "table_folder") == 0) {
            Cursor cursor = db.rawQuery("select distinct folder from table_local_music", null);
            while (cursor.moveToNext()) {
                ContentValues cv = new ContentValues();
                cv.put("folder_path", cursor.getString(0));
                cv.put("folder_name", new File(cursor.getString(0)).getName());
                db.insert("table_folder", null, cv);
            }
            cursor.close();
        }
        return new FolderInfoDao(context).getFolderInfo();
    }

    private static void fill(Context context, String table, String sql) {
        SQLiteDatabase db = DatabaseHelper.getInstance(context);
        if (DatabaseUtils.queryNumEntries(db, table) == 0) {
            db.execSQL(sql);
        }
    }

    /** The album's artwork, or defaultArtwork when it has none. */
    public static Bitmap getCachedArtwork(Context context, long albumId, Bitmap defaultArtwork) {
        Bitmap bitmap = ART_CACHE.get(albumId);
        if (bitmap == null) {
            bitmap = decode(context, ContentUris.withAppendedId(ALBUM_ART_URI, albumId));
            if (bitmap == null) {
                return defaultArtwork;
            }
            ART_CACHE.put(albumId, bitmap);
        }
        return bitmap;
    }

    /** The artwork of a song, by its album or, without one, by the song itself; null when none. */
    public static Bitmap getArtworkFromFile(Context context, long songId, long albumId) {
        if (albumId < 0) {
            return decode(context, Uri.parse("content://media/external/audio/media/" + songId + "/albumart"));
        }
        return decode(context, ContentUris.withAppendedId(ALBUM_ART_URI, albumId));
    }

    private static Bitmap decode(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.d("MusicUtils", "no artwork at " + uri);
            return null;
        }
    }

    /**
     * The song's own MediaStore row, found by its file (a downloaded song's id is the server's), or
     * null when the file has none.
     */
    public static Uri getMediaRow(Context context, String path) {
        Uri media = MediaStore.Audio.Media.getContentUriForPath(path);
        Cursor cursor = context.getContentResolver().query(media, new String[] { MediaStore.Audio.Media._ID },
                MediaStore.Audio.Media.DATA + " = ?", new String[] { path }, null);
        Uri row = cursor.moveToFirst() ? ContentUris.withAppendedId(media, cursor.getLong(0)) : null;
        cursor.close();
        return row;
    }
}
