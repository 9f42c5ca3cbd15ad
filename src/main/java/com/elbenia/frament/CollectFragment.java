/*
 * Lists the user's collected song sheets in a swipe-menu RecyclerView. onCreateView sets up the
 * list, its single right-side swipe button and the CollectAdapter, registers a player broadcast
 * receiver and calls loadData. postListener turns the JSON array reply into Search items, or shows
 * a message when the array is empty. Swiping a row and tapping its button records the row in
 * curSel and posts a delete request. collectListener removes that row once the server returns
 * status 1. Tapping a row starts playback through RemoteSong. Player broadcasts update the
 * adapter's pause flag until onDestroy unregisters the receiver.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elbenia.PostRequest;
import com.elbenia.R;
import com.elbenia.adapter.CollectAdapter;
import com.elbenia.adapter.OnItemClickListener;
import com.elbenia.broadcast.PlayerBroadcasetReceiver;
import com.elbenia.entry.BeanServerReturn;
import com.elbenia.entry.Search;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 我的收藏 Fragment
 */
public class CollectFragment extends Fragment {

    private String TAG = CollectFragment.class.getName();
    private Activity mActivity;
    @Bind(R.id.title)
    TextView mTitleTextView;
    private View mView;
    //loading效果
    @Bind(R.id.loading)
    LinearLayout mLoading;
    //重新加载的布局
    @Bind(R.id.line_load_data)
    LinearLayout mLineLoadData;
    @Bind(R.id.fresh)
    TextView mFresh;
    @Bind(R.id.load_status)
    MyProgressBar2 myProgressBar2;
    //弹窗
    private SharePopWindow sharePopWindow;
    private MenuPopWindow menuPopWindow;

    private SwipeMenuRecyclerView mSwipeMenuRecyclerView;
    private CollectAdapter mMenuAdapter;
    /**
     * The last value passed to loadState: 0 loading, 1 loaded, 2 failed.
     */
    private int mType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_heart, container, false);
        ButterKnife.bind(this, mView);
        mTitleTextView.setText("我的收藏");
        // The cast requires the recycler_view id to be a SwipeMenuRecyclerView in fragment_heart.
        mSwipeMenuRecyclerView = (SwipeMenuRecyclerView) mView.findViewById(R.id.recycler_view);
        mSwipeMenuRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));// 布局管理器。
        mSwipeMenuRecyclerView.setHasFixedSize(true);// 如果Item够简单，高度是确定的，打开FixSize将提高性能。
        mSwipeMenuRecyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。
        mSwipeMenuRecyclerView.addItemDecoration(new ListViewDecoration());// 添加分割线。

        // 菜单创建器。
        mSwipeMenuRecyclerView.setSwipeMenuCreator(swipeMenuCreator);

        // 菜单点击监听。
        mSwipeMenuRecyclerView.setSwipeMenuItemClickListener(menuItemClickListener);

        // Adapter对象。
        mMenuAdapter = new CollectAdapter(mActivity);
        // The item listener is set before the adapter is attached, so the first rows already
        // respond to taps.
        mMenuAdapter.setOnItemClickListener(onItemClickListener);
        mSwipeMenuRecyclerView.setAdapter(mMenuAdapter);

        // Registered with the host activity. onDestroy unregisters it.
        mPlayerBroadcasetReceiver.register(mActivity);
        loadData();
        return mView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPlayerBroadcasetReceiver.unregister();
    }

    @OnClick(R.id.heart)
    void heart() {
    }

    @OnClick(R.id.back)
    void back() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * 菜单的初始化。
     */
    private SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
            // A 70 dp size is converted to pixels and used as both width and height, which makes
            // the button square.
            int width = PreferencesUtils.dip2px(mActivity, 70);
            // 右侧添加一个菜单。
            SwipeMenuItem deleteItem = new SwipeMenuItem(mActivity)
                    .setBackground(R.drawable.delete_bg)
                    .setText("取消").setTextColor(Color.WHITE).setTextSize(14)
                    .setWidth(width).setHeight(width);
            // Only one item is added to the right menu, so its menu position is 0.
            swipeRightMenu.addMenuItem(deleteItem);// 添加菜单到右侧。
        }
    };

    /**
     * The adapter position of the row whose delete was last requested. collectListener reads it
     * later, when the server reply arrives.
     */
    private int curSel;//选中的条目

    /**
     * 菜单点击监听。
     */
    private SwipeMenuItemClickListener menuItemClickListener = new SwipeMenuItemClickListener() {
        /**
         * Item的菜单被点击的时候调用。
         * @param closeable       closeable. 用来关闭菜单，并给出菜单所在的item在Adapter中position和这个菜单的position。
         */
        @Override
        public void onItemClick(SwipeMenuBridge closeable) {
            // adapterPosition is the row in the adapter, and menuPosition is the button's index
            // inside that row's menu.
            int adapterPosition = closeable.getAdapterPosition(), menuPosition = closeable.getPosition();
            closeable.closeMenu();// 关闭被点击的菜单。
            if (menuPosition == 0) {// 删除按钮被点击。
                // The position is saved because the delete reply comes back asynchronously through
                // collectListener.
                curSel = adapterPosition;
                deleCollect(mMenuAdapter.getList().get(curSel));
            }
        }
    };

    private Search search;

    //歌单Item点击监听
    private OnItemClickListener onItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
            search = mMenuAdapter.getList().get(position);
            // The item's tid is passed with "2", the same class value that loadData sends.
            new RemoteSong(mActivity).getLikeFm(search.getTid(),"2");
        }
    };

    //加载收藏的歌单
    private void loadData() {
        String url = "https://music-api.example/player/box";
        Map<String, String> map = new HashMap<String, String>();
        // Only collections with class "2" are requested.
        map.put("class", "2");
        // This passes false as the third argument, while deleCollect passes true.
        PostRequest postRequest = new PostRequest(TAG, mActivity, false);
        postRequest.go(postListener, url, map);
    }

    //PostRequest返回接口
    private PostRequest.PostListener postListener = new PostRequest.PostListener() {

        @Override
        public void onStart() {
            loadState(0);
        }

        @Override
        public void onError(String error) {
            loadState(2);
            // The error text replaces whatever mFresh showed before.
            mFresh.setText(error);
        }

        @Override
        public void onSuccessful(BeanServerReturn beanServerReturn) {
            String data = beanServerReturn.getData();
            try {
                // A null or non-array data string throws. The catch below shows the retry area.
                JSONArray jsonArray = new JSONArray(data);
                List<Search> list = new ArrayList<Search>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    Search search = new Search();
                    // Each field is read by key through PreferencesUtils.isNull from the i-th JSON
                    // object.
                    search.setType(PreferencesUtils.isNull(jsonArray.getJSONObject(i), "class"));
                    search.setPic(PreferencesUtils.isNull(jsonArray.getJSONObject(i), "pic"));
                    search.setT1(PreferencesUtils.isNull(jsonArray.getJSONObject(i), "t1"));
                    search.setT2(PreferencesUtils.isNull(jsonArray.getJSONObject(i), "t2"));
                    search.setTid(PreferencesUtils.isNull(jsonArray.getJSONObject(i), "tid"));
                    list.add(search);
                }
                // An empty array gives the failed layout with a message saying nothing has been
                // collected.
                if (null == list || 0 == list.size()) {
                    loadState(2);
                    mFresh.setText("您还没有收藏任何歌单");
                } else {
                    loadState(1);
                    // The new list is set first, then the notify redraws every row.
                    mMenuAdapter.setList(list);
                    mMenuAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.getMessage();
                // After a parse failure mFresh keeps its earlier text.
                loadState(2);
            }

        }
    };

    //删除请求监听
    private PostRequest.PostListener collectListener = new PostRequest.PostListener() {

        @Override
        public void onError(String error) {
            PreferencesUtils.showMsg(mActivity, error);
        }

        @Override
        public void onSuccessful(BeanServerReturn beanServerReturn) {
            // Only status 1 removes the row. Any other status leaves the list untouched.
            if (1 == beanServerReturn.getStatus()) {
                // remove(int) drops the item at index curSel. For example, deleting the fourth row
                // removes index 3.
                mMenuAdapter.getList().remove(curSel);
                mMenuAdapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * 删除歌单
     *
     * @param obj 要删除的收藏
     */
    private void deleCollect(Search obj) {
        String url = "https://music-api.example/player/collect";
        Map<String, String> map = new HashMap<String, String>();
        // class and tid identify the collected item, and box "0" goes with the delete request.
        map.put("class", obj.getType());
        map.put("tid", obj.getTid());
        map.put("box", "0");
        PostRequest postRequest = new PostRequest(TAG, mActivity, true);
        postRequest.go(collectListener, url, map);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mActivity = (FragmentActivity) activity;
    }

    /**
     * Switches the overlay between loading (0), loaded (1) and failed (2) and records the state in
     * mType. Other values change nothing.
     */
    private void loadState(int type) {
        switch (type) {
            case 0:
                mLineLoadData.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.VISIBLE);
                mFresh.setVisibility(View.GONE);
                myProgressBar2.start(true);
                mType = 0;
                break;

            case 1:
                mLineLoadData.setVisibility(View.GONE);
                mLoading.setVisibility(View.GONE);
                mFresh.setVisibility(View.GONE);
                myProgressBar2.stop();
                mType = 1;
                break;

            case 2:
                // The failed state shows the container and the message in mFresh and stops the
                // spinner.
                mLineLoadData.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mFresh.setVisibility(View.VISIBLE);
                myProgressBar2.stop();
                mType = 2;
                break;
        }
    }

    /**
     * Keeps the list's play indicator in step with the player. Pause sets the adapter's pause
     * flag, restart clears it, and each change redraws the list.
     */
    private PlayerBroadcasetReceiver mPlayerBroadcasetReceiver = new PlayerBroadcasetReceiver() {

        @Override
        public void onPlayPrepared() {
            // A newly prepared track redraws the rows without changing the pause flag.
            mMenuAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayError() {

        }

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
    };
}
