package com.elbenia;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elbenia.db.song.SongDao;
import com.elbenia.entry.Song;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads songs into the "download" folder, each under its title, and marks them downloaded in
 * the SONG table, where DownloadFragment lists them.
 */
public class MyDownLoad {
    private static MyDownLoad instance;
    private Handler mHandler = new Handler(Looper.getMainLooper());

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
                final String path = Utils.getDir(context, "download") + File.separator + song.getTitle();
                boolean done = false;
                try {
                    InputStream in = new URL(song.getMp3()).openStream();
                    OutputStream out = new FileOutputStream(path);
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
                }
                final boolean bDone = done;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bDone) {
                            complete(song, path);
                        }
                        PreferencesUtils.showMsg(context, bDone ? "下载完成" : "下载失败");
                    }
                });
            }
        }.start();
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
