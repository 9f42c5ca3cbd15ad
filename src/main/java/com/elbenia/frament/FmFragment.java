/*
 * Radio category screen. It posts to the category endpoint, parses the returned data into a
 * category list for the left ListView, and selects the first category. Each category's style
 * string is itself JSON. selList parses it into the child stations shown in the right ListView,
 * and tapping a child passes that child's sid to RemoteSong.getCommentFm. loadState drives a
 * status panel from the request callbacks. Tapping the panel retries only after a failure, because
 * refresh checks mType. The player receiver redraws the child list when a song is prepared.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.elbenia.PostRequest;
import com.elbenia.R;
import com.elbenia.adapter.CategoryAdapter;
import com.elbenia.adapter.CategoryChildAdapter;
import com.elbenia.broadcast.PlayerBroadcasetReceiver;
import com.elbenia.entry.BeanServerReturn;
import com.elbenia.entry.Category;
import com.elbenia.entry.CategoryChild;
import com.elbenia.utils.RemoteSong;
import com.elbenia.view.MyProgressBar2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FmFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private final String TAG = FmFragment.class.getName();
    private String mParam1;
    private String mParam2;

    private Activity mActivity;
    @Bind(R.id.title)
    TextView mTitleTextView;
    @Bind(R.id.loading)
    LinearLayout mLoading;
    @Bind(R.id.line_load_data)
    LinearLayout mLineLoadData;
    @Bind(R.id.fresh)
    TextView mFresh;
    private int mType;
    @Bind(R.id.listview_category)
    ListView mCategoryListView;
    @Bind(R.id.listview_child)
    ListView mChildListView;

    /**
     * Categories from the last successful load. selList reads it, and it stays null until then.
     */
    private List<Category> mList;
    private CategoryChildAdapter mChildAdapter;
    private CategoryAdapter mAdapter;

    /**
     * Selecting a category redraws both lists from mList.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            selList(position);

        }
    };

    private AdapterView.OnItemClickListener onChildItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            RemoteSong remoteSong = new RemoteSong(mActivity);
            // Uses the child list the adapter currently holds, which is the one the last selList
            // set.
            remoteSong.getCommentFm(mChildAdapter.getList().get(position).getSid());
        }
    };

    private PostRequest.PostListener postListener = new PostRequest.PostListener(){

        @Override
        public void onStart() {
            // Shows the loading panel with the spinner while the request runs.
            loadState(0);
        }

        @Override
        public void onError(String error) {
            // Puts the fragment in state 2, so a tap on the panel retries.
            loadState(2);
        }

        // Only non-empty data is applied. Empty data shows the retry state.
        @Override
        public void onSuccessful(BeanServerReturn beanServerReturn) {
            String json = beanServerReturn.getData();
            if (json!=null&&json.length()>0) {
                loadState(1);
                // The data string is parsed as an array of Category objects and replaces any
                // earlier list.
                mList = JSON.parseArray(json,Category.class);
                mAdapter.setList(mList);
                mAdapter.notifyDataSetChanged();
                // Fills the child list from the first category, so the right side is never blank
                // after a load.
                selList(0);
            } else {
                loadState(2);
            }
        }
    };

    private PlayerBroadcasetReceiver mPlayerBroadcasetReceiver = new PlayerBroadcasetReceiver() {
        @Override
        public void onPlayPrepared() {
            // Redraws the child rows when the player prepares a song.
            mChildAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Stores both strings as fragment arguments, which onCreate copies into mParam1 and mParam2.
     */
    public static FmFragment newInstance(String param1, String param2) {
        FmFragment fragment = new FmFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public FmFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Both adapters and their click listeners are set before loadData, because the request
     * callbacks and selList write into those adapters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fm, container, false);
        ButterKnife.bind(this, view);
        mTitleTextView.setText("全部电台");
        mAdapter = new CategoryAdapter(mActivity);
        mCategoryListView.setAdapter(mAdapter);
        mCategoryListView.setOnItemClickListener(onItemClickListener);
        mChildAdapter = new CategoryChildAdapter(mActivity);
        mChildListView.setAdapter(mChildAdapter);
        mChildListView.setOnItemClickListener(onChildItemClickListener);
        mPlayerBroadcasetReceiver.register(mActivity);

        loadData();
        return view;
    }

    @Bind(R.id.load_status)
    MyProgressBar2 myProgressBar2;
    /**
     * Same three states as the download screen. The mType written here is what refresh checks.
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

    @OnClick(R.id.line_load_data)
    void refresh(){
        // Taps while loading (0) or after a success (1) are ignored.
        if (mType ==2){
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the receiver that onCreateView registered.
        mPlayerBroadcasetReceiver.unregister();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mActivity = (FragmentActivity)activity;
    }

    @OnClick(R.id.fm)
    void fm() {
    }

    @OnClick(R.id.back)
    void back(){
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void loadData() {
        String url =  "https://api.music.example/player/category";
        Map<String,String> postParam = new HashMap<>();
        // The request goes out with an empty parameter map. TAG is passed so the request is tied
        // to this fragment.
        PostRequest request = new PostRequest(TAG, mActivity, false);
        request.go(postListener, url, postParam);
    }

    private void selList(int position){
        // A null or empty category list leaves both adapters unchanged.
        if (mList == null ||mList.size()==0){
            return;
        }
        // Marks the chosen category in the adapter before the child list is rebuilt for it.
        mAdapter.setCurSel(position);
        mAdapter.notifyDataSetChanged();
        // The child stations come from the category's style field, parsed as a JSON array of
        // CategoryChild.
        String childJson = mList.get(position).getStyle();
        List<CategoryChild> childList = JSON.parseArray(childJson,CategoryChild.class);
        mChildAdapter.setList(childList);
        mChildAdapter.notifyDataSetChanged();
    }
}
