/*
 * A song action menu shown as a full-width popup. Each of four buttons passes its index to
 * OnMenuSel and then closes the popup; cancel only closes it. The Context form lets the caller
 * decide what each index does. The FragmentActivity form installs its own handler, which acts on
 * the songs set by initOne or initList, so one of those must run before a button is pressed.
 * showAtLocation with a Song also picks the download icon from that song's local database record.
 */
package com.elbenia.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elbenia.MyDownLoad;
import com.elbenia.R;
import com.elbenia.YunApplication;
import com.elbenia.db.song.SongDao;
import com.elbenia.entry.BillEntry;
import com.elbenia.entry.Song;
import com.elbenia.entry.SongEntry;
import com.elbenia.frament.GedanCollectHandler;
import com.elbenia.utils.RemoteSong;

import de.greenrobot.dao.query.Query;

import java.util.Collections;
import java.util.List;

public class MenuPopWindow extends PopupWindow {

    private Context mContext;

    private LayoutInflater mInflater;

    private View mView;

    private OnMenuSel onMenuSel;

    private List<SongEntry> mSongs;

    @Bind(R.id.hate)
    ImageView mHateImage;

    @Bind(R.id.image_download)
    ImageView mDownload;

    /**
     * Receives the pressed button's index: 0 like, 1 share, 2 download, 3 collect.
     */
    public interface OnMenuSel {
        void onSel(int which);
    }


    public MenuPopWindow(Context context, OnMenuSel onMenuSel) {
        super(context);
        this.mContext = context;
        this.onMenuSel = onMenuSel;

        initPopUpWindow();
    }


    /**
     * Version M's form: the menu acts itself on the songs that initOne or initList set. Like adds
     * them to the user's default song list, collect to a song list the user picks.
     */
    public MenuPopWindow(final FragmentActivity activity, final View parent) {
        // Delegates with a null listener so the window is built first, then installs a handler
        // that closes over activity and parent. parent later anchors the share popup and the
        // song-list popup at the bottom of the screen.
        this(activity, (OnMenuSel) null);
        onMenuSel = new OnMenuSel() {
            @Override
            public void onSel(int which) {
                if (which == 0) {
                    addTo("0");
                } else if (which == 1) {
                    new SharePopWindow(activity, new SharePopWindow.OnTypeSel() {
                        @Override
                        public void onSel(int type) {
                            // Only share types 0 and 1 send anything, and only the first song in
                            // mSongs is shared.
                            if (type == 0 || type == 1) {
                                new RemoteSong(activity).wxFriendSendMsg(type, mSongs.get(0));
                            }
                        }
                    }).showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                } else if (which == 2) {
                    // Every song is queued first, and then all downloads are started.
                    MyDownLoad.instance(activity).addAll(mSongs);
                    MyDownLoad.instance(activity).startAll();
                } else if (which == 3) {
                    new GedanPopwindow(activity, new GedanPopwindow.OnGedanSel() {
                        @Override
                        public void onSel(BillEntry bill) {
                            addTo(bill.getId());
                        }
                    }).showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                }
            }
        };
    }

    public void initOne(String title, SongEntry song) {
        // Wraps the song in a one-element list, so every action treats it exactly like a list of
        // one.
        initList(title, Collections.singletonList(song));
    }

    public void initList(String title, List<SongEntry> songs) {
        mSongs = songs;
        TextView titleView = (TextView) mView.findViewById(R.id.title);
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Adds each song in turn to the song list with the given id; like passes "0" and collect
     * passes the id of the bill the user picked.
     */
    private void addTo(String listId) {
        for (SongEntry song : mSongs) {
            new GedanCollectHandler(mContext).addOne(listId, song);
        }
    }


    private void initPopUpWindow() {
        mInflater = LayoutInflater.from(mContext);
        mView = mInflater.inflate(R.layout.popwindow_menu, null);

        setContentView(mView);
        ButterKnife.bind(this, mView);

        mHateImage.setSelected(true);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x40ffffff);

        setBackgroundDrawable(dw);


        // With a background set, outside touches close the popup, and focus lets it receive key
        // events such as back.
        setOutsideTouchable(true);
        setFocusable(true);
    }


    /**
     * Shows the menu, then looks up the song by sonid. A stored record with download set gets the
     * already-downloaded icon, and a missing or not-downloaded record gets the other icon. A null
     * song leaves the icon unchanged.
     */
    public void showAtLocation(View parent, int gravity, int x, int y, Song mSong) {
        super.showAtLocation(parent, gravity, x, y);
        if (mSong != null) {
            Query<Song> queue = YunApplication.instance().
                    getDaoSession().
                    getSongDao().
                    queryBuilder().
                    where(SongDao.Properties.Sonid.eq(mSong.getSonid())).
                    build();

            Song data = queue.unique();
            if (data != null && data.getDownload()) {
                mDownload.setImageResource(R.drawable.button_download_already);
            } else {
                mDownload.setImageResource(R.drawable.button_comment);
            }
        }

    }


    @OnClick(R.id.like)
    void like() {
        onMenuSel.onSel(0);
        // The listener runs before dismiss, so the popup is still showing while the selected
        // action starts.
        dismiss();
    }

    @OnClick(R.id.share)
    void share() {
        onMenuSel.onSel(1);
        dismiss();
    }

    @OnClick(R.id.download)
    void download() {
        onMenuSel.onSel(2);
        dismiss();
    }

    @OnClick(R.id.collect)
    void collect() {
        onMenuSel.onSel(3);
        dismiss();
    }

    @OnClick(R.id.cancel)
    void cancel() {
        dismiss();
    }

}
