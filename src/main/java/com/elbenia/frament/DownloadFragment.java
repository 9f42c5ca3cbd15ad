/*
 * Lists the songs that the local song database marks as downloaded, in a swipeable RecyclerView,
 * in reverse of the query order. Tapping a row replaces the player queue with the whole list and
 * plays the tapped song. A right swipe shows a delete item that clears the download flag or
 * removes the record, then deletes the file. A row's more button opens a menu to like, share,
 * re-download or collect that song. The adapter's list is the one source for playing, deleting and
 * random play. mCurrentSong carries the chosen song from popuMenu to the popup callbacks. onAttach
 * must set mActivity before onCreateView, and the two receivers registered in onCreateView are
 * released in onDestroy.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elbenia.Constant;
import com.elbenia.MyDownLoad;
import com.elbenia.OnMoreMenu;
import com.elbenia.R;
import com.elbenia.YunApplication;
import com.elbenia.activity.PlayActivity;
import com.elbenia.adapter.HartAdapter;
import com.elbenia.adapter.OnItemClickListener;
import com.elbenia.broadcast.PlayerBroadcasetReceiver;
import com.elbenia.db.song.SongDao;
import com.elbenia.entry.Song;
import com.elbenia.service.PlayControl;
import com.elbenia.service.PlayerList;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.utils.RemoteSong;
import com.elbenia.utils.Utils;
import com.elbenia.view.MenuPopWindow;
import com.elbenia.view.MyProgressBar2;
import com.elbenia.view.SharePopWindow;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import de.greenrobot.dao.query.Query;

import java.io.File;
import java.util.Collections;
import java.util.List;

public class DownloadFragment extends Fragment {

    private String TAG = DownloadFragment.class.getName();
    private Activity mActivity;
    @Bind(R.id.title)
    TextView mTitleTextView;
    @Bind(R.id.loading)
    LinearLayout mLoading;
    @Bind(R.id.line_load_data)
    LinearLayout mLineLoadData;
    @Bind(R.id.fresh)
    TextView mFresh;
    /**
     * Last state given to loadState: 0 loading, 1 list shown, 2 empty message.
     */
    private int mType;
    private SwipeMenuRecyclerView mSwipeMenuRecyclerView;
    private HartAdapter mMenuAdapter;
    /**
     * Adapter position of the row whose delete item was tapped last.
     */
    private int curSel;

    /**
     * Gives every row one right-side item, which is menu position 0 in menuItemClickListener.
     * Adding items before it would shift that index.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {

            // 70 dp converted to pixels, used for both the width and the height of the square
            // item.
            int width = PreferencesUtils.dip2px(mActivity, 70.0F);

            // 删除菜单：背景、文字、颜色、宽高。
            SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity)
                    .setBackground(R.drawable.delete_bg)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setTextSize(14)
                    .setWidth(width)
                    .setHeight(width);
            // 添加菜单到右侧。
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };
    private View mView;
    private MenuPopWindow menuPopWindow;

    /**
     * The adapter calls this with a row's song when that row's more button is pressed.
     */
    private OnMoreMenu onMoreMenu =new OnMoreMenu() {
        @Override
        public void onSel(Song song) {
            popuMenu(song);
        }
    };

    /**
     * Set in popuMenu and read later by onMenuSel and onTypeSel. It keeps its value after the
     * popup closes, until another row's menu is opened.
     */
    private Song mCurrentSong;
    /**
     * Maps the popup entry index to an action on mCurrentSong: 0 likes it, 1 opens the share
     * sheet, 2 hands it to MyDownLoad, and 3 collects it by song id. Any other index does nothing.
     */
    private MenuPopWindow.OnMenuSel onMenuSel = new MenuPopWindow.OnMenuSel() {
        @Override
        public void onSel(int index) {
            switch (index){
                case 0:
                    RemoteSong remoteSong = new RemoteSong(mActivity);
                    remoteSong.likeSong("1",mCurrentSong);
                    break;
                case 1:
                    share();
                    break;
                case 2:
                    MyDownLoad.instance().download(mCurrentSong);
                    break;
                case 3:
                    RemoteSong remoteSong2 = new RemoteSong(mActivity);
                    remoteSong2.collect(mCurrentSong.getSonid(),"2","1");
                    break;
            }
        }
    };


    /**
     * Built on the first share and then reused, so onTypeSel stays its only listener.
     */
    private SharePopWindow sharePopWindow;
    /**
     * Shares mCurrentSong, the song whose more menu was opened. When it is null, no choice does
     * anything.
     */
    private SharePopWindow.OnTypeSel onTypeSel = new SharePopWindow.OnTypeSel() {
        @Override
        public void onSel(int index) {
            if (mCurrentSong!=null) {
                Song song = mCurrentSong;
                // Index 0 or 1 is passed on unchanged as the first argument of wxFriendSendMsg.
                // Other indexes send nothing.
                if (index == 0) {
                    RemoteSong remoteSong = new RemoteSong(mActivity);
                    remoteSong.wxFriendSendMsg(0,song);
                } else if(index == 1) {
                    RemoteSong remoteSong1 = new RemoteSong(mActivity);
                    remoteSong1.wxFriendSendMsg(1,song);
                }
            }
        }
    };

    /**
     * A row tap plays from that row and opens the player screen.
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            startPlay(position,true);
        }
    };

    private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        // Item的菜单被点击的时候调用。
        @Override
        public void onItemClick(SwipeMenuBridge closeable) {
            // adapterPosition is the row, and menuPosition is the item within that row's menu.
            int adapterPosition = closeable.getAdapterPosition(), menuPosition = closeable.getPosition();
            // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
            closeable.closeMenu();

            if (menuPosition == 0) {
                // Reads the song before deleteDownload removes it from the list, so the position
                // still points at the swiped row.
                curSel = adapterPosition;
                deleteDownload(mMenuAdapter.getList().get(curSel));
            }
        }
    };


    /**
     * Keeps the adapter's playing marker in step with the player. Prepared copies the current song
     * id into YunApplication and redraws. Restart and pause flip the adapter's pause flag.
     */
    private PlayerBroadcasetReceiver mPlayerBroadcasetReceiver = new PlayerBroadcasetReceiver() {
        @Override
        public void onPlayPrepared() {
            // Any exception while reading the current song is swallowed, so the list keeps its
            // previous marker.
            try {
                YunApplication.instance().setCurPlayId(PlayerList.instance().getCurrentSong().getSonid());
                mMenuAdapter.notifyDataSetChanged();
            } catch (Exception e) {
            }
        }

        @Override
        public void onPlayError() {
        }

        @Override
        public void onPlayRestart() {
            mMenuAdapter.setPause(false);
            mMenuAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayPause() {
            mMenuAdapter.setPause(true);
            mMenuAdapter.notifyDataSetChanged();
        }

    };

    /**
     * The download manager's deletes and finished downloads (Constant.DOWNLOAD_COMPLETE): the
     * list is read again.
     */
    private BroadcastReceiver mDownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // loadData replaces the adapter list only when the query finds songs. This clear is
            // what empties the rows once the last download is gone.
            mMenuAdapter.getList().clear();
            mMenuAdapter.notifyDataSetChanged();
            loadData();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is shared with the heart screen. ButterKnife.bind must run before
        // mTitleTextView or any other bound field is used.
        mView = inflater.inflate(R.layout.fragment_heart, container, false);
        ButterKnife.bind(this, mView);
        mTitleTextView.setText("我的下载");

        mSwipeMenuRecyclerView = (SwipeMenuRecyclerView) mView.findViewById(R.id.recycler_view);
        mSwipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));// 布局管理器。
        mSwipeMenuRecyclerView.setHasFixedSize(true);// 如果Item够simple够熟，高度是固定的，那么设置这个选项可以提高性能。
        mSwipeMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画。
        mSwipeMenuRecyclerView.addItemDecoration(new ListViewDecoration());// 添加分割线。
        // 设置监听器。
        mSwipeMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mSwipeMenuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        // 创建适配器， 为RecyclerView加入适配器
        mMenuAdapter = new HartAdapter(mActivity,onMoreMenu);
        mMenuAdapter.setOnItemClickListener(onItemClickListener);
        mSwipeMenuRecyclerView.setAdapter(mMenuAdapter);
        // Both receivers stay registered until onDestroy.
        mPlayerBroadcasetReceiver.register(mActivity);
        mActivity.registerReceiver(mDownloadReceiver, new IntentFilter(Constant.DOWNLOAD_COMPLETE));

        // Shows the status panel before the first query, and loadState then picks what it
        // contains.
        mLineLoadData.setVisibility(View.VISIBLE);
        loadData();
        return mView;
    }
    @Override
    public void onDestroy() {
        // Releases the two receivers that onCreateView registered.
        super.onDestroy();
        mPlayerBroadcasetReceiver.unregister();
        mActivity.unregisterReceiver(mDownloadReceiver);
    }

    /**
     * Remembers the song for the popup callbacks, builds the menu once, and shows it at the bottom
     * of the window that holds the heart view.
     */
    public void popuMenu(Song song) {
        mCurrentSong = song;
        if (menuPopWindow == null) {
            menuPopWindow = new MenuPopWindow(mActivity,onMenuSel);
        }
        menuPopWindow.showAtLocation(mView.findViewById(R.id.heart), Gravity.BOTTOM, 0, 0,song);
    }

    /**
     * Opens the share sheet for mCurrentSong, reusing the same popup each time.
     */
    private void share() {

        if (sharePopWindow == null) {
            sharePopWindow = new SharePopWindow(mActivity,onTypeSel);
        }
        sharePopWindow.showAtLocation((View) mView.findViewById(R.id.heart),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * Replaces the whole queue with the list in display order, records the song id so the adapter
     * can mark the row, and plays the chosen song. The player screen opens only when bShow is true
     * and PlayControl.play returns a value other than 2. An out-of-range position throws after the
     * queue has already been replaced.
     */
    private void startPlay(int position,boolean bShow) {
        // 开始播放
        PlayerList.instance().clear();
        PlayerList.instance().addAll(mMenuAdapter.getList());

        YunApplication.instance().setCurPlayId(mMenuAdapter.getList().get(position).getSonid());
        //  开始播放
        int rs = PlayControl.play(mActivity, mMenuAdapter.getList().get(position));
        if (rs != 2) {
            if(bShow) {
                // 切换到当前播放
                Intent intent = new Intent(mActivity, PlayActivity.class);
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.activity_open, 0);
            }
        }
    }

    /**
     * A song that also has history keeps its database row with the download flag cleared. Any
     * other song's row is deleted. The file path is the download directory plus the title with '/'
     * and '\' turned into '_', so a title "A/B" maps to "A_B". An exception at any step is
     * swallowed, and the steps after it are skipped.
     */
    private void deleteDownload(Song song) {
        try {
            if (song.getHistory()){
                song.setDownload(false);
                YunApplication.instance().getDaoSession().getSongDao().insertOrReplace(song);
            }else {
                // 删除历史纪录
                YunApplication.instance().getDaoSession().getSongDao().delete(song);
            }

            // List.remove(Object) matches by equals, so this is the same Song object the adapter
            // holds.
            mMenuAdapter.getList().remove(song);
            mMenuAdapter.notifyDataSetChanged();

            // 文件删除
            String path = Utils.getDir(mActivity, "download") + File.separator
                    + song.getTitle().replace('/', '_').replace('\\', '_');
            Utils.deleteFile(path);
        } catch (Exception e) {
        }
    }


    /**
     * Every later use of mActivity depends on this assignment. A context that is not a
     * FragmentActivity throws ClassCastException here.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mActivity = (FragmentActivity)activity;
    }

    @OnClick(R.id.heart)
    void heart() {
    }

    @OnClick(R.id.back)
    void back(){
        // Returns to the previous screen by popping the activity's fragment back stack.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @OnClick(R.id.random)
    void random(){
        // Starts the first row without opening the player screen, then turns on random mode. An
        // empty list does nothing.
        if (mMenuAdapter.getList() == null || mMenuAdapter.getList().isEmpty()) {
            return;
        }
        startPlay(0,false);
        // Runs after startPlay, so random mode applies to the queue that was just filled.
        PlayerList.instance().setRandom(true);
    }


    /**
     * Runs the database query on the calling thread. It is called from onCreateView and from each
     * download broadcast.
     */
    private void loadData() {
        loadState(0);

        Query<Song> query1 = YunApplication.instance().getDaoSession().getSongDao().queryBuilder()
                .where(SongDao.Properties.Download.eq(String.valueOf("TRUE"))).build();
        List<Song> songList = query1.list();
        if (songList!=null&&songList.size()>0){
            loadState(1);
            // Reverses the order that the query returned before handing the list to the adapter.
            Collections.reverse(songList);
            mMenuAdapter.setList(songList);
            mMenuAdapter.notifyDataSetChanged();
        }else {
            // An empty or null result shows the status panel with a message that nothing has been
            // downloaded.
            loadState(2);
            mFresh.setText("您没有下载任何歌曲");
        }
    }

    @Bind(R.id.load_status)
    MyProgressBar2 myProgressBar2;
    /**
     * 0 shows the panel with the running progress bar, 1 hides the panel, and 2 shows the panel
     * with the mFresh text instead of the spinner. Any other value changes nothing, including
     * mType.
     */
    private void loadState(int type){
        switch (type){
            case 0:
                // 加载
                mLineLoadData.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.VISIBLE);
                mFresh.setVisibility(View.GONE);
                myProgressBar2.start(true);
                mType = 0;
                break;
            case 1:
                // 正常
                mLineLoadData.setVisibility(View.GONE);
                mLoading.setVisibility(View.GONE);
                mFresh.setVisibility(View.GONE);
                myProgressBar2.stop();
                mType = 1;
                break;
            case 2:
                // 加载异常
                mLineLoadData.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mFresh.setVisibility(View.VISIBLE);
                myProgressBar2.stop();
                mType = 2;
                break;
        }
    }
}
