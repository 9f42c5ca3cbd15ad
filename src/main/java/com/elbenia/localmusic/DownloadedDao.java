package com.elbenia.localmusic;

import android.content.Context;
import android.database.DatabaseUtils;

import com.elbenia.bean.DownloadInfo;

import java.util.List;

/**
 * The finished downloads, keyed by url, with the path each was saved to. The isNotDownloaded*
 * methods answer true when no such download exists.
 */
public class DownloadedDao {
    private static final String TABLE_DOWNLOADED = "table_downloaded";
    private Context context;

    public DownloadedDao(Context context) {
        this.context = context;
    }

    /** Records a finished download (written by DownloadManager). */
    public void saveInfo(DownloadInfo info) {
        DatabaseHelper.getInstance(context).insert(TABLE_DOWNLOADED, null, Dao.values(info));
    }

    /** True when the song at this url was not downloaded. */
    public boolean isNotDownloaded(String url) {
        return count("url = ?", url) == 0;
    }

    /** True when no download was saved to this path. */
    public boolean isNotDownloadedTo(String savePath) {
        return count("savepath = ?", savePath) == 0;
    }

    /** True when the song with this id was not downloaded. */
    public boolean isNotDownloadedById(String musicid) {
        return count("musicid = ?", musicid) == 0;
    }

    /** The download of this url; null when there is none. */
    public DownloadInfo getInfoDownloaded(String url) {
        List<DownloadInfo> list = Dao.parseCursor(DatabaseHelper.getInstance(context).query(TABLE_DOWNLOADED,
                null, "url = ?", new String[] { url }, null, null, null));
        return list.isEmpty() ? null : list.get(0);
    }

    public void deleteBysavepath(String savePath) {
        DatabaseHelper.getInstance(context).delete(TABLE_DOWNLOADED, "savepath = ?", new String[] { savePath });
    }

    private int count(String selection, String value) {
        return (int) DatabaseUtils.queryNumEntries(DatabaseHelper.getInstance(context), TABLE_DOWNLOADED,
                selection, new String[] { value });
    }
}
