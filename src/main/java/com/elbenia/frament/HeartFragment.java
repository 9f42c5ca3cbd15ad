/*
 * Shows the user's liked songs in a list whose rows can be swiped open to reveal a menu.
 * onCreateView binds the views, registers the player broadcast receiver, sets up the list and
 * posts the load request. postListener parses the reply and switches the loading area through
 * loadState. A row tap copies the whole list into the shared PlayerList and starts playback. The
 * swipe item posts enjoy=0 and drops the row once the server confirms. mActivity must be set in
 * onAttach before anything else runs, and mCurrentSong carries the song from popuMenu into the
 * menu and share callbacks.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

import com.alibaba.fastjson.JSON;
import com.elbenia.MyDownLoad;
import com.elbenia.OnMoreMenu;
import com.elbenia.PostRequest;
import com.elbenia.R;
import com.elbenia.YunApplication;
import com.elbenia.activity.PlayActivity;
import com.elbenia.adapter.HartAdapter;
import com.elbenia.adapter.OnItemClickListener;
import com.elbenia.broadcast.PlayerBroadcasetReceiver;
import com.elbenia.entry.BeanServerReturn;
import com.elbenia.entry.Song;
import com.elbenia.service.PlayControl;
import com.elbenia.service.PlayerList;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.utils.RemoteSong;
import com.elbenia.view.MenuPopWindow;
import com.elbenia.view.MyProgressBar2;
import com.elbenia.view.SharePopWindow;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeartFragment extends Fragment{

    /**
     * Set in onAttach. Every request, popup, dip conversion and the receiver registration use it.
     */
    private Activity mActivity;
    private View mView;

    /**
     * Written by popuMenu before either popup shows, and read later by onMenuSel and onTypeSel.
     */
    private Song mCurrentSong;
    /**
     * Row index chosen in the swipe menu; likeListener removes this index when the server confirms
     * the unlike.
     */
    private int curSel;

    private String TAG = HeartFragment.class.getName();
    private HartAdapter mMenuAdapter;
    /**
     * Holds the last state passed to loadState: 0 loading, 1 loaded, 2 empty or failed.
     */
    private int mType;

    @Bind(R.id.title)   TextView mTitleTextView;
    @Bind(R.id.loading) LinearLayout mLoading;
    @Bind(R.id.line_load_data)    LinearLayout mLineLoadData;
    @Bind(R.id.fresh)   TextView mFresh;
    @Bind(R.id.load_status)      MyProgressBar2 myProgressBar2;;

    private SwipeMenuRecyclerView mSwipeMenuRecyclerView;
    private MenuPopWindow menuPopWindow;
    private SharePopWindow sharePopWindow;



    /**
     * Builds exactly one right-side item per row, 70dp square converted to pixels. Because it is
     * the only item, its menu position is always 0, which menuItemClickListener tests for.
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            int width = PreferencesUtils.dip2px(mActivity, 70);

            SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity)
                    .setBackground(R.drawable.delete_bg)
                    .setText("取消")
                    .setTextColor(Color.WHITE)
                    .setTextSize(14)
                    .setWidth(width)
                    .setHeight(width);
            swipeRightMenu.addMenuItem(deleteItem);
        }
    };


    private OnMoreMenu onMoreMenu = new OnMoreMenu() {
        @Override
        public void onSel(Song song) {
            popuMenu(song);
        }
    };

    /**
     * Every branch acts on mCurrentSong, so popuMenu has to run first. Type codes outside 0..3 do
     * nothing.
     */
    private MenuPopWindow.OnMenuSel onMenuSel = new MenuPopWindow.OnMenuSel() {
        @Override
        public void onSel(int type) {
            switch (type){
                case 0://喜欢
                    RemoteSong r = new RemoteSong(mActivity);
                    r.likeSong("1",mCurrentSong);
                    break;
                case 1://分享
                    share();
                    break;
                case 2:
                    MyDownLoad.instance().download(mCurrentSong);
                    break;
                case 3://收藏
                    RemoteSong rr = new RemoteSong(mActivity);
                    rr.collect(mCurrentSong.getSonid(), "2", "1");
                    break;
            }
        }
    };

    /**
     * Shares the song of the row whose menu was opened (mCurrentSong); does nothing when it is
     * null, and only types 0 and 1 send anything.
     */
    private SharePopWindow.OnTypeSel onTypeSel = new SharePopWindow.OnTypeSel(){
        @Override
        public void onSel(int type) {
            if(mCurrentSong != null) {
                Song song = mCurrentSong;
                if (type == 0) {
                    RemoteSong remoteSong = new RemoteSong(mActivity);
                    remoteSong.wxFriendSendMsg(0, song);
                }else if (type == 1){
                    RemoteSong remoteSong = new RemoteSong(mActivity);
                    remoteSong.wxFriendSendMsg(1, song);
                }
            }
        }
    };


    /**
     * Row taps play the song and open the player screen (bShow is true).
     */
    private OnItemClickListener onItemClickListener = new OnItemClickListener(){
        @Override
        public void onItemClick(int position) {
            startPlay(position, true);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_heart,container,false);
        // Binding must come before the next line and every use of the @Bind fields below.
        ButterKnife.bind(this, mView);
        mTitleTextView.setText("心动歌曲");
        //注册广播
        mPlayerBroadcasetReceiver.register(mActivity);
        mSwipeMenuRecyclerView = (SwipeMenuRecyclerView)mView.findViewById(R.id.recycler_view);
        mSwipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));// 布局管理器。
        mSwipeMenuRecyclerView.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        mSwipeMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。
        mSwipeMenuRecyclerView.addItemDecoration(new ListViewDecoration());// 添加分割线。
        // 设置监听器。
        mSwipeMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        // Clicks on the swipe menu item go to menuItemClickListener, which unlikes the row's song.
        mSwipeMenuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);

        // Passing onMoreMenu lets a row's more-options action reach popuMenu with that row's song.
        mMenuAdapter = new HartAdapter(mActivity, onMoreMenu);
        mMenuAdapter.setOnItemClickListener(onItemClickListener);
        mSwipeMenuRecyclerView.setAdapter(mMenuAdapter);
        //第一次进来时，展示的是loading...状态
        mLineLoadData.setVisibility(View.VISIBLE);
        // The response callbacks run loadState, which switches the loading, empty and list views.
        loadData();
        return mView;
    }

    @Override
    public void onDestroy() {
        // The receiver registered in onCreateView is unregistered here, so broadcasts keep
        // reaching the adapter until the fragment is destroyed.
        super.onDestroy();
        //注销广播
        mPlayerBroadcasetReceiver.unregister();
    }

    /**
     * Stores the song first so the menu callbacks act on it. The window is created once and
     * reused, anchored to the bottom of the heart view.
     */
    public void popuMenu(Song song){
        mCurrentSong = song;

        if(menuPopWindow == null) {
            menuPopWindow = new MenuPopWindow(mActivity, onMenuSel);
        }
        menuPopWindow.showAtLocation(mView.findViewById(R.id.heart), Gravity.BOTTOM,0, 0, song);
    }

    /**
     * Uses the same create-once pattern; onTypeSel later reads mCurrentSong.
     */
    private void share(){
        if(sharePopWindow == null){
            sharePopWindow = new SharePopWindow(mActivity,onTypeSel);
        }
        sharePopWindow.showAtLocation((View) mView.findViewById(R.id.heart), Gravity.BOTTOM,0, 0);
    }



    /**
     * Replaces the global PlayerList with this screen's full list so playback continues through
     * these songs. It also records the chosen song's id as the current play id. Example: tapping
     * row 3 copies all rows, stores row 3's sonid and plays it. PlayActivity opens unless play
     * returned 2 or bShow is false.
     */
    private void startPlay(int position ,boolean bShow) {

        PlayerList.instance().clear();
        PlayerList.instance().addAll(mMenuAdapter.getList());
        YunApplication.instance().setCurPlayId(mMenuAdapter.getList().get(position).getSonid());
        int it = PlayControl.play(mActivity, mMenuAdapter.getList().get(position));

        if(it != 2 && bShow){
            Intent intent = new Intent(mActivity,PlayActivity.class);
            startActivity(intent);
            mActivity.overridePendingTransition(R.anim.activity_open,0);
        }
    }

    @OnClick(R.id.heart)
    void heart(){

    }

    @OnClick(R.id.back)
    void back(){
       // Pops the host activity's back stack to leave this screen.
       getActivity().getSupportFragmentManager().popBackStack();
    }


    @OnClick(R.id.random)
    void random(){
        // Both a null list and an empty list stop here, before get(0) could fail.
        if(mMenuAdapter.getList() == null || mMenuAdapter.getList().size() == 0){
            return;
        }
        // Plays the first song without opening the player screen. Random mode is then switched on
        // for the refilled PlayerList.
        startPlay(0, false);
        PlayerList.instance().setRandom(true);
    }

    /**
     * Posts type=1 to the liked-songs endpoint; the reply arrives in postListener.
     */
    private void loadData(){

        String Url = "https://api.music.example/song/mine";
        Map<String,String > map = new HashMap<String,String>();
        map.put("type","1");
        PostRequest request = new PostRequest(TAG,mActivity,false);
        request.go(postListener,Url,map);
    }


    /**
     * Drives the loading area through the request's life. On error, the server message is shown in
     * mFresh next to the retry area.
     */
    private PostRequest.PostListener postListener = new PostRequest.PostListener() {
        @Override
        public void onStart() {
            loadState(0);
        }

        @Override
        public void onError(String error) {
            loadState(2);
            mFresh.setText(error);
        }

        @Override
        public void onSuccessful(BeanServerReturn result) {
            String str = result.getData();
            // Parses the reply's data string into a Song list. A null result and an empty list
            // both take the empty branch, which shows a prompt instead of the list.
            List<Song> songList = JSON.parseArray(str, Song.class);
            if(songList == null || songList.size() == 0){
                loadState(2);
                mFresh.setText("您还没添加心动歌曲");
            }else{
                loadState(1);
                // Replaces the adapter's list wholesale, so a reload never appends duplicates.
                mMenuAdapter.setList(songList);
                mMenuAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * mLineLoadData is the container for the loading spinner and the fresh text. Any value outside
     * 0..2 leaves the views unchanged.
     */
    private void loadState(int type){
        switch(type){
            case 0://首次加载网络
                mLineLoadData.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.VISIBLE);
                mFresh.setVisibility(View.GONE);
                myProgressBar2.start(true);
                mType = 0;
                break;
            case 1://加载网络完毕
                mLineLoadData.setVisibility(View.GONE);
                mLoading.setVisibility(View.GONE);
                mFresh.setVisibility(View.GONE);
                myProgressBar2.stop();
                mType = 1;
                break;
            case 2://网络加载为空或者失败
                mLineLoadData.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mFresh.setVisibility(View.VISIBLE);
                myProgressBar2.stop();
                mType = 2;
                break;
        }
    }

    /**
     * A status other than 1 shows the server's message and keeps the row. Status 1 removes the row
     * at curSel and redraws the list.
     */
    private PostRequest.PostListener likeListener = new PostRequest.PostListener() {
        @Override
        public void onError(String error) {
            PreferencesUtils.showMsg(mActivity, error);
        }

        @Override
        public void onSuccessful(BeanServerReturn result) {
            if(result.getStatus() != 1){
                PreferencesUtils.showMsg(mActivity, result.getMsg());
            }else{
                mMenuAdapter.getList().remove(curSel);
                mMenuAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Menu item 点击监听。
     */
    private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge closeable) {
            // adapterPosition picks the row; menuPosition picks the item within that row's swipe
            // menu.
            int adapterPosition = closeable.getAdapterPosition(), menuPosition = closeable.getPosition();
            closeable.closeMenu();// 关闭被点击的菜单
            if(menuPosition == 0){
                // Saved before the request because the reply arrives later, in likeListener, which
                // needs the index.
                curSel = adapterPosition;
                deletLike(mMenuAdapter.getList().get(curSel));
            }
        }
    };


    /**
     * Sends enjoy=0 for the song's sonid to drop it from the liked list.
     */
    private void deletLike(Song song){
        String Url = "https://api.music.example/song/enjoy";
        Map<String, String> map = new HashMap<String, String>();
        map.put("sonid", song.getSonid());
        map.put("enjoy", "0");
        PostRequest request = new PostRequest(TAG, mActivity, true);
        request.go(likeListener, Url, map);
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A host that is not a FragmentActivity fails this cast with ClassCastException.
        this.mActivity = (FragmentActivity)activity;
    }

    /**
     * Pause and restart flip the adapter's pause flag and redraw the rows. On prepared, the
     * current play id is copied from PlayerList so the playing row updates. Any exception there is
     * ignored, leaving the id unchanged.
     */
    private PlayerBroadcasetReceiver mPlayerBroadcasetReceiver = new PlayerBroadcasetReceiver() {
        @Override
        public void onPlayPause() {
            mMenuAdapter.setPause(true);
            mMenuAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayRestart() {
            mMenuAdapter.setPause(false);
            mMenuAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayPrepared() {
            try {
                YunApplication.instance().setCurPlayId(PlayerList.instance().getCurrentSong().getSonid());
                mMenuAdapter.notifyDataSetChanged();
            }catch (Exception E){}
        }

        @Override
        public void onPlayError() {

        }
    };



}
