package com.elbenia.localmusic;

import android.content.Context;
import android.database.DatabaseUtils;

import java.util.List;

/**
 * The finished downloads as the "downloaded" list shows and plays them: songs whose data is the
 * saved file and whose songId is the remote song id (see DownloadInfo.ToLocalMusicInfo).
 */
public class NewDownloadedDao {
    private static final String TABLE_NEW_DOWNLOADED = "table_new_downloaded";
    private Context context;

    public NewDownloadedDao(Context context) {
        this.context = context;
    }

    /** Adds a finished download (written by DownloadManager). */
    public void saveMusicInfo(LocalMusicInfo info) {
        DatabaseHelper.getInstance(context).insert(TABLE_NEW_DOWNLOADED, null, LocalMusicInfoDao.values(info));
    }

    /** The downloads, the latest first. */
    public List<LocalMusicInfo> getMusicInfo() {
        return LocalMusicInfoDao.parseCursor(DatabaseHelper.getInstance(context).query(TABLE_NEW_DOWNLOADED,
                null, null, null, null, null, "_id desc"));
    }

    public int getDataCount() {
        return (int) DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(context), TABLE_NEW_DOWNLOADED);
    }

    public int getDataCountBySongId(String songId) {
        return count("songid = ?", songId);
    }

    public int getDataCountByPath(String savePath) {
        return count("data = ?", savePath);
    }

    public void deleteMusicInfo(int songId) {
        DatabaseHelper.getInstance(context).delete(TABLE_NEW_DOWNLOADED, "songid = ?",
                new String[] { String.valueOf(songId) });
    }

    private int count(String selection, String value) {
        return (int) DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(context), TABLE_NEW_DOWNLOADED,
                selection, new String[] { value });
    }
}
