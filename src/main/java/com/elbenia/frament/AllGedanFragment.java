/*
 * Shows every song sheet category. onCreateView binds the views, sets the title and calls
 * loadData, which posts to the category endpoint. postListener's callbacks move the screen through
 * loadState: 0 while loading, 1 when loaded, 2 on failure. On success the JSON array is parsed
 * into Category objects, and one GedanView is appended to mRoot for each category whose catid is
 * at least 100. mType keeps the last state so that tapping the reload area works only after a
 * failure.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.elbenia.PostRequest;
import com.elbenia.R;
import com.elbenia.activity.TabSongSheetActivity;
import com.elbenia.entry.BeanServerReturn;
import com.elbenia.entry.Category;
import com.elbenia.view.GedanView;
import com.elbenia.view.MyProgressBar2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 歌单的Fragment
 */
public class AllGedanFragment extends Fragment {

    private String TAG = AllGedanFragment.class.getName();
    /**
     * Set in onAttach, which runs before onCreateView, so loadData and GedanView have a context
     * when they need it.
     */
    private Activity mActivity;
    @Bind(R.id.title)
    TextView mTitleTextView;
    @Bind(R.id.root)
    LinearLayout mRoot;

    /**
     * The last category list parsed. It stays as it is when a later response has no data.
     */
    private List<Category> mList;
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
    /**
     * The last value passed to loadState: 0 loading, 1 loaded, 2 failed. Until loadState first
     * runs it is 0.
     */
    private int mType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_gedan, container, false);
        // This must come before setText, because the @Bind fields are null until binding runs.
        ButterKnife.bind(this, view);
        mTitleTextView.setText("全部歌单");
        loadData();
        return view;
    }

    //重新加载
    @OnClick(R.id.line_load_data)
    void refresh() {
        // Taps during loading (0) are ignored, and after success (1) the reload area is hidden.
        if (mType == 2) {
            loadData();
        }
    }

    @OnClick(R.id.back)
    void back() {
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @OnClick(R.id.all_gedan)
    void all_gedan() {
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
        }

        @Override
        public void onSuccessful(BeanServerReturn beanServerReturn) {
            String data = beanServerReturn.getData();
            // If data is null or empty, mList keeps its old value. If mList was never set,
            // the failed state is shown so the user can reload.
            if (null != data && 0 < data.length()) {
                mList = JSON.parseArray(data, Category.class);
            }
            if (null != mList) {
                loadState(1);
                for (int i = 0; i < mList.size(); i++) {
                    Category category = mList.get(i);
                    // Only categories with catid 100 or above get a view. For example, 120 is
                    // added and 15 is skipped.
                    if (Integer.valueOf(category.getCatid()) >= 100) {
                        // The host activity must be a TabSongSheetActivity, or this cast throws.
                        GedanView gedanView = new GedanView((TabSongSheetActivity) mActivity, category);
                        // Views are appended to mRoot in the order of the list.
                        mRoot.addView(gedanView.getView());
                    }
                }
            } else {
                loadState(2);
            }
        }
    };

    //FragmentActivity是support-v4包中的类
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The host must be a FragmentActivity, or this cast throws.
        mActivity = (FragmentActivity) activity;
    }

    //加载歌单主题
    private void loadData() {
        String url = "https://music-api.example/player/category";
        // The category request sends no parameters.
        Map<String, String> map = new HashMap<String, String>();
        PostRequest postRequest = new PostRequest(TAG, mActivity, false);
        postRequest.go(postListener, url, map);
    }

    /**
     * Switches the overlay between loading, loaded and failed, and records the state in mType. Any
     * other value changes nothing.
     */
    private void loadState(int type) {
        switch (type) {
            case 0:
                // While loading, both the container and the spinner show, and the retry text is
                // hidden.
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
                // On failure the container stays visible with the retry text showing, so a tap
                // reaches refresh.
                mLineLoadData.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mFresh.setVisibility(View.VISIBLE);
                myProgressBar2.stop();
                mType = 2;
                break;
        }
    }

}
