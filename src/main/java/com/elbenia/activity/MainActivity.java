/*
 * Builds the main screen: four tab activities hosted in a TabHost, driven by a custom bar of icon
 * and label pairs, plus a mini player bar. onCreate binds the views, adds the tabs, selects tab 0,
 * hides the player bar, registers the receiver and calls loadHistory, which refills the shared
 * PlayerList from the database when offline or from saved JSON otherwise. Bar clicks call
 * PlayControl, RemoteSong or PlayActivity. The receiver's callbacks read PlayerList's current song
 * to redraw the name, artist, cover, progress and play icon. mLastSong holds a restored song only
 * until the first prepared callback clears it, and play_image and player use it while it is set.
 */
package com.elbenia.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.baidu.mobstat.StatService;
import com.elbenia.PostRequest;
import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.YunApplication;
import com.elbenia.broadcast.PlayerBroadcasetReceiver;
import com.elbenia.db.song.SongDao;
import com.elbenia.entry.BeanServerReturn;
import com.elbenia.entry.Song;
import com.elbenia.service.ElbeniaService;
import com.elbenia.service.PlayControl;
import com.elbenia.service.PlayerList;
import com.elbenia.update.Update;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.utils.RemoteSong;
import com.elbenia.utils.Utils;
import com.elbenia.view.CircleProgressView;

import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Host screen with four embedded tab activities and a mini player bar whose state follows
 * broadcasts from the playback service. Destroying this activity also stops ElbeniaService.
 */
public class MainActivity extends TabActivity {

    /**
     * Used only by the cover URL log in onPlayPrepared.
     */
    private final String TAG = MainActivity.class.getName();

    @Bind(R.id.tab_image_first)
    ImageView mImageFirst;

    @Bind(R.id.tab_image_second)
    ImageView mImageSecond;

    @Bind(R.id.tab_image_third)
    ImageView mImageThird;

    @Bind(R.id.tab_image_fourth)
    ImageView mImageFourth;

    @Bind(R.id.tab_text_first)
    TextView mTextFirst;

    @Bind(R.id.tab_text_second)
    TextView mTextSecond;

    @Bind(R.id.tab_text_third)
    TextView mTextThird;

    @Bind(R.id.tab_text_fourth)
    TextView mTextFourth;

    @Bind(R.id.progress)
    CircleProgressView mProgress;

    @Bind(R.id.player_img)
    ImageView mSongImage;

    @Bind(R.id.song_name)
    TextView mSongNameTextView;

    @Bind(R.id.song_singer)
    TextView mSongSingerTextView;

    @Bind(R.id.player_like)
    ImageView mSongLikeImage;

    @Bind(R.id.player_play)
    ImageView mPlayImage;

    @Bind(R.id.blur)
    ImageView mBlur;

    /**
     * The mini player bar. It is hidden in onCreate and shown once a song is restored or prepared.
     */
    private View playerView;

    /**
     * Index 0-3 of the selected tab. The tab handlers compare against it to skip reselection, and
     * onResume applies it again.
     */
    private int mCursel = 0;

    private TabHost tabHost;

    /**
     * Song restored by loadHistory. It is set to null in onPlayPrepared, after which play taps and
     * the full player rely on PlayerList instead.
     */
    private Song mLastSong;

    private RemoteImage remoteImage;

    /**
     * Time of the last accepted next tap. Its initial value of 0 lets the first tap through at
     * once.
     */
    private long mClickLong;

    /**
     * A status other than 1 shows the server message and leaves the heart as it is. Otherwise data
     * is parsed as a JSON object and enjoy_status picks the heart state. A missing key becomes the
     * string "null" through String.valueOf, which unselects the heart.
     */
    private PostRequest.PostListener likeListener = new PostRequest.PostListener() {
        @Override
        public void onError(String msg) {
            PreferencesUtils.showMsg(MainActivity.this, msg);
        }

        @Override
        public void onSuccessful(BeanServerReturn value) {
            if (value.getStatus() != 1) {
                PreferencesUtils.showMsg(MainActivity.this, value.getMsg());
                return;
            }
            String content = value.getData();
            Map<String, Object> map = JSON.parseObject(content, Map.class);
            String enjoyStatus = String.valueOf(map.get("enjoy_status"));
            if (enjoyStatus.equals("1")) {
                mSongLikeImage.setSelected(true);
            } else {
                mSongLikeImage.setSelected(false);
            }
        }
    };

    private boolean bPrompt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind must run after setContentView, because the bound views are looked up in
        // the inflated layout.
        setContentView(R.layout.activity_main_yun);
        ButterKnife.bind(this);
        // tabHost must be set before addChildTab and setImgBk, since both use it.
        tabHost = getTabHost();
        addChildTab(0, "recommend", TabRecommendActivity.class);
        addChildTab(1, "songSheet", TabSongSheetActivity.class);
        addChildTab(2, "search", TabSearchActivity.class);
        addChildTab(3, "myself", TabMySelfActivity.class);
        // Selects the first tab and paints the tab bar before anything is restored.
        setImgBk(0);
        playerView = findViewById(R.id.player);
        playerView.setVisibility(View.GONE);
        remoteImage = new RemoteImage(this);
        remoteImage.initOptionTwo(R.mipmap.play_default);
        //注册广播
        mPlayerBroadcasetReceiver.register(this);
        //恢复上次的历史音乐
        loadHistory();
        //检测版本
        Update update = new Update(this,false);
        update.check();
    }

    /**
     * Offline (network type 0), the songs marked History "TRUE" are read from the database.
     * Online, the last song and its list are parsed from preferences JSON. Either way the current
     * play id is reset and PlayerList is replaced before the bar is filled in. Any exception,
     * including a parse failure, skips the rest of the restore silently, and the bar stays hidden
     * if the failure comes before it is shown.
     */
    private void loadHistory() {
        try {
            if (Utils.getNetworkType(this) == 0) {  //目前无网络，则从数据库读取历史记录恢复
                SongDao songDao = YunApplication.instance().getDaoSession().getSongDao();
                QueryBuilder<Song> builder = songDao.queryBuilder().where(SongDao.Properties.History.eq("TRUE"));
                Query<Song> query = builder.build();
                List<Song> songList = query.list();
                if (songList != null && songList.size() > 0) {
                    // The list is reversed so that the last stored row comes first. For example, a
                    // query result of [A, B, C] becomes [C, B, A], so C is shown as the last song
                    // and PlayerList gets that reversed order.
                    Collections.reverse(songList);
                    mLastSong = songList.get(0);
                    YunApplication.instance().setCurPlayId("");     //播歌曲列表数据进行重置播放
                    PlayerList.instance().clear();
                    PlayerList.instance().addAll(songList);
                }
            } else {
                String lastSongStr = PreferencesUtils.getSharePreStr(this, "last_song_tag");
                // With no saved last song nothing is restored, even if a saved list exists.
                if (lastSongStr == null || lastSongStr.length() == 0) {
                    return;
                }
                mLastSong = JSON.parseObject(lastSongStr, Song.class);
                lastSongStr = PreferencesUtils.getSharePreStr(this, "last_sheet_tag");
                List<Song> songs = null;
                if (lastSongStr != null && lastSongStr.length() > 0) {
                    songs = JSONArray.parseArray(lastSongStr, Song.class);
                }
                // When no list was saved, PlayerList keeps its contents but the last song is still
                // shown in the bar.
                if (songs != null) {
                    YunApplication.instance().setCurPlayId("");     //播歌曲列表数据进行重置播放
                    PlayerList.instance().clear();
                    PlayerList.instance().addAll(songs);
                }
            }
            if (mLastSong != null) {
                mSongNameTextView.setText(mLastSong.getTitle());
                mSongSingerTextView.setText(mLastSong.getArtname());
                mProgress.setProgress(mLastSong.getCurrent());
                mProgress.setMaxProgress(mLastSong.getDuration());
                remoteImage.displayImage(mLastSong.getAlbpic(), mSongImage);
                playerView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Each tab handler returns early when its tab is already selected, so setCurrentTab and the
     * repaint run only on a real change.
     */
    @OnClick(R.id.tab_first)
    void first() {
        if (mCursel == 0) {
            return;
        }
        setImgBk(0);
    }

    @OnClick(R.id.tab_second)
    void second() {
        if (mCursel == 1) {
            return;
        }
        setImgBk(1);
    }

    @OnClick(R.id.tab_third)
    void third() {
        if (mCursel == 2) {
            return;
        }
        setImgBk(2);
    }

    @OnClick(R.id.tab_fourth)
    void fourth() {
        if (mCursel == 3) {
            return;
        }
        setImgBk(3);
    }


    /**
     * When PlayerList has no current song but a restored one exists, that song is started with
     * PlayControl.play. Otherwise the button's selected state, which the receiver keeps true while
     * playing, chooses between pause and replay. The choice is recorded as active_pause. If both
     * songs are null, the else branch still runs.
     */
    @OnClick(R.id.player_play)
    void play_image() {
        Song song = PlayerList.instance().getCurrentSong();
        if (song == null && mLastSong != null) {        //当前为空，上次有播放记录
            PlayControl.play(this, mLastSong);
        } else {
            if (mPlayImage.isSelected()) {
                PreferencesUtils.putSharePre(this, "active_pause", true);
                PlayControl.pause(this);
            } else {
                PreferencesUtils.putSharePre(this, "active_pause", false);
                PlayControl.replay(this);
            }
        }
    }

    /**
     * This is a 2000 ms throttle. With taps at 5000, 6500 and 7000 ms, the first and last are
     * accepted: 6500 - 5000 = 1500 is too soon, and 7000 - 5000 = 2000 passes.
     */
    @OnClick(R.id.player_next)
    void next() {
        if (System.currentTimeMillis() - mClickLong >= 2000) {
            mClickLong = System.currentTimeMillis();
            PlayControl.next(this);
        }
    }

    @OnClick(R.id.player_like)
    void player_like() {
        // Does nothing without a current song. Sends "0" (unlike) when the heart is selected and
        // "1" otherwise, and flips the heart to match until the reply sets it.
        Song song = PlayerList.instance().getCurrentSong();
        if (song != null) {
            if (mSongLikeImage.isSelected()) {
                mSongLikeImage.setSelected(false);
                new RemoteSong(this).likeOrHateSong("0", mSongLikeImage, true);
            } else {
                mSongLikeImage.setSelected(true);
                new RemoteSong(this).likeOrHateSong("1", mSongLikeImage, true);
            }
        }
    }

    /**
     * The restored song is passed only while mLastSong is set. After the first prepared broadcast,
     * PlayActivity receives no lastSong extra.
     */
    @OnClick(R.id.player)
    void player() {
        Intent intent = new Intent(this, PlayActivity.class);
        if (mLastSong != null) {
            intent.putExtra("lastSong", mLastSong);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.activity_open, 0);
    }

    /**
     * 添加Tab
     */
    private void addChildTab(int index, String strTitle, Class<?> class1) {
        // The index extra tells each tab activity its position, and strTitle serves as both the
        // tab tag and the indicator label.
        Intent intent = new Intent();
        intent.putExtra("index", index);
        intent.setClass(this, class1);
        TabHost.TabSpec spec = tabHost.newTabSpec(strTitle);
        spec.setIndicator(strTitle, null);
        spec.setContent(intent);
        tabHost.addTab(spec);
    }

    /**
     * 图片资源设置
     */
    private void setImgBk(int cursel) {
        // mCursel is stored before switching, so onResume can apply it again. The chosen tab gets
        // its "_n" icon and the selected text color, and the others get "_p" and the normal color.
        // A value outside 0-3 still switches the tab but leaves the bar unpainted.
        mCursel = cursel;
        tabHost.setCurrentTab(mCursel);
        switch (cursel) {
            case 0:
                mImageFirst.setImageResource(R.mipmap.tab_first_n);
                mImageSecond.setImageResource(R.mipmap.tab_second_p);
                mImageThird.setImageResource(R.mipmap.tab_third_p);
                mImageFourth.setImageResource(R.mipmap.tab_fourth_p);
                mTextFirst.setTextColor(getResources().getColor(R.color.colorTabTextSelected));
                mTextSecond.setTextColor(getResources().getColor(R.color.colorTabTextNormal));
                mTextThird.setTextColor(getResources().getColor(R.color.colorTabTextNormal));
                mTextFourth.setTextColor(getResources().getColor(R.color.colorTabTextNormal));
                break;
            case 1:
                mImageFirst.setImageResource(R.mipmap.tab_first_p);
                mImageSecond.setImageResource(R.mipmap.tab_second_n);
                mImageThird.setImageResource(R.mipmap.tab_third_p);
                mImageFourth.setImageResource(R.mipmap.tab_fourth_p);
                mTextFirst.setTextColor(getResources().getColor(R.color.colorTabTextNormal));
                mTextSecond.setTextColor(getResources().getColor(R.color.colorTabTextSelected));
                mTextThird.setTextColor(getResources().getColor(R.color.colorTabTextNormal));
                mTextFourth.setTextColor(getResources().getColor(R.color.colorTabTextNormal));
                break;
            case 2:
                mImageFirst.setImageResource(R.mipmap.tab_first_p);
                mImageSecond.setImageResource(R.mipmap.tab_second_p);
                mImageThird.setImageResource(R.mipmap.tab_third_n);
                mImageFourth.setImageResource(R.mipmap.tab_fourth_p);
                mTextFirst.setTextColor(getResources().getColor(R.color.colorTabTextNormal));
                mTextSecond.setTextColor(getResources().getColor(R.color.colorTabTextNormal));
                mTextThird.setTextColor(getResources().getColor(R.color.colorTabTextSelected));
                mTextFourth.setTextColor(getResources().getColor(R.color.colorTabTextNormal));
                break;
            case 3:
                mImageFirst.setImageResource(R.mipmap.tab_first_p);
                mImageSecond.setImageResource(R.mipmap.tab_second_p);
                mImageThird.setImageResource(R.mipmap.tab_third_p);
                mImageFourth.setImageResource(R.mipmap.tab_fourth_n);
                mTextFirst.setTextColor(getResources().getColor(R.color.colorTabTextNormal));
                mTextSecond.setTextColor(getResources().getColor(R.color.colorTabTextNormal));
                mTextThird.setTextColor(getResources().getColor(R.color.colorTabTextNormal));
                mTextFourth.setTextColor(getResources().getColor(R.color.colorTabTextSelected));
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
        // Repaints the tab bar for the stored selection each time the screen returns to the
        // foreground.
        setImgBk(mCursel);
    }

    /**
     * Time of the last back press that showed the exit prompt.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // A back press more than 2000 ms after the previous prompt shows the prompt again and
        // consumes the key. A press within 2000 ms finishes the activity and falls through to
        // super. For example, with presses at 10000 and 11500 ms, the second one exits.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                long secondTime = System.currentTimeMillis();
                if (secondTime - firstTime > 2000) {
                    Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    firstTime = secondTime;
                    return true;
                } else {
                    finish();
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered before the service is stopped, so the activity stops
        // listening before playback ends.
        mPlayerBroadcasetReceiver.unregister();
        Intent intent = new Intent(this, ElbeniaService.class);
        stopService(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    /**
     * Callbacks that need song data read PlayerList's current song and do nothing when there is
     * none. Pause, stop and restart only set the play icon. mPlayImage's selected state is true
     * exactly while the last callback reported playing, and play_image reads it.
     */
    private PlayerBroadcasetReceiver mPlayerBroadcasetReceiver = new PlayerBroadcasetReceiver() {

        @Override
        public void onPlayPrepared() {
            Song song = PlayerList.instance().getCurrentSong();
            if (song != null) {
                // Clearing the restored song hands play taps and the full player over to
                // PlayerList.
                mLastSong = null;
                playerView.setVisibility(View.VISIBLE);
                // A newly prepared song starts at zero progress, with the play icon shown and the
                // heart unselected.
                mProgress.setProgress(0);
                mProgress.setMaxProgress(song.getDuration());
                remoteImage.displayImage(song.getAlbpic(), mSongImage);
                Log.i(TAG, song.getAlbpic());
                mSongNameTextView.setText(song.getTitle());
                mSongSingerTextView.setText(song.getArtname());
                mPlayImage.setSelected(false);
                mPlayImage.setImageResource(R.drawable.player_tab_play);
                mSongLikeImage.setSelected(false);
            }
        }

        @Override
        public void onPlayStart() {
            Song song = PlayerList.instance().getCurrentSong();
            if (song != null) {
                // The position is narrowed to int for the progress view, while the maximum is
                // updated on every tick.
                long curPosition = song.getCurrent();
                mProgress.setProgress((int) curPosition);
                mProgress.setMaxProgress(song.getDuration());
                remoteImage.displayImage(song.getAlbpic(), mSongImage);
                mSongNameTextView.setText(song.getTitle());
                mSongSingerTextView.setText(song.getArtname());
                mPlayImage.setSelected(true);
                mPlayImage.setImageResource(R.drawable.player_tab_pause);
            }
        }

        @Override
        public void onPlayPause() {
            mPlayImage.setSelected(false);
            mPlayImage.setImageResource(R.drawable.player_tab_play);
        }

        @Override
        public void onPlayStop() {
            mPlayImage.setSelected(false);
            mPlayImage.setImageResource(R.drawable.player_tab_play);
        }

        @Override
        public void onPlayRestart() {
            mPlayImage.setSelected(true);
            mPlayImage.setImageResource(R.drawable.player_tab_pause);
        }

        @Override
        public void onPlayInterval() {
            Song song = PlayerList.instance().getCurrentSong();
            if (song != null) {
                long curPosition = song.getCurrent();
                mProgress.setProgress((int) curPosition);
                mProgress.setMaxProgress(song.getDuration());
                mPlayImage.setSelected(true);
                mPlayImage.setImageResource(R.drawable.player_tab_pause);
            }
        }

        @Override
        public void onPlayComplete() {
            // Completion empties the progress, name and artist, but the bar stays visible with its
            // cover.
            mProgress.setProgress(0);
            mProgress.setMaxProgress(0);
            mSongNameTextView.setText("");
            mSongSingerTextView.setText("");
            mPlayImage.setSelected(false);
            mPlayImage.setImageResource(R.drawable.player_tab_play);
        }

    };

}
