/*
 * Shows a full-width confirmation popup that dims the host activity, labels its delete button with
 * the selected song count and, when that button is tapped, runs the delete path chosen by the
 * caller's from code. Codes 11, 15, 16 and 17 open ProgressDialogActivity and remove rows on a new
 * thread, using lists held by BaseApplication; code 16 also deletes the files themselves. Each
 * worker then sends message 10 to the caller's handler and waits for the progress screen to appear
 * in its static dmissmap, after which prohandler closes that screen on the popup's own thread.
 * Code 18 only sends message 0 to the caller's handler, and any other code hands over to
 * Delete_DialoagPopupwindow. Dismissing the popup restores the activity's window alpha.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.bean.MusicInfo;
import com.elbenia.manager.BaseApplication;
import com.elbenia.ui.activity.ProgressDialogActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeletePopupwindow extends PopupWindow implements View.OnClickListener,
        LocalMusicConstants {
    /**
     * The inflated layout; it is also passed as the anchor when the follow-up dialog is shown.
     */
    private View conentView;
    private Handler handler;
    /**
     * Display size is read once at construction, and only the width is applied, which makes the
     * popup span the screen.
     */
    int screenHeight;
    int screenWidth;
    /**
     * The caller's code that selects which branch the delete button runs in onClick.
     */
    private int from;
    private Activity context;

    /**
     * count only feeds the delete label, so 3 gives 删除3首歌曲; handler receives message 0 from code
     * 18 and message 10 from the worker paths.
     */
    public DeletePopupwindow(final Activity context, int count,
                             Handler handler, int from) {
        this.context = context;
        this.handler = handler;
        this.from = from;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.delete_popupwindow, null);
        screenHeight = context.getWindowManager().getDefaultDisplay()
                .getHeight();
        screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(screenWidth);
        // 设置弹出窗体的高
        this.setHeight(LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable plus outside-touchable lets a tap outside or the back key dismiss the popup;
        // on older Android this also needs the background drawable that is set below.
        this.setOutsideTouchable(true);
        // 刷新状态
        this.update();
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // The activity is dimmed as soon as the popup is built, not when it is shown, and
        // poponDismissListener sets the alpha back to 1.
        backgroundAlpha(0.5f); // 设置屏幕透明度
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.mystyle);
        this.setOnDismissListener(new poponDismissListener());
        // A tap on the root layout outside the buttons closes the popup without deleting anything.
        final RelativeLayout all_pop = (RelativeLayout) conentView
                .findViewById(R.id.all_pop);
        all_pop.setOnClickListener(this);
        TextView deletecount = (TextView) conentView.findViewById(R.id.delete);
        deletecount.setText("删除" + count + "首歌曲");
        TextView cancel = (TextView) conentView.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);

        deletecount.setOnClickListener(this);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this popup, so the
     * progress dialog is closed there and not on the worker thread.
     */
    Handler prohandler = new Handler() {
        @Override
        public synchronized void handleMessage(Message msg) {
            try {
                // Closes the first registered progress dialog; a missing entry or an exception
                // from dimiss is swallowed.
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
        // Acts as a toggle: a second call while the popup is showing dismisses it instead.
        if (!this.isShowing()) {
            this.showAtLocation(parent, Gravity.CENTER_HORIZONTAL, 0, 0);

        } else {
            this.dismiss();
        }
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changing the activity's own window alpha is what dims everything behind the popup.
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }

    class poponDismissListener implements OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the root layout, the delete text and the cancel text have this listener, so the
        // default case is never reached from this layout.
        switch (v.getId()) {
            case R.id.all_pop:
                dismiss();
                break;
            case R.id.delete:
                // from picks the action. With 18 nothing is deleted here, and the caller's handler
                // gets message 0 while the popup closes.
                if (from == 18) {
                    handler.sendEmptyMessage(0);
                    dismiss();
                } else if (from == 11) {
                    // The progress screen is started before the worker, so the spin loop at the
                    // end of the worker has a dmissmap entry to wait for.
                    Intent itscan = new Intent(context,
                            ProgressDialogActivity.class);
                    itscan.putExtra("msg", "正在删除...");
                    context.startActivity(itscan);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // Code 11 passes each song name from the application's recently-played
                            // delete list to RecentlyPlayDao. An empty list deletes nothing, but
                            // the completion messages are still sent.
                            BaseApplication app = (BaseApplication) context
                                    .getApplication();
                            RecentlyPlayDao rpdao = new RecentlyPlayDao(context);
                            List<MusicInfo> recList = app
                                    .getDeleterecentlylist();
                            for (MusicInfo musicInfo : recList) {
                                rpdao.deleteMusicInfoBySongName(musicInfo
                                        .getMusicName());
                            }
                            // Message 10 is sent before the wait, so the caller learns the deletes
                            // are done even while the progress screen is still starting. The
                            // following loop spins until dmissmap holds at least one entry.
                            handler.sendEmptyMessage(10);
                            while (ProgressDialogActivity.dmissmap.size() <= 0) ;
                            // This runs only after dmissmap holds an entry, so prohandler's get(0)
                            // has a dialog to close.
                            prohandler.sendEmptyMessage(0);
                        }
                    }).start();

                    // The popup closes at once on the UI thread, and the worker keeps running
                    // after that.
                    dismiss();
                } else if (from == 17) {
                    Intent itscan = new Intent(context,
                            ProgressDialogActivity.class);
                    itscan.putExtra("msg", "正在删除...");
                    context.startActivity(itscan);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            BaseApplication app = (BaseApplication) context
                                    .getApplication();
                            // Code 17 reads the same recently-played delete list as code 11 but
                            // removes rows through Dao by file path.
                            Dao dao = new Dao(context);
                            List<MusicInfo> recList = app
                                    .getDeleterecentlylist();
                            for (MusicInfo musicInfo : recList) {
                                dao.delete(musicInfo.getPath());
                            }
                            handler.sendEmptyMessage(10);
                            while (ProgressDialogActivity.dmissmap.size() <= 0) ;
                            prohandler.sendEmptyMessage(0);
                        }
                    }).start();
                    dismiss();
                } else if (from == 15) {
                    Intent itscan = new Intent(context,
                            ProgressDialogActivity.class);
                    itscan.putExtra("msg", "正在删除...");
                    context.startActivity(itscan);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {

                            // Code 15 uses the application's local delete list and removes
                            // favorites by each entry's _id; files are left in place.
                            final BaseApplication app = (BaseApplication) context
                                    .getApplication();
                            final List<LocalMusicInfo> deleteinfo = app
                                    .getDeletelist();
                            final FavoriteInfoDao fdao = new FavoriteInfoDao(
                                    context);
                            for (LocalMusicInfo musicInfo : deleteinfo) {

                                fdao.deleteById(musicInfo._id);

                            }
                            handler.sendEmptyMessage(10);
                            while (ProgressDialogActivity.dmissmap.size() <= 0) ;
                            prohandler.sendEmptyMessage(0);
                        }
                    }).start();
                    dismiss();
                } else if (from == 16) {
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
                            final DownloadedDao ddao = new DownloadedDao(
                                    context);
                            final NewDownloadedDao nddao = new NewDownloadedDao(
                                    context);
                            final FavoriteInfoDao fidao = new FavoriteInfoDao(
                                    context);
                            // Code 16 removes the files themselves and then every record of them.
                            // Each entry is handled in turn with the DAOs created above.
                            for (LocalMusicInfo localMusicInfo : deleteinfo) {
                                File file = new File(localMusicInfo.data);
                                // A file that is already gone is skipped. Its favorite row is then
                                // kept, because the name check only runs after a successful exists
                                // check.
                                if (file.exists()) {
                                    file.delete();
                                    if (fidao
                                            .hasDataByName(localMusicInfo.musicName)) {
                                        fidao.deleteByName(localMusicInfo.musicName);
                                    }
                                }

                                // Download records are removed by save path and songId whether or
                                // not the file existed.
                                ddao.deleteBysavepath(localMusicInfo.data);
                                nddao.deleteMusicInfo(localMusicInfo.songId);
                                // A downloaded song's songId is the server's id, so its MediaStore
                                // and library rows are found by its file.
                                Uri row = MusicUtils.getMediaRow(context, localMusicInfo.data);
                                // A null row means the MediaStore has no entry for this path, so
                                // nothing is deleted there.
                                if (row != null) {
                                    context.getContentResolver().delete(row, null, null);
                                }
                                // The artist (1), album id (2) and folder (4) counts are then taken
                                // from the rows that remain.
                                List<LocalMusicInfo> library = ldao.query("data = ?",
                                        new String[] { localMusicInfo.data }, null);
                                // Only the first library row with this path is used, and its own
                                // songId, artist, albumId and folder drive the cleanup.
                                if (library.size() > 0) {
                                    LocalMusicInfo localMusicInfo1 = library.get(0);
                                    ldao.deleteMusicInfo(localMusicInfo1.songId);
                                    int art = ldao
                                            .getDataCountFrom(
                                                    localMusicInfo1.artist, 1);
                                    int album = ldao
                                            .getDataCountFrom(
                                                    ((localMusicInfo1.albumId) + ""),
                                                    2);
                                    int folder = ldao.getDataCountFrom(
                                            localMusicInfo1.folder, 4);
                                    // A count of 0 removes the artist or album row; otherwise the
                                    // stored song count is overwritten. For example, an album that
                                    // had 3 songs and lost one is updated to 2.
                                    if (art == 0) {
                                        ardao.deleteMusicInfo(localMusicInfo1.artist);
                                    } else {
                                        ardao.updateArtistSongs(art,
                                                localMusicInfo1.artist);
                                    }
                                    if (album == 0) {
                                        adao.deleteMusicInfo(localMusicInfo1.albumId);
                                    } else {
                                        adao.updateAblumSongs(album,
                                                localMusicInfo1.albumId);
                                    }
                                    // Folder rows are only deleted once they are empty; their
                                    // counts are never updated here.
                                    if (folder == 0) {
                                        fdao.deletefolderInfo(localMusicInfo1.folder);
                                    }

                                }

                            }
                            // Every selected entry is converted, including those whose file was
                            // already missing, and the list is broadcast in the deletemusic extra.
                            ArrayList<MusicInfo> isdeletelist = new ArrayList<MusicInfo>();
                            for (LocalMusicInfo info : deleteinfo) {
                                isdeletelist.add(LocalMusicInfo.ToMusicinfo(info));
                            }
                            Intent itplaylist = new Intent();
                            itplaylist.setAction("com.elbenia.service.ACTION_LOCAL_MUSIC_PLAY");
                            itplaylist.putParcelableArrayListExtra("deletemusic", isdeletelist);
                            context.sendBroadcast(itplaylist);
                            handler.sendEmptyMessage(10);
                            while (ProgressDialogActivity.dmissmap.size() <= 0) ;
                            prohandler.sendEmptyMessage(0);
                        }
                    }).start();
                    dismiss();
                } else {
                    // Any other code closes this popup and opens the second dialog with the same
                    // handler, so that dialog's completion message reaches the same caller.
                    dismiss();
                    final Delete_DialoagPopupwindow ddp = new Delete_DialoagPopupwindow(
                            context, handler);
                    ddp.showPopupWindow(conentView);
                }

                break;
            case R.id.cancel:
                dismiss();
                break;

            default:
                break;
        }
    }
}
