/*
 * Stores the download queue in table_downloading, one row per DownloadInfo, addressed by url for
 * progress, state and delete. values and parseCursor are the shared mapping between DownloadInfo
 * and the DOWNLOAD_COLUMNS layout, and DownloadedDao uses them for its own table. A column added
 * to that schema must therefore be added to both methods.
 */
package com.elbenia.localmusic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elbenia.bean.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The download queue: one row per song being downloaded, keyed by its url. downloadstate is
 * "beforestart", "downloading", "pause" or "failure".
 */
public class Dao {
    private static final String TABLE_DOWNLOADING = "table_downloading";
    private Context context;

    public Dao(Context context) {
        this.context = context;
    }

    /** Queues a download (written by DownloadManager). */
    public void saveInfo(DownloadInfo info) {
        // The insert does not check for an existing url, so queuing the same url twice gives two
        // rows, which every url-based update and delete then changes together.
        DatabaseHelper.getInstance(context).insert(TABLE_DOWNLOADING, null, values(info));
    }

    /** Records the progress of a download (written by DownloadManager). */
    public void updataInfos(long compeleteSize, long total, String url) {
        // Only the two size columns change. For example, 512000 of 4096000 bytes stored here lets
        // a reader compute 12.5% progress.
        ContentValues cv = new ContentValues();
        cv.put("compeletesize", compeleteSize);
        cv.put("total", total);
        DatabaseHelper.getInstance(context).update(TABLE_DOWNLOADING, cv, "url = ?", new String[] { url });
    }

    /** The queue in the order it was filled. */
    public List<DownloadInfo> getInfos() {
        // The autoincrement _id grows with each insert, which is what gives the fill order.
        return parseCursor(DatabaseHelper.getInstance(context).query(TABLE_DOWNLOADING, null, null, null, null,
                null, "_id"));
    }

    /**
     * Returns a list, empty when the url is not queued, because the url column is not unique.
     */
    public List<DownloadInfo> getInfos(String url) {
        return parseCursor(DatabaseHelper.getInstance(context).query(TABLE_DOWNLOADING, null, "url = ?",
                new String[] { url }, null, null, null));
    }

    /**
     * A null where clause updates every row, for example to mark the whole queue "pause" in one
     * call.
     */
    public void updataAllstate(String state) {
        ContentValues cv = new ContentValues();
        cv.put("downloadstate", state);
        DatabaseHelper.getInstance(context).update(TABLE_DOWNLOADING, cv, null, null);
    }

    public void updatastate(String state, String url) {
        ContentValues cv = new ContentValues();
        cv.put("downloadstate", state);
        DatabaseHelper.getInstance(context).update(TABLE_DOWNLOADING, cv, "url = ?", new String[] { url });
    }

    public void delete(String url) {
        DatabaseHelper.getInstance(context).delete(TABLE_DOWNLOADING, "url = ?", new String[] { url });
    }

    /** The row of a download for any table with DatabaseHelper.DOWNLOAD_COLUMNS. */
    static ContentValues values(DownloadInfo info) {
        ContentValues cv = new ContentValues();
        cv.put("url", info.getUrl());
        cv.put("musicid", info.getMusicid());
        cv.put("musicname", info.getMusicName());
        cv.put("savepath", info.getSavePath());
        cv.put("total", info.getTotal());
        cv.put("compeletesize", info.getCompeleteSize());
        cv.put("singer", info.getSinger());
        cv.put("duration", info.getDuration());
        cv.put("downloadstate", info.getDownloadstate());
        cv.put("albumname", info.getAlbumName());
        cv.put("pic_path", info.getPic_path());
        return cv;
    }

    /** Reads and closes a cursor over any table with DatabaseHelper.DOWNLOAD_COLUMNS. */
    static List<DownloadInfo> parseCursor(Cursor cursor) {
        List<DownloadInfo> list = new ArrayList<DownloadInfo>();
        while (cursor.moveToNext()) {
            DownloadInfo info = new DownloadInfo();
            info.setUrl(cursor.getString(cursor.getColumnIndex("url")));
            info.setMusicid(cursor.getString(cursor.getColumnIndex("musicid")));
            info.setMusicName(cursor.getString(cursor.getColumnIndex("musicname")));
            info.setSavePath(cursor.getString(cursor.getColumnIndex("savepath")));
            info.setTotal(cursor.getLong(cursor.getColumnIndex("total")));
            info.setCompeleteSize(cursor.getLong(cursor.getColumnIndex("compeletesize")));
            info.setSinger(cursor.getString(cursor.getColumnIndex("singer")));
            info.setDuration(cursor.getString(cursor.getColumnIndex("duration")));
            info.setDownloadstate(cursor.getString(cursor.getColumnIndex("downloadstate")));
            info.setAlbumName(cursor.getString(cursor.getColumnIndex("albumname")));
            info.setPic_path(cursor.getString(cursor.getColumnIndex("pic_path")));
            list.add(info);
        }
        cursor.close();
        return list;
    }
}
