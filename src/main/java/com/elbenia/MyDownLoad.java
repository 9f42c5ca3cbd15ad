package com.elbenia;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.elbenia.db.DownloadDb;
import com.elbenia.db.song.SongDao;
import com.elbenia.entry.Song;
import com.elbenia.entry.SongEntry;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.utils.Utils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.List;

/**
 * Downloads songs into the "download" folder, each under its title, and marks them downloaded in
 * the SONG table, where DownloadFragment lists them; version M's songs also in its "download"
 * database.
 */
public class MyDownLoad {
    private static MyDownLoad instance;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean bDownload;
    private boolean bAll;

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static synchronized MyDownLoad instance() {
        if (instance == null) {
            instance = new MyDownLoad();
        }
        return instance;
    }

    public void download(final Song song) {
        final Context context = YunApplication.instance();
        PreferencesUtils.showMsg(context, "开始下载");
        new Thread() {
            @Override
            public void run() {
                final String path = Utils.getDir(context, "download") + File.separator
                        + song.getTitle().replace('/', '_').replace('\\', '_');
                boolean done = false;
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = new URL(song.getMp3()).openStream();
                    out = new FileOutputStream(path);
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    out.close();
                    in.close();
                    done = true;
                } catch (Exception e) {
                    new File(path).delete();
                } finally {
                    closeQuietly(out);
                    closeQuietly(in);
                }
                final boolean bDone = done;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bDone) {
                            complete(song, path);
                        }
                        if (song instanceof SongEntry) {
                            completeEntry((SongEntry) song, bDone ? path : null);
                        }
                        PreferencesUtils.showMsg(context, bDone ? "下载完成" : "下载失败");
                    }
                });
            }
        }.start();
    }

    /**
     * Version M's form. Its queue is the "download" database: isDownload 0 while a song waits, 1
     * once it is downloaded.
     */
    public static MyDownLoad instance(Context context) {
        return instance();
    }

    /**
     * Queues the song, unless it is already queued or downloaded.
     */
    public void addSong(SongEntry song) {
        try {
            DbUtils db = DownloadDb.instance(YunApplication.instance()).getDb();
            if (db.findFirst(Selector.from(SongEntry.class).where("id", "=", song.getId())) == null) {
                db.saveOrUpdate(song);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void addAll(List<SongEntry> list) {
        for (SongEntry song : list) {
            addSong(song);
        }
    }

    /** Whether a song of the queue is being downloaded. */
    public boolean isDownload() {
        return bDownload;
    }

    /** Whether the whole queue is being downloaded, one song after another. */
    public boolean isAll() {
        return bAll;
    }

    public void startAll() {
        SongEntry next = null;
        try {
            next = DownloadDb.instance(YunApplication.instance()).getDb()
                    .findFirst(Selector.from(SongEntry.class).where("isDownload", "=", 0));
        } catch (DbException e) {
            e.printStackTrace();
        }
        bAll = next != null;
        if (next != null) {
            download(next, true);
        }
    }

    /** Stops going on through the queue; the song being fetched still completes. */
    public void cancel() {
        bAll = false;
    }

    /**
     * Downloads one song of the queue, and then the rest of the queue when all is true.
     */
    public void download(SongEntry song, boolean all) {
        bAll = all;
        bDownload = true;
        download(song);
    }

    private void completeEntry(SongEntry song, String path) {
        bDownload = false;
        if (path == null) {
            bAll = false;
            return;
        }
        song.setLocal(path);
        song.setIsDownload(1);
        try {
            DownloadDb.instance(YunApplication.instance()).getDb().saveOrUpdate(song);
        } catch (DbException e) {
            e.printStackTrace();
        }
        YunApplication.instance().sendBroadcast(new Intent(Constant.DOWNLOAD_COMPLETE));
        if (bAll) {
            startAll();
        }
    }

    /**
     * Takes a song the download manager deleted off the downloaded songs; its row keeps its other
     * flags.
     */
    public void remove(SongEntry song) {
        SongDao songDao = YunApplication.instance().getDaoSession().getSongDao();
        Song row = songDao.load(song.getSonid());
        if (row != null) {
            row.setDownload(false);
            songDao.update(row);
        }
    }

    /**
     * Keeps the song's other flags when it already has a row.
     */
    private void complete(Song song, String path) {
        SongDao songDao = YunApplication.instance().getDaoSession().getSongDao();
        Song row = songDao.load(song.getSonid());
        if (row == null) {
            row = song;
            row.setHistory(false);
        }
        row.setLocal(path);
        row.setDownload(true);
        songDao.insertOrReplace(row);
    }
}
