/*
 * Shows one playlist's header and its songs, fetched with a POST request, and lets the user play,
 * like, share, download or collect them. newInstance stores the playlist, the title text and a
 * class value as arguments, and onCreate reads them back. onCreateView binds the views, fills the
 * header, attaches the adapter, registers the player receiver and calls loadData. The request
 * callbacks switch the loading overlay through loadState and fill the adapter. mCurrentSong is set
 * by popuMenu and then read by the row menu and share callbacks.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.elbenia.MyDownLoad;
import com.elbenia.OnMoreMenu;
import com.elbenia.PostRequest;
import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.YunApplication;
import com.elbenia.activity.PlayActivity;
import com.elbenia.adapter.SongAdapter;
import com.elbenia.broadcast.PlayerBroadcasetReceiver;
import com.elbenia.entry.BeanServerReturn;
import com.elbenia.entry.Gedan;
import com.elbenia.entry.Song;
import com.elbenia.service.PlayControl;
import com.elbenia.service.PlayerList;
import com.elbenia.utils.RemoteSong;
import com.elbenia.view.MenuPopWindow;
import com.elbenia.view.MyProgressBar2;
import com.elbenia.view.SharePopWindow;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Use the {@link GedanListFragment#newInstance} factory method to
 * create an instance of this fragment.
 *
 * 根据歌单查询歌曲列表
 */
public class GedanListFragment extends Fragment {
    /**
     * Argument keys shared by newInstance and onCreate; both sides must use the same key for each
     * value.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static final String ARG_PARAM3 = "param3";//class:板块

    /**
     * Also passed as the tag of each PostRequest.
     */
    private final String TAG = GedanListFragment.class.getName();
    /**
     * Set in onAttach, so it is available before onCreateView uses it as the Context for the
     * adapter, requests and popups.
     */
    private Activity mActivity;

    /**
     * Kept after inflation so popups can find their anchor view later.
     */
    private View mView;

    @Bind(R.id.title)
    TextView mTitleTextView;
    @Bind(R.id.caption)
    TextView mCaptionTextView;
    @Bind(R.id.content)
    TextView mContentTextView;
    @Bind(R.id.image)
    ImageView mImageView;
    @Bind(R.id.pv)
    TextView mPvTextView;
    @Bind(R.id.listView)
    ListView mListView;
    @Bind(R.id.loading)
    LinearLayout mLoading;
    @Bind(R.id.line_load_data)
    LinearLayout mLineLoadData;
    @Bind(R.id.fresh)
    TextView mFresh;
    @Bind(R.id.load_status)
    MyProgressBar2 myProgressBar2;

    private SongAdapter mAdapter;

    /**
     * The playlist supplies the header texts, the image and the id used for the request and for
     * collecting; onCreateView and loadData read it without a null check.
     */
    private Gedan mParam1;
    /**
     * Shown as the title text.
     */
    private String mParam2;

    /**
     * Sent as the "class" request parameter.
     */
    private String mParam3;

    /**
     * Records the last state applied by loadState: 0 loading, 1 loaded, 2 error or empty.
     */
    private int mType;

    public GedanListFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @param param3 Parameter 3.
     * @return A new instance of fragment GedanListFragment.
     */
    public static GedanListFragment newInstance(Gedan param1, String param2, String param3) {
        // Values travel in the arguments Bundle, so they are restored when the system recreates
        // the fragment; the Gedan must be Serializable.
        GedanListFragment fragment = new GedanListFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent only if the fragment was built without newInstance; the parameters
        // then stay null.
        if (getArguments() != null) {
            mParam1 = (Gedan) getArguments().getSerializable(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);

            mParam3 = getArguments().getString(ARG_PARAM3);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_gedan_list, container, false);
        // Binding has to come before any access to the annotated fields below.
        ButterKnife.bind(this, mView);
        mListView.setOnItemClickListener(onItemClickListener);

        mTitleTextView.setText(mParam2);//歌单两字
        mCaptionTextView.setText(mParam1.getTitle());//歌单标题
        mContentTextView.setText(mParam1.getTag());//描述

        mPvTextView.setText("当前热度" + mParam1.getPv());

        RemoteImage.getInstance().displayImage(mParam1.getPic(), mImageView);

        // The adapter gets onGedanMenuSel, so a row's menu action ends in popuMenu for that song.
        mAdapter = new SongAdapter(mActivity, onGedanMenuSel);
        mListView.setAdapter(mAdapter);
        mPlayerBroadcasetReceiver.register(mActivity);
        mListView.setFocusable(false);
        // The request starts only after the adapter is set, because the success callback writes
        // into mAdapter.
        loadData();
        return mView;
    }

    /**
     * State 0 shows the overlay with the spinner running, 1 hides the overlay, and 2 shows the
     * overlay with the message text instead of the spinner; any other value changes nothing.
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
                mLineLoadData.setVisibility(View.VISIBLE);
                mLoading.setVisibility(View.GONE);
                mFresh.setVisibility(View.VISIBLE);
                myProgressBar2.stop();
                mType = 2;
                break;
        }
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a FragmentActivity.
        mActivity = (FragmentActivity) activity;
    }

    /**
     * The callbacks drive the overlay: onStart shows loading, onError shows the error text, and
     * onSuccessful decides between the song list and the empty message.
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
        public void onSuccessful(BeanServerReturn beanServerReturn) {
            String data = beanServerReturn.getData();
            // A null or empty data string gives state 2 with the empty message. Any other string
            // hides the overlay first; for example, "[]" parses to an empty list, the method
            // returns, and the list is left unchanged.
            if (null != data && data.length() > 0) {
                loadState(1);
                List<Song> list = JSON.parseArray(data, Song.class);
                if (null == list || list.size() == 0) {
                    return;
                }
                mAdapter.setList(list);
                mAdapter.notifyDataSetChanged();
            } else {
                loadState(2);
                mFresh.setText("没有相关歌曲");
            }
        }
    };


    private void loadData() {

        // The current play id is set to the playlist id before the request is sent.
        YunApplication.instance().setCurPlayId(mParam1.getId());
        String url = "https://music-api.example/player/play";
        Map<String, String> map = new HashMap<String, String>();
        map.put("class", mParam3);
        map.put("tid", mParam1.getId());//歌单ID
        map.put("bot", "1");
        // The request reports back through postListener, which begins with state 0.
        new PostRequest(TAG, mActivity, false).go(postListener, url, map);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The shared play list is replaced with the adapter's full list, so the tapped
            // position indexes the same song in both; for example, a tap on row 3 plays PlayerList
            // item 3.
            PlayerList.instance().clear();
            PlayerList.instance().addAll(mAdapter.getList());
            YunApplication.instance().setCurPlayId(PlayerList.instance().getPlayList().get(position).getSonid());
            // PlayActivity opens only when PlayControl.play returns anything other than 2.
            if (PlayControl.play(mActivity, PlayerList.instance().getPlayList().get(position)) != 2) {
                Intent intent = new Intent(mActivity, PlayActivity.class);
                startActivity(intent);
                mActivity.overridePendingTransition(R.anim.activity_open, 0);
            }
        }
    };

    /**
     * Rows are redrawn on player events; pause and restart first set the adapter's pause flag, and
     * errors are ignored.
     */
    private PlayerBroadcasetReceiver mPlayerBroadcasetReceiver = new PlayerBroadcasetReceiver() {
        @Override
        public void onPlayPrepared() {
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayError() {

        }

        @Override
        public void onPlayRestart() {
            mAdapter.setPause(false);
            mAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayPause() {
            mAdapter.setPause(true);
            mAdapter.notifyDataSetChanged();
        }
    };

    @OnClick({R.id.back})
    void back() {
        // Pops the host activity's fragment back stack, removing this screen if it was added
        // there.
        getActivity().getSupportFragmentManager().popBackStack();
    }

    @OnClick({R.id.gedan})
    void gedan() {

    }

    @OnClick(R.id.collect)
    void collect() {
        // Collects the whole playlist by its id, with the same fixed extra arguments used for
        // single songs in the row menu.
        new RemoteSong(mActivity).collect(mParam1.getId(), "2", "1");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call made in onCreateView.
        mPlayerBroadcasetReceiver.unregister();
    }

    private OnMoreMenu onGedanMenuSel = new OnMoreMenu() {
        @Override
        public void onSel(Song data) {
            popuMenu(data);
        }
    };

    /**
     * Remembers the song for the later menu and share callbacks, creates the popup only on first
     * use and reuses it, and anchors it at the bottom through the gedan view.
     */
    public void popuMenu(Song data) {
        mCurrentSong = data;
        if (null == menuPopWindow) {
            menuPopWindow = new MenuPopWindow(mActivity, onMenuSel);
        }
        menuPopWindow.showAtLocation(mView.findViewById(R.id.gedan), Gravity.BOTTOM, 0, 0, data);
    }


    private MenuPopWindow menuPopWindow;
    private Song mCurrentSong;
    /**
     * Every choice acts on mCurrentSong: 0 likes it, 1 opens sharing, 2 downloads it, and 3
     * collects it by song id; other values are ignored.
     */
    private MenuPopWindow.OnMenuSel onMenuSel = new MenuPopWindow.OnMenuSel() {
        @Override
        public void onSel(int type) {
            switch (type) {
                case 0:
                    new RemoteSong(mActivity).likeSong("1", mCurrentSong);
                    break;
                case 1:
                    share();
                    break;
                case 2:
                    MyDownLoad.instance().download(mCurrentSong);
                    break;
                case 3:
                    new RemoteSong(mActivity).collect(mCurrentSong.getSonid(), "2", "1");
                    break;
            }
        }
    };

    private SharePopWindow sharePopWindow;

    /**
     * The share popup is created only on first use and reused; its callback reads mCurrentSong,
     * which popuMenu set.
     */
    private void share() {
        if (null == sharePopWindow) {
            sharePopWindow = new SharePopWindow(mActivity, onTypeSel);
        }
        sharePopWindow.showAtLocation((View) mView.findViewById(R.id.gedan), Gravity.BOTTOM, 0, 0);
    }

    private SharePopWindow.OnTypeSel onTypeSel = new SharePopWindow.OnTypeSel() {
        @Override
        public void onSel(int type) {
            // The shared song is the row whose menu was opened; when none is set, the selection is
            // dropped. Only types 0 and 1 send anything.
            if (null != mCurrentSong) {
                Song data = mCurrentSong;
                if (type == 0) {
                    new RemoteSong(mActivity).wxFriendSendMsg(0, data);
                } else if (type == 1) {
                    new RemoteSong(mActivity).wxFriendSendMsg(1, data);
                }
            }
        }
    };
}
