/*
 * Shows a second delete confirmation with a check_local box. Confirming starts
 * ProgressDialogActivity and runs a worker thread over the application's local delete list. When
 * the box is checked, each existing file is deleted along with its favorite, download and
 * MediaStore records, and a deletemusic broadcast follows. Library rows and artist, album and
 * folder counts are cleaned either way. The worker then sends message 10 to the caller's handler,
 * waits for the progress screen to register in dmissmap and lets prohandler close it. This popup
 * does not dim the activity.
 */
package com.elbenia.localmusic;

import android.graphics.Color;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.bean.MusicInfo;
import com.elbenia.manager.BaseApplication;
import com.elbenia.ui.activity.ProgressDialogActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Delete_DialoagPopupwindow extends PopupWindow implements View.OnClickListener,
        LocalMusicConstants {
    private View conentView;
    private Handler handler;
    int screenHeight;
    int screenWidth;
    private Activity context;
    /**
     * The worker thread reads this box once per entry and once more before the broadcast, so its
     * state at the time of each read decides what is removed.
     */
    private CheckBox check_local;

    public Delete_DialoagPopupwindow(final Activity context, Handler handeler) {
        this.context = context;
        handler = handeler;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.delete_popupwindow_dialoag, null);
        screenHeight = context.getWindowManager().getDefaultDisplay().getHeight();
        screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(screenWidth);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview);
        check_local = (CheckBox) conentView.findViewById(R.id.check_local);

        TextView suredelete = (TextView) conentView
                .findViewById(R.id.sure);
        suredelete.setOnClickListener(this);
        TextView cancel = (TextView) conentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

    }

    /**
     * The Handler is bound to the Looper of the constructing thread, and it closes the first
     * registered progress dialog while ignoring any exception.
     */
    Handler prohandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                ProgressDialogActivity.dmissmap.get(0).dimiss();
            } catch (Exception e) {
            }
            ;
            super.handleMessage(msg);
        }

        ;

    };

    /**
     * 显示popupWindow
     *
     * @param parent
     */
    public void showPopupWindow(View parent) {
        // Acts as a toggle: calling again while the popup is showing dismisses it.
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.CENTER_HORIZONTAL, 0, 0);

        } else {
            this.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.sure:
                // The progress screen is launched first, so the spin loop at the end of the worker
                // has an entry to wait for.
                Intent itscan = new Intent(context,
                        ProgressDialogActivity.class);
                itscan.putExtra("msg", "正在删除...");
                context.startActivity(itscan);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final BaseApplication app = (BaseApplication) context
                                .getApplication();
                        final List<LocalMusicInfo> deleteinfo = app
                                .getDeletelist();
                        final LocalMusicInfoDao ldao = new LocalMusicInfoDao(
                                context);
                        final AlbumInfoDao adao = new AlbumInfoDao(
                                context);
                        final ArtistInfoDao ardao = new ArtistInfoDao(
                                context);
                        final FolderInfoDao fdao = new FolderInfoDao(
                                context);
                        final FavoriteInfoDao fidao = new FavoriteInfoDao(
                                context);
                        final DownloadedDao ddao = new DownloadedDao(
                                context);
                        final NewDownloadedDao nddao = new NewDownloadedDao(
                                context);
                        for (LocalMusicInfo localMusicInfo : deleteinfo) {
                            // If the box is unchecked, or the file is already gone, the file and
                            // its favorite, download and MediaStore records are all kept.
                            if (check_local.isChecked()) {
                                File file = new File(localMusicInfo.data);
                                if (file.exists()) {
                                    file.delete();
                                    if (fidao
                                            .hasDataByName(localMusicInfo.musicName)) {
                                        fidao.deleteByName(localMusicInfo.musicName);
                                    }
                                    // The new-download row is deleted only when at least one row
                                    // carries this songId, which is passed as a string.
                                    if (nddao.getDataCountBySongId((localMusicInfo.songId) + "") > 0) {
                                        nddao.deleteMusicInfo(localMusicInfo.songId);
                                    }
                                    // The URI is the audio content URI for the path's volume with
                                    // the songId appended, so songId 42 gives that URI followed by
                                    // /42.
                                    Uri uri = Uri
                                            .parse(MediaStore.Audio.Media
                                                    .getContentUriForPath(localMusicInfo.data)
                                                    + "/" + localMusicInfo.songId);
                                    context.getContentResolver()
                                            .delete(uri, null, null);
                                    // A downloaded row is removed only when the path is recorded
                                    // as a download target.
                                    if (!ddao.isNotDownloadedTo(localMusicInfo.data)) {
                                        ddao.deleteBysavepath(localMusicInfo.data);
                                    }
                                }
                            }

                            // Library cleanup runs whether or not the box is checked. It is gated
                            // on any row sharing this music name, but the row deleted is the one
                            // with this entry's songId.
                            if (ldao.getDataCountByMusicName(localMusicInfo.musicName) > 0) {
                                ldao.deleteMusicInfo(localMusicInfo.songId);
                                // The counts use the selected entry's own artist, albumId and
                                // folder after its row is gone; for example, an artist that drops
                                // to 0 songs loses its row.
                                int art = ldao
                                        .getDataCountFrom(
                                                localMusicInfo.artist, 1);
                                int album = ldao
                                        .getDataCountFrom(
                                                ((localMusicInfo.albumId) + ""),
                                                2);
                                int folder = ldao.getDataCountFrom(
                                        localMusicInfo.folder, 4);
                                if (art == 0) {
                                    ardao.deleteMusicInfo(localMusicInfo.artist);
                                } else {
                                    ardao.updateArtistSongs(art,
                                            localMusicInfo.artist);
                                }
                                if (album == 0) {
                                    adao.deleteMusicInfo(localMusicInfo.albumId);
                                } else {
                                    adao.updateAblumSongs(album,
                                            localMusicInfo.albumId);
                                }
                                // A folder row is deleted only when no songs remain in it;
                                // otherwise it is left unchanged.
                                if (folder == 0) {
                                    fdao.deletefolderInfo(localMusicInfo.folder);
                                }

                            }

                        }
                        // The broadcast goes out only when the box is checked, so keeping the
                        // files removes library rows without announcing anything.
                        if (check_local.isChecked()) {
                            ArrayList<MusicInfo> isdeletelist = new ArrayList<MusicInfo>();
                            for (LocalMusicInfo info : deleteinfo) {
                                isdeletelist.add(LocalMusicInfo.ToMusicinfo(info));
                            }
                            Intent itplaylist = new Intent();
                            itplaylist.setAction("com.elbenia.service.ACTION_LOCAL_MUSIC_PLAY");
                            itplaylist.putParcelableArrayListExtra("deletemusic", isdeletelist);
                            context.sendBroadcast(itplaylist);
                        }
                        // Completion is reported before the wait, and the loop that follows spins
                        // until the progress screen has added itself to dmissmap.
                        handler.sendEmptyMessage(10);
                        while (ProgressDialogActivity.dmissmap.size() <= 0) ;
                        prohandler.sendEmptyMessage(0);
                    }
                }).start();

                // The popup closes right away while the worker continues in the background.
                dismiss();
                break;
            default:
                break;
        }
    }
}
