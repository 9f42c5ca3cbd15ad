/*
 * Builds the recommend tab. It takes one JSON payload, either from the server or from a cached
 * copy when Utils.getNetworkType returns 0, splits it into "style", "often" and "like" sections,
 * and fills three containers with a TransceiverView, an OftenView and a LikeView. loadState drives
 * a loading/loaded/failed overlay, and refresh retries only after a failure. A
 * "com.elbenia.login.in" broadcast reloads the data, while allFm, startHart and startDownload
 * stack fragments over R.id.recommaend that onKeyUp pops on back.
 */
package com.elbenia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.elbenia.PostRequest;
import com.elbenia.R;
import com.elbenia.entry.BeanServerReturn;
import com.elbenia.entry.DianTai;
import com.elbenia.entry.Like;
import com.elbenia.frament.DownloadFragment;
import com.elbenia.frament.FmFragment;
import com.elbenia.frament.HeartFragment;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.utils.Utils;
import com.elbenia.view.LikeView;
import com.elbenia.view.MyProgressBar2;
import com.elbenia.view.OftenView;
import com.elbenia.view.TransceiverView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TabRecommendActivity extends FragmentActivity {

    @Bind(R.id.main)
    LinearLayout mLinearLayout;

    @Bind(R.id.transceiver)
    LinearLayout mTransceiver;

    @Bind(R.id.often)
    LinearLayout mOften;

    @Bind(R.id.like)
    LinearLayout mLike;

    @Bind(R.id.date)
    TextView mDateTextView;

    @Bind(R.id.day)
    TextView mDayTextView;

    @Bind(R.id.loading)
    LinearLayout mLoading;

    @Bind(R.id.line_load_data)
    LinearLayout mLineLoadData;

    @Bind(R.id.fresh)
    TextView mFresh;

    @Bind(R.id.load_status)
    MyProgressBar2 myProgressBar2;

    private TransceiverView transceiverView;
    private OftenView oftenView;
    private LikeView likeView;
    private LoginListener listener;
    private final String TAG = TabRecommendActivity.class.getName();
    /**
     * Mirrors the last state passed to loadState, starting at 0, so refresh can tell when the
     * failed state is showing.
     */
    private int mType;
    /**
     * Set once the first non-empty server payload has been applied and not cleared in this class.
     * After that, later requests leave the overlay alone, so a reload after login updates the
     * sections without showing loading or failure.
     */
    private boolean bFresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_recommend);

        ButterKnife.bind(this);

        registerReceiver();
        loadData();
    }

    // 0: loading, 1: loaded, 2: failed (tap to retry)
    private void loadState(int state) {
        // A value other than 0, 1 or 2 changes nothing, not even mType. Only state 2 leaves
        // line_load_data visible with the fresh text, and that is the one state in which a tap
        // reloads.
        switch (state) {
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

    @OnClick(R.id.line_load_data)
    void refresh() {
        // A tap while loading (0) is ignored, so a second request cannot start while one is
        // pending; in state 1 the area is GONE and cannot be tapped.
        if (mType == 2) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Date and greeting are recomputed on each resume, so they follow the clock when the user
        // comes back to the tab. For example, at 14:30 AM_PM is PM, so the second greeting is
        // shown.
        mDateTextView.setText(Utils.getData());
        int apm = Calendar.getInstance().get(Calendar.AM_PM);
        if (apm == Calendar.AM) {
            mDayTextView.setText("上午好");
        } else {
            mDayTextView.setText("下午好");
        }

        // StatService.onResume here and StatService.onPause in onPause are called as a pair around
        // the page being visible.
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    private void loadData() {
        // If getNetworkType returns 0 and a non-empty "recommend_tag" payload is cached, the cache
        // is rendered and no request is sent. The cached path never reaches onStart, so it sets
        // the loaded state itself. With an empty cache, or any other network type, the request
        // goes out.
        if (Utils.getNetworkType(this) == 0) {
            String strReturn = PreferencesUtils.getSharePreStr(this, "recommend_tag");
            if (strReturn != null && strReturn.length() > 0) {
                loadState(1);
                initRecommend(strReturn);
                return;
            }
        }
        String url = "https://music-api.example/hull.php?act=1";
        Map<String, String> map = new HashMap<String, String>();
        // The parameter map is empty; the only parameter is in the URL query. Results come back
        // through postListener.
        new PostRequest(TAG, this, false).go(postListener, url, map);
    }

    /**
     * Until bFresh is set, onStart shows loading, onError shows the failed state with retry, and
     * onSuccessful shows loaded.
     */
    private PostRequest.PostListener postListener = new PostRequest.PostListener() {

        @Override
        public void onStart() {
            if (!bFresh) {
                loadState(0);
            }
        }

        @Override
        public void onError(String msg) {
            if (!bFresh) {
                loadState(2);
            }
        }

        @Override
        public void onSuccessful(BeanServerReturn beanReturn) {
            if (!bFresh) {
                loadState(1);
            }

            // A null or empty data field leaves the current sections and cache as they are.
            // Otherwise the containers are emptied and the three view fields nulled first, because
            // each create method builds only while its field is null, so without this a new
            // payload would add nothing. The payload is then cached for the getNetworkType 0 path.
            String strReturn = beanReturn.getData();
            if (strReturn != null && strReturn.length() > 0) {
                mTransceiver.removeAllViews();
                mOften.removeAllViews();
                mLike.removeAllViews();

                transceiverView = null;
                oftenView = null;
                likeView = null;

                bFresh = true;
                PreferencesUtils.putSharePre(TabRecommendActivity.this, "recommend_tag", strReturn);
                initRecommend(strReturn);
            }
        }

    };

    private void initRecommend(String str) {
        try {
            // The sections are read in the order style, often, like. A missing key makes map.get
            // return null, and the resulting exception in toString is caught, so the sections
            // after it are not built. For example, a payload without "often" shows the style
            // section only.
            Map<String, Object> map = JSON.parseObject(str, Map.class);
            String josnStyle = map.get("style").toString();
            if (josnStyle != null && josnStyle.length() > 0) {
                List<DianTai> listData = JSON.parseArray(josnStyle, DianTai.class);
                createTransceiver(listData);
            }

            String josnOften = map.get("often").toString();
            if (josnOften != null && josnOften.length() > 0) {
                JSONArray array = new JSONArray(josnOften);
                // Each item's type, pic, pv, t1, t2 and tid come from the keys "class", "pic",
                // "pv", "t1", "t2" and "tid", read through PreferencesUtils.isNull.
                List<Like> listLike = new ArrayList<Like>();
                for (int i = 0; i < array.length(); i++) {
                    Like like = new Like();
                    like.setType(PreferencesUtils.isNull(array.getJSONObject(i), "class"));
                    like.setPic(PreferencesUtils.isNull(array.getJSONObject(i), "pic"));
                    like.setPv(PreferencesUtils.isNull(array.getJSONObject(i), "pv"));
                    like.setT1(PreferencesUtils.isNull(array.getJSONObject(i), "t1"));
                    like.setT2(PreferencesUtils.isNull(array.getJSONObject(i), "t2"));
                    like.setTid(PreferencesUtils.isNull(array.getJSONObject(i), "tid"));
                    listLike.add(like);
                }

                // Two fixed entries of type "2" are inserted at the front after the server items
                // are read: tid "0000" at index 0 and tid "1111" at index 1. Three server items
                // thus become a list of five, with these two first.
                Like like = new Like();
                like.setType("2");
                like.setT1("心动歌曲");
                like.setTid("0000");
                listLike.add(0, like);

                like = new Like();
                like.setType("2");
                like.setT1("我的下载");
                like.setTid("1111");
                listLike.add(1, like);

                createOften(listLike);
            }

            // The like section is read with the same keys as often but gets no fixed entries.
            String josnLike = map.get("like").toString();
            if (josnLike != null && josnLike.length() > 0) {
                JSONArray array = new JSONArray(josnLike);
                List<Like> listLike = new ArrayList<Like>();
                for (int i = 0; i < array.length(); i++) {
                    Like like = new Like();
                    like.setType(PreferencesUtils.isNull(array.getJSONObject(i), "class"));
                    like.setPic(PreferencesUtils.isNull(array.getJSONObject(i), "pic"));
                    like.setPv(PreferencesUtils.isNull(array.getJSONObject(i), "pv"));
                    like.setT1(PreferencesUtils.isNull(array.getJSONObject(i), "t1"));
                    like.setT2(PreferencesUtils.isNull(array.getJSONObject(i), "t2"));
                    like.setTid(PreferencesUtils.isNull(array.getJSONObject(i), "tid"));
                    listLike.add(like);
                }
                createLike(listLike);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Each create method builds its view and adds it to its container only while the field is
     * null. Repeated calls add nothing until onSuccessful clears the field.
     */
    private void createTransceiver(List<DianTai> listData) {
        if (transceiverView == null) {
            transceiverView = new TransceiverView(this, listData);
            transceiverView.setTitle(getString(R.string.common));
            mTransceiver.addView(transceiverView.getView());
        }
    }

    private void createOften(List<Like> listLike) {
        if (oftenView == null) {
            oftenView = new OftenView(this, listLike);
            oftenView.setTitle(getString(R.string.often));
            mOften.addView(oftenView.getView());
        }
    }

    private void createLike(List<Like> listLike) {
        if (likeView == null) {
            likeView = new LikeView(this, listLike);
            likeView.setTitle(getString(R.string.like));
            mLike.addView(likeView.getView());
        }
    }

    /**
     * These three public methods each add a new fragment over R.id.recommaend and record it on the
     * back stack, so onKeyUp can pop it. They return early once the activity is finishing.
     */
    public void allFm() {
        if (isFinishing())
            return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        tx.add(R.id.recommaend, FmFragment.newInstance("", ""));
        tx.addToBackStack(null);
        tx.commitAllowingStateLoss();
    }

    public void startHart() {
        if (isFinishing())
            return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        tx.add(R.id.recommaend, new HeartFragment());
        tx.addToBackStack(null);
        tx.commitAllowingStateLoss();
    }

    public void startDownload() {
        if (isFinishing())
            return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        tx.add(R.id.recommaend, new DownloadFragment());
        tx.addToBackStack(null);
        tx.commitAllowingStateLoss();
    }

    /**
     * The receiver instance is kept in listener so onDestroy can unregister that same object.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("com.elbenia.login.in");
        listener = new LoginListener();
        registerReceiver(listener, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(listener);
    }

    /**
     * A back key release with stacked fragments pops the topmost one and consumes the event. Any
     * other key, or back with an empty stack, goes to getParent(), so this activity expects to run
     * hosted inside another activity.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
            return true;
        }
        return getParent().onKeyUp(keyCode, event);
    }

    /**
     * A login broadcast reloads the payload through loadData. Once bFresh is set, this reload
     * leaves the overlay hidden.
     */
    protected class LoginListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context content, Intent i) {
            if (i.getAction().equals("com.elbenia.login.in")) {
                loadData();
            }
        }

    }

}
