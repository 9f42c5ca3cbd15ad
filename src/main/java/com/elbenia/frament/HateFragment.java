/*
 * Shows a list of songs fetched by a POST request with type 0 when the view is built. A loading,
 * loaded or failed panel is driven by loadState from the request callbacks. Swiping a row reveals
 * one menu item that posts enjoy=0 for that song and removes the row once the server returns
 * status 1. Tapping a row replaces the player queue with the whole list and plays that entry,
 * while a row's more button opens a popup whose actions all act on mCurrentSong. A broadcast
 * receiver registered in onCreateView keeps the adapter's current-song and paused marks in step
 * with the player.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class HateFragment extends Fragment {

    private String TAG = HateFragment.class.getName();
    @Bind(R.id.title)
    TextView mTitleTextView;


    @Bind(R.id.loading)
    LinearLayout mLoading;
    @Bind(R.id.line_load_data)
    LinearLayout mLineLoadData;
    @Bind(R.id.fresh)
    TextView mFresh;
    @Bind(R.id.load_status)
    MyProgressBar2 myProgressBar2;


    private Activity mActivity;
    private View mView;
    /**
     * Last state set by loadState: 0 loading, 1 loaded, 2 failed or empty.
     */
    private int mType;
    /**
     * Set by popuMenu before either popup is shown, and read later by the menu and share
     * callbacks, so they act on the row whose menu was opened.
     */
    private Song mCurrentSong;

    private HartAdapter mMenuAdapter;
    private SwipeMenuRecyclerView mSwipeMenuRecyclerView;
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // The same pixel value is used for width and height, so the item is a 70 dp square at
            // any screen density.
            int width = PreferencesUtils.dip2px(mActivity, 70);

            SwipeMenuItem cancel = new SwipeMenuItem(mActivity)
                    .setBackground(R.drawable.delete_bg)
                    .setText("取消")
                    .setTextColor(Color.WHITE)
                    .setTextSize(14)
                    .setWidth(width)
                    .setHeight(width);
            // This is the only right-side item, so it is menu position 0 in menuItemClickListener.
            swipeRightMenu.addMenuItem(cancel); // 添加菜单到右侧。

        }
    };
    /**
     * Adapter position of the row whose removal request is pending; it is kept in a field because
     * likeListener runs after the request returns and needs it to remove the row.
     */
    private int curSel;
    private OnMoreMenu onMoreMenu = new OnMoreMenu() {
        @Override
        public void onSel(Song song) {
            popuMenu(song);
        }
    };

    private MenuPopWindow menuPopWindow;
    private MenuPopWindow.OnMenuSel onMenuSel = new MenuPopWindow.OnMenuSel() {
        @Override
        public void onSel(int id) {
            // Ids come from MenuPopWindow; any id other than 0 to 3 does nothing.
            switch (id) {
                case 0:
                    //喜欢
                    new RemoteSong(mActivity).likeSong("1",mCurrentSong);
                    break;
                case 1:
                    //分享
                    share();
                    break;

                case 2:
                    //下载
                    MyDownLoad.instance().download(mCurrentSong);
                    break;
                case 3:
                    //收藏列表
                    new RemoteSong(mActivity).collect(mCurrentSong.getSonid(),"2","1");
                    break;
            }
        }
    };
    private SharePopWindow sharePopWindow;
    private SharePopWindow.OnTypeSel onTypeSel = new SharePopWindow.OnTypeSel() {
        @Override
        public void onSel(int id) {
            // Sharing uses mCurrentSong, the row whose menu was opened. When it is null, nothing
            // is sent.
            if (mCurrentSong == null){
            }else{
                Song song = mCurrentSong;
                if(id == 0){
                    //微信
                    new RemoteSong(mActivity).wxFriendSendMsg(0,song);

                }
                else if(id == 1){
                    //朋友圈
                    new RemoteSong(mActivity).wxFriendSendMsg(1,song);

                }
            }
        }
    };
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            startPlay(position,true);

        }
    };
    private PostRequest.PostListener likeListener = new PostRequest.PostListener() {
        @Override
        public void onError(String error) {
            PreferencesUtils.showMsg(mActivity,error);

        }

        @Override
        public void onSuccessful(BeanServerReturn beanServerReturn) {
            // Any status other than 1 keeps the row and shows the server's message.
            if(beanServerReturn.getStatus() != 1){
                PreferencesUtils.showMsg(mActivity,beanServerReturn.getMsg());
            }else{
                // Removes by the index stored when the swipe item was tapped, then redraws the
                // whole list.
                mMenuAdapter.getList().remove(curSel);
                mMenuAdapter.notifyDataSetChanged();
            }
        }
    };
    private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge closeable) {
            int adapterPosition = closeable.getAdapterPosition(), menuPosition = closeable.getPosition();
            // The menu is closed first, so it is shut even when no request is sent.
            closeable.closeMenu();// 关闭被点击的菜单。
            if (menuPosition == 0) {
                curSel = adapterPosition;
                deletLike(mMenuAdapter.getList().get(curSel));

            }
        }
    };

    /**
     * Sends the song's sonid with enjoy set to 0; the reply goes to likeListener, which removes
     * row curSel.
     */
    private void deletLike(Song song) {
        final String url = "https://music-api.9ku.com/song/enjoy";
        Map<String, String> params = new HashMap<>();
        params.put("sonid",song.getSonid());
        params.put("enjoy","0");
        new PostRequest(TAG,mActivity,true).go(likeListener,url,params);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_heart, container, false);

        // Must run before mTitleTextView or any state view is touched, including by loadState from
        // the request started in loadData.
        ButterKnife.bind(this, mView);
        mTitleTextView.setText("我不喜欢的歌曲");
        mSwipeMenuRecyclerView = (SwipeMenuRecyclerView) mView.findViewById(R.id.recycler_view);
        mSwipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity)); // 布局管理器。
        mSwipeMenuRecyclerView.setHasFixedSize(true); // 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        mSwipeMenuRecyclerView.setItemAnimator(new DefaultItemAnimator()); // 设置Item默认动画，加也行，不加也行。
        mSwipeMenuRecyclerView.addItemDecoration(new ListViewDecoration()); // 添加分割线。
        mSwipeMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);
        mSwipeMenuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);
        // The adapter starts empty and is filled by postListener once loadData returns.
        mMenuAdapter = new HartAdapter(mActivity, onMoreMenu);
        mMenuAdapter.setOnItemClickListener(onItemClickListener);
        mSwipeMenuRecyclerView.setAdapter(mMenuAdapter);

        // Paired with unregister in onDestroy.
        mPlayerBroadcasetReceiver.register(mActivity);

        // Called last so every bound view exists before the request callbacks change their
        // visibility.
        loadData();
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayerBroadcasetReceiver.unregister();
    }

    public void popuMenu(Song song) {
        mCurrentSong = song;
        // The popup is created on first use and reused afterwards; each call passes the new song
        // to showAtLocation.
        if(menuPopWindow == null){
            menuPopWindow = new MenuPopWindow(mActivity,onMenuSel);
        }
        menuPopWindow.showAtLocation(mView.findViewById(R.id.heart), Gravity.BOTTOM, 0,0,song);
    }

    private void share() {
        if(sharePopWindow == null){
            sharePopWindow = new SharePopWindow(mActivity,onTypeSel);
        }
        sharePopWindow.showAtLocation((View) mView.findViewById(R.id.heart), Gravity.BOTTOM, 0,0);
    }

    /**
     * Replaces the whole player queue with the adapter's list, marks the chosen song as current by
     * sonid, then plays it. The player screen opens only when bShow is true and PlayControl.play
     * returns a value other than 2.
     */
    private void startPlay(int position,boolean bShow) {
        PlayerList.instance().clear();
        PlayerList.instance().addAll(mMenuAdapter.getList());
        YunApplication.instance().setCurPlayId(mMenuAdapter.getList().get(position).getSonid());
        if(PlayControl.play(mActivity,mMenuAdapter.getList().get(position)) != 2 && bShow) {
            Intent intent = new Intent(mActivity, PlayActivity.class);
            startActivity(intent);
            mActivity.overridePendingTransition(R.anim.activity_open, 0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Every listener and onCreateView use mActivity; this works because the fragment lifecycle
        // calls onAttach before onCreateView.
        mActivity = (FragmentActivity) context;
    }

    @OnClick(R.id.heart)
    void heart() {


    }

    @OnClick(R.id.back)
    void back() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @OnClick(R.id.random)
    void random() {
        List<Song> list = mMenuAdapter.getList();
        // With no songs loaded, startPlay(0, …) would fail on get(0), so the tap does nothing.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Plays the first entry without opening the player screen, then turns on random mode for
        // the queue startPlay just filled.
        startPlay(0,false);
        PlayerList.instance().setRandom(true);
    }


    /**
     * 加载列表
     */
    private void loadData() {
        // Sends type 0; the results and state changes arrive through postListener.
        final String url = "https://music-api.9ku.com/song/mine";
        Map<String, String> params = new HashMap<>();
        params.put("type","0");
        new PostRequest(TAG,mActivity,false).go(postListener,url,params);
    }
    private PostRequest.PostListener postListener = new PostRequest.PostListener() {

        @Override
        public void onStart() {
            // Shows the spinner panel before the request completes.
            loadState(0);
        }

        @Override
        public void onError(String error) {
            // The failure text goes into mFresh, which loadState(2) has just made visible.
            loadState(2);
            mFresh.setText(error);

        }

        @Override
        public void onSuccessful(BeanServerReturn beanServerReturn) {

            String json = beanServerReturn.getData();
            // A null or empty parse result is treated the same way: the failed panel is shown with
            // an empty-list message instead of the list.
            List<Song> data = JSON.parseArray(json,Song.class);
            if(data != null && data.size() != 0) {
                loadState(1);
                mMenuAdapter.setList(data);
                mMenuAdapter.notifyDataSetChanged();
            }else{
                loadState(2);
                mFresh.setText("您还没有添加任何不喜欢的歌曲");
            }
        }
    };

    /**
     * Switches the panel among three states. 0 shows the spinner, 1 hides the whole panel and
     * stops the progress bar, 2 shows the panel with the message view. Any other value changes
     * nothing, including mType.
     */
    private void loadState(int type){
        switch (type){
            case 0:
                //加载中
                mLineLoadData.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.VISIBLE);
                mFresh.setVisibility(View.GONE);
                myProgressBar2.start(true);
                mType = 0;

                break;

            case 1:
                //加载成功

                mLineLoadData.setVisibility(View.GONE);
                mLoading.setVisibility(View.GONE);
                mFresh.setVisibility(View.GONE);
                myProgressBar2.stop();
                mType = 1;
                break;

            case 2:
                //加载失败

                mLineLoadData.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mFresh.setVisibility(View.VISIBLE);
                myProgressBar2.stop();
                mType = 2;
                break;


            default:
                break;

        }

    }


    private PlayerBroadcasetReceiver mPlayerBroadcasetReceiver = new PlayerBroadcasetReceiver() {
        @Override
        public void onPlayPrepared() {

            try {
                // Re-reads the current song from the player queue so the adapter can mark the
                // playing row. Any exception, such as a null current song, is swallowed, and the
                // list is left unchanged.
                YunApplication.instance().setCurPlayId(PlayerList.instance().getCurrentSong().getSonid());
                mMenuAdapter.notifyDataSetChanged();
            }catch (Exception e){

            }

        }

        @Override
        public void onPlayError() {

        }

        @Override
        public void onPlayRestart() {
            // Clears the paused mark and redraws so the playing row's icon updates.
            mMenuAdapter.setPause(false);
            mMenuAdapter.notifyDataSetChanged();

        }

        @Override
        public void onPlayPause() {
            // Sets the paused mark and redraws the list.
            mMenuAdapter.setPause(true);
            mMenuAdapter.notifyDataSetChanged();

        }
    };
}
