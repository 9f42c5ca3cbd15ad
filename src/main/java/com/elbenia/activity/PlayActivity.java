/*
 * Runs the now-playing screen: it shows the current song from the PlayerList singleton and keeps
 * the play button, seek bar and time labels in step with player broadcasts. Taps become
 * PlayControl calls or service intents. onCreate binds views, builds a two-page pager, registers
 * the player and network receivers and fills the screen through onPrepared, which onPlayPrepared
 * also calls. onPrepared takes the song's Detail from a local table, or on a miss by a POST whose
 * stored reply is applied the same way, so lyrics and like/hate state both flow through
 * updateByDetail. The play button's selected flag serves as the playing state that play_image
 * reads.
 */
package com.elbenia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.elbenia.MyDownLoad;
import com.elbenia.PostRequest;
import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.YunApplication;
import com.elbenia.adapter.StatusAdapter;
import com.elbenia.broadcast.PlayerBroadcasetReceiver;
import com.elbenia.broadcast.WifiBroadcastAdapter;
import com.elbenia.db.song.DetailDao;
import com.elbenia.db.song.SongDao;
import com.elbenia.entry.BeanServerReturn;
import com.elbenia.entry.Comment;
import com.elbenia.entry.Detail;
import com.elbenia.entry.Lyric;
import com.elbenia.entry.Song;
import com.elbenia.frament.LyricFragment;
import com.elbenia.frament.PlayFragment;
import com.elbenia.service.ElbeniaService;
import com.elbenia.service.PlayControl;
import com.elbenia.service.PlayerList;
import com.elbenia.utils.LyrcUtil;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.utils.RemoteSong;
import com.elbenia.utils.Utils;
import com.elbenia.view.MenuPopWindow;
import com.elbenia.view.PlayListPopWindow;
import com.elbenia.view.SharePopWindow;

import de.greenrobot.dao.query.Query;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayActivity extends FragmentActivity {

    /**
     * Used as the log tag and passed to every PostRequest created here.
     */
    private final String TAG = PlayActivity.class.getName();

    @Bind(R.id.net_status)
    TextView mNetStatus;
    @Bind(R.id.seeker)
    SeekBar mSeekBar;
    @Bind(R.id.viewPager)
    ViewPager mViewPager;
    @Bind(R.id.dot1)
    ImageView mDot1;
    @Bind(R.id.playMode)
    ImageView mPlayModeImage;
    @Bind(R.id.dot2)
    ImageView mDot2;
    @Bind(R.id.song_name)
    TextView mSongNameTextView;
    @Bind(R.id.song_singer)
    TextView mSongSingerTextView;
    @Bind(R.id.current_time)
    TextView mCurTimeTextView;
    @Bind(R.id.total_time)
    TextView mTotalTimeTextView;
    @Bind(R.id.play_status)
    TextView mPlayStatusTextView;
    @Bind(R.id.play_image)
    ImageView mPlayImage;
    @Bind(R.id.like)
    ImageView mLikeImage;
    @Bind(R.id.hate)
    ImageView mHateImage;
    @Bind(R.id.blur)
    ImageView mBlur;
    @Bind(R.id.download)
    ImageView mDownload;


    /**
     * Holds the two pager pages: the play page at index 0 and the lyric page at index 1.
     */
    private StatusAdapter mAdaper;
    private LyricFragment lyricFragment;
    /**
     * Only page selection matters here: it moves the highlighted dot under the pager.
     */
    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int i) {

        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            updateStatus(i);
        }
    };
    /**
     * Song passed in through the "lastSong" extra. It is used when PlayerList has no current song
     * and is cleared after play_image starts it.
     */
    private Song mLastSong;
    /**
     * Time of the last accepted next tap, starting at 0 so the first tap always goes through.
     */
    private long mClickLong;
    /**
     * Maps each player state broadcast onto the controls. States that mean playing mark mPlayImage
     * selected, and pause, stop, complete and prepare clear it. play_image relies on that flag.
     */
    private PlayerBroadcasetReceiver mPlayerBroadcasetReceiver = new PlayerBroadcasetReceiver() {

        @Override
        public void onPlayStart() {
            // Every handler that reads the current song checks it first and leaves the UI
            // unchanged when there is none.
            if (PlayerList.instance().getCurrentSong() != null) {
                Song song = PlayerList.instance().getCurrentSong();
                mPlayImage.setSelected(true);
                mPlayImage.setImageResource(R.mipmap.e16);
                mSeekBar.setMax(song.getDuration());
                // Secondary progress shows the buffered share of the track. For example, duration
                // 200000 at percent 25 gives 200000 * 25 / 100 = 50000.
                long proo = song.getDuration() * song.getPercent() / 100;
                mSeekBar.setSecondaryProgress((int) proo);

                long pro = song.getCurrent();
                mSeekBar.setProgress((int) pro);
                String text = PreferencesUtils
                        .formatLongTime(song.getCurrent());
                mCurTimeTextView.setText(text);
                text = PreferencesUtils.formatLongTime(song.getDuration());
                mTotalTimeTextView.setText(text);
            }
        }

        @Override
        public void onPlayRestart() {
            mPlayImage.setSelected(true);
            mPlayImage.setImageResource(R.mipmap.e16);
        }

        @Override
        public void onPlayPause() {
            // Pause and stop share the same icon and flag. Only complete uses e12 and resets the
            // bar.
            mPlayImage.setSelected(false);
            mPlayImage.setImageResource(R.mipmap.e13);
        }

        @Override
        public void onPlayStop() {
            mPlayImage.setSelected(false);
            mPlayImage.setImageResource(R.mipmap.e13);
        }

        @Override
        public void onPlayComplete() {
            mPlayImage.setImageResource(R.mipmap.e12);
            mPlayImage.setSelected(false);
            // A max of 0 empties the seek bar until the next song sets a new max.
            mSeekBar.setMax(0);
            mSeekBar.setProgress(0);
            mSeekBar.setSecondaryProgress(0);
            mCurTimeTextView.setText("00:00");
            mTotalTimeTextView.setText("00:00");
        }

        @Override
        public void onPlayError() {
        }

        @Override
        public void onPlayBufferingUpdate() {
            if (PlayerList.instance().getCurrentSong() != null) {
                Song song = PlayerList.instance().getCurrentSong();
                long proo = song.getDuration() * song.getPercent() / 100;
                mSeekBar.setSecondaryProgress((int) proo);
            }
        }

        @Override
        public void onPlayPrepared() {
            // Called once by hand from onCreate as well, so an already prepared song shows up as
            // soon as the screen opens.
            if (PlayerList.instance().getCurrentSong() != null) {
                Song song = PlayerList.instance().getCurrentSong();
                onPrepared(song);
            }
        }


        @Override
        public void onPlayInterval() {
            // Each periodic tick moves the thumb and current time and marks the button as playing.
            // A screen opened mid-play therefore catches up on the next tick.
            if (PlayerList.instance().getCurrentSong() != null) {
                Song song = PlayerList.instance().getCurrentSong();
                long pro = song.getCurrent();
                mSeekBar.setProgress((int) pro);
                mPlayImage.setImageResource(R.mipmap.e16);
                mPlayImage.setSelected(true);
                String text = PreferencesUtils
                        .formatLongTime(song.getCurrent());
                mCurTimeTextView.setText(text);
                text = PreferencesUtils.formatLongTime(song.getDuration());
                mTotalTimeTextView.setText(text);
            }
        }

    };
    private WifiBroadcastAdapter mWifiBroadcastAdapter;
    private PlayListPopWindow mPopWindow;
    /**
     * Latest seek bar value, sent to the service on release. It is updated on every change,
     * including ones made by setProgress.
     */
    private int mProgress;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        // Has to follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);
        // Clears the SeekBar's default padding.
        mSeekBar.setPadding(0, 0, 0, 0);
        initView();
        // Highlights the dot for page 0, the page the pager opens on.
        updateStatus(0);
        mWifiBroadcastAdapter = new WifiBroadcastAdapter(this, netChangeListener);
        // Registration comes before the manual onPlayPrepared call, so broadcasts sent after this
        // point also update the screen.
        mPlayerBroadcasetReceiver.register(this);
        mPlayerBroadcasetReceiver.onPlayPrepared();
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mProgress = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // One seek is sent per drag, on release. The "seek" extra key must match what
                // ElbeniaService reads for this action.
                Intent it = new Intent(PlayActivity.this, ElbeniaService.class);
                it.setAction("com.elbenia.yun.excue.seek");
                it.putExtra("seek", mProgress);
                startService(it);
            }
        });

        // When the caller passed a last song, it takes priority over PlayerList's current song for
        // the labels and artwork shown first.
        mLastSong = (Song) getIntent().getSerializableExtra("lastSong");
        if (mLastSong != null) {
            onPrepared(mLastSong);
        } else {
            onPrepared(PlayerList.instance().getCurrentSong());
        }
    }

    /**
     * The adapter is attached before the fragments are added, so notifyDataSetChanged is needed
     * for the pager to see both pages.
     */
    private void initView() {
        mAdaper = new StatusAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdaper);
        mAdaper.addFrament(PlayFragment.newInstance("", ""));
        mAdaper.addFrament(LyricFragment.newInstance("", ""));
        // A limit of 2 keeps both pages alive while the user swipes between them.
        mViewPager.setOffscreenPageLimit(2);
        mAdaper.notifyDataSetChanged();
        mViewPager.setOnPageChangeListener(onPageChangeListener);
        // model_play is treated as 0 or anything else, and each case has its own icon. playMode
        // flips it between 0 and 1.
        int model = PreferencesUtils.getSharePreInt(this, "model_play");
        if (model == 0) {
            mPlayModeImage.setImageResource(R.mipmap.e0);
        } else {
            mPlayModeImage.setImageResource(R.mipmap.e1);
        }
    }

    /**
     * Index 0 highlights dot1 and index 1 highlights dot2. Any other index leaves both dots
     * unchanged.
     */
    private void updateStatus(int i) {
        switch (i) {
            case 0:
                mDot1.setImageResource(R.mipmap.player_progress_thumb);
                mDot2.setImageResource(R.mipmap.dot2);
                break;
            case 1:
                mDot1.setImageResource(R.mipmap.dot2);
                mDot2.setImageResource(R.mipmap.player_progress_thumb);
                break;
        }
    }

    @OnClick(R.id.back)
    void back() {
        finish();
        // Called straight after finish so the close animation replaces the default exit
        // transition.
        overridePendingTransition(R.anim.activity_close, 0);
    }

    @OnClick(R.id.share)
    void share() {
        // The popup is created on first use and reused afterwards, so its onTypeSel callback is
        // set only once.
        if (sharePopWindow == null) {
            sharePopWindow = new SharePopWindow(this, onTypeSel);
        }
        sharePopWindow.showAtLocation((View) findViewById(R.id.player_root), Gravity.BOTTOM, 0, 0);
    }


    @OnClick(R.id.download)
    void download() {
        // Does nothing when no song is current.
        if (PlayerList.instance().getCurrentSong() != null) {
            Song song = PlayerList.instance().getCurrentSong();
            MyDownLoad.instance().download(song);
        }

    }


    @OnClick(R.id.menu)
    void menu() {
        Intent it = new Intent(this, SettingActivity.class);
        // Request code 100. onActivityResult only passes the result to the superclass.
        startActivityForResult(it, 100);
    }

    /**
     * 播放按钮
     */
    @OnClick(R.id.play_image)
    void play_image() {
        // Three cases: no current song but a saved last song starts that song, and otherwise the
        // button's selected flag picks pause or replay. "active_pause" stores whether the user
        // chose the pause.
        Song song = PlayerList.instance().getCurrentSong();
        if (song == null && mLastSong != null) {
            PlayControl.play(this, mLastSong);
            mLastSong = null;
        } else {
            // A selected button means the last player broadcast reported playing, so the tap
            // pauses.
            if (mPlayImage.isSelected()) {
                PreferencesUtils.putSharePre(this, "active_pause", true);
                PlayControl.pause(this);
            } else {
                PreferencesUtils.putSharePre(this, "active_pause", false);
                PlayControl.replay(this);
            }
        }
    }

    private MenuPopWindow menuPopWindow;

    /**
     * 打开菜单
     */
    @OnClick(R.id.open_play_list)
    void open_play_list() {
        // Built once and reused, and it is given the current song each time it opens.
        if (menuPopWindow == null) {
            menuPopWindow = new MenuPopWindow(this, onMenuSel);
        }
        menuPopWindow.showAtLocation(findViewById(R.id.player_root), Gravity.BOTTOM, 0, 0, PlayerList.instance().getCurrentSong());

    }

    /**
     * 下一个 加防止暴击
     */
    @OnClick(R.id.next)
    void next() {
        // Drops taps that come within 2000 ms of the last accepted one. With mClickLong at 9000
        // and the time now 10500, the gap is 1500, so the tap is ignored and mClickLong stays at
        // 9000.
        if (System.currentTimeMillis() - mClickLong >= 2000) {
            mClickLong = System.currentTimeMillis();
            PlayControl.next(this);
        }
    }

    @OnClick(R.id.playMode)
    void playMode() {
        // Any stored value other than 0 switches back to 0, so the setting always ends up as 0 or
        // 1.
        int model = PreferencesUtils
                .getSharePreInt(this, "model_play");
        if (model == 0) {
            PreferencesUtils.putSharePre(this, "model_play", 1);
            PreferencesUtils.showMsg(this, "已切换到随机模式");
            mPlayModeImage.setImageResource(R.mipmap.e1);
        } else {
            PreferencesUtils.putSharePre(this, "model_play", 0);
            PreferencesUtils.showMsg(this, "已切换到顺序模式");
            mPlayModeImage.setImageResource(R.mipmap.e0);
        }
    }

    @OnClick(R.id.like)
    void like() {
        // Flips the icon at once. A successful reply then sets both like and hate from the
        // server's enjoy_status through LikeListener.
        if (mLikeImage.isSelected()) {
            mLikeImage.setSelected(false);
        } else {
            mLikeImage.setSelected(true);
        }
        // "1" is sent for like and "-1" for hate, the values of enjoy_status in the reply.
        likeOrHateSong("1");
    }

    @OnClick(R.id.hate)
    void hate() {
        // Mirrors like(), but sends "-1".
        if (mHateImage.isSelected()) {
            mHateImage.setSelected(false);
        } else {
            mHateImage.setSelected(true);
        }
        likeOrHateSong("-1");
    }

    @Override
    public void onDestroy() {
        // Releases both receivers registered in onCreate, so no callback reaches this activity's
        // views after it is destroyed.
        super.onDestroy();
        mPlayerBroadcasetReceiver.unregister();
        mWifiBroadcastAdapter.unregisterBroadcast();
    }

    /**
     * Resets the screen for a new song: labels, a paused play button, seek bar limits and "00:00"
     * times, which onPlayStart or onPlayInterval later replace. It also starts the detail load,
     * the artwork and the download icon. A null song leaves everything as it was.
     */
    private void onPrepared(Song song) {
        if (song != null) {
            mSongNameTextView.setText(song.getTitle());
            String sing = song.getArtname();
            // An empty artist name shows the fixed placeholder between dashes instead.
            if (sing.length() > 0) {
                mSongSingerTextView.setText("—" + sing + "—");
            } else {
                mSongSingerTextView.setText("—未知—");
            }
            mPlayImage.setSelected(false);
            mPlayImage.setImageResource(R.mipmap.e13);
            mSeekBar.setMax(song.getDuration());
            long proo = song.getDuration() * song.getPercent() / 100;
            mSeekBar.setSecondaryProgress((int) proo);
            long pro = song.getCurrent();
            mSeekBar.setProgress((int) pro);
            mCurTimeTextView.setText("00:00");
            mTotalTimeTextView.setText("00:00");
            // Lyrics and like/hate state arrive later through updateByDetail, not in this call.
            loadDetai(song.getSonid());
            // Any failure while loading the artwork is ignored, and mBlur keeps its previous
            // image.
            try {
                RemoteImage.getInstance().displayBitmp(song.getAlbpic(), mBlur, this);
            } catch (Exception e) {
            }

            // unique() returns null when no local Song row has this id. A missing row and a row
            // not marked downloaded both show the plain icon.
            Query<Song> query = YunApplication.instance().getDaoSession().getSongDao().queryBuilder().where(SongDao.Properties.Sonid.eq(song.getSonid())).build();
            Song s = query.unique();
            if (s != null && s.getDownload()) {
                mDownload.setImageResource(R.drawable.button_download_already);
            } else {
                mDownload.setImageResource(R.drawable.button_comment);
            }
        }
    }

    private void loadDetai(String id) {
        // Looks in the local Detail table first, so only the first view of a song needs the
        // network.
        Query<Detail> query = YunApplication.instance().getDaoSession().getDetailDao().queryBuilder().where(DetailDao.Properties.Sonid.eq(id)).build();
        final Detail d = query.unique();
        if (d != null) {
            Handler mHandler = new Handler();
            // The cached detail is applied 1000 ms later on the thread that created this Handler,
            // not straight away.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    updateByDetail(d);
                }
            }, 1000);
        } else {
            String url = "https://api.music-site.example/song/detail";
            Map<String, String> param = new HashMap<String, String>();
            param.put("sonid", id);
            // getSongListener stores the reply, so the next load of this song takes the cached
            // path above.
            new PostRequest(TAG, this, false).go(getSongListener, url, param);
        }
    }

    /**
     * Turns a Detail into lyrics and like/hate state. It is reached both from the cached path in
     * loadDetai and from getSongListener after a fetch.
     */
    private void updateByDetail(Detail t) {
        try {
            // Lyrics are keyed by the detail's song id. Any exception here also skips the
            // like/hate update below.
            List<Lyric> lyrcs = new LyrcUtil(t.getSonid()).readLRC(t.getLyricii());
            likeOrHate(t.getEnjoy());
            // The lyric broadcast goes out only when parsing gave at least one line. An empty or
            // null result sends nothing.
            if (lyrcs != null && lyrcs.size() > 0) {
                Intent it = new Intent("com.elbenia.lyric");
                it.putExtra("list", (Serializable) lyrcs);
                sendBroadcast(it);
            }
        } catch (Exception e) {
        }
    }


    /**
     * Handles the reply to a like or hate request. The server's message is always shown, and the
     * icons change only when status is 1.
     */
    class LikeListener extends PostRequest.PostListener {

        @Override
        public void onSuccessful(BeanServerReturn b) {
            PreferencesUtils.showMsg(PlayActivity.this, b.getMsg());
            if (b.getStatus() == 1) {
                String data = b.getData();
                // The data string is parsed as a map, and enjoy_status goes through String.valueOf
                // so a numeric or text value both reach Integer.valueOf.
                String status = String.valueOf(JSON
                        .parseObject(data, Map.class).get("enjoy_status"));
                likeOrHate(Integer.valueOf(status));
            }
        }

        @Override
        public void onError(String error) {
            PreferencesUtils.showMsg(PlayActivity.this, error);
        }
    }

    /**
     * Nothing is sent when no song is current. A new LikeListener is made for each request.
     */
    private void likeOrHateSong(String enter) {
        Song song = PlayerList.instance().getCurrentSong();
        if (song != null) {
            String url = "https://api.music-site.example/song/enjoy";
            Map<String, String> param = new HashMap<String, String>();
            param.put("sonid", song.getSonid());
            param.put("enjoy", enter);
            new PostRequest(TAG, this, false).go(new LikeListener(), url, param);
        }
    }

    private void getComment() {

    }

    /**
     * On a successful fetch, the detail is parsed and stored with insertOrReplace, so a repeated
     * fetch for the same id overwrites the old row, and it is then applied to the screen. A parse
     * or storage failure is ignored and nothing is applied.
     */
    private PostRequest.PostListener getSongListener = new PostRequest.PostListener() {
        @Override
        public void onError(String error) {

        }

        @Override
        public void onSuccessful(BeanServerReturn b) {
            Log.i(TAG, b.getData());
            try {
                Detail user = JSON.parseObject(b.getData(), Detail.class);
                YunApplication.instance().getDaoSession().getDetailDao().insertOrReplace(user);
                updateByDetail(user);
            } catch (Exception e) {
                e.getMessage();
            }
        }
    };
    private PostRequest.PostListener commentListener = new PostRequest.PostListener() {
        @Override
        public void onSuccessful(BeanServerReturn b) {
            try {
                Log.i(TAG, b.getData());
                List<Comment> list = JSON.parseArray(b.getData(), Comment.class);
                if (list != null && list.size() != 0) {
                    Intent it = new Intent(PlayActivity.this, CommentActivity.class);
                    it.putExtra("song", (Serializable) PlayerList.instance().getCurrentSong());
                    it.putExtra("list", (Serializable) list);
                    startActivity(it);
                }
            } catch (Exception e) {

            }
        }


        @Override
        public void onError(String error) {
            PreferencesUtils.showMsg(PlayActivity.this, error);
            if (PlayerList.instance().getCurrentSong() != null) {
                Song song = PlayerList.instance().getCurrentSong();
                Intent it = new Intent(PlayActivity.this,
                        EditCommentActivity.class);
                it.putExtra("id", song.getSonid());
                it.putExtra("type", 0);
                startActivity(it);
            }
        }
    };

    private PostRequest.PostListener hitListener = new PostRequest.PostListener() {

        @Override
        public void onSuccessful(BeanServerReturn b) {
            try {
                Log.i(TAG, b.getData());
                Map<String, Integer> map = JSON.parseObject(b.getData(),
                        Map.class);
                map.get("enjoy_num").intValue();
                int enjoy_status = map.get("enjoy_status").intValue();
                map.get("notenjoy_num").intValue();
                likeOrHate(enjoy_status);
            } catch (Exception e) {

            }
        }

        @Override
        public void onError(String error) {
            PreferencesUtils.showMsg(PlayActivity.this, error);
        }
    };

    /**
     * Turns an enjoy status into the two icons: -1 selects hate only, 1 selects like only, and any
     * other value clears both.
     */
    private void likeOrHate(int enjoy_status) {
        if (enjoy_status == -1) {
            mLikeImage.setSelected(false);
            mHateImage.setSelected(true);
        } else if (enjoy_status == 1) {
            mLikeImage.setSelected(true);
            mHateImage.setSelected(false);
        } else {
            mLikeImage.setSelected(false);
            mHateImage.setSelected(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private SharePopWindow sharePopWindow;
    /**
     * Share types 0 and 1 each pass their own code with the current song. Other types, or having
     * no current song, do nothing.
     */
    private SharePopWindow.OnTypeSel onTypeSel = new SharePopWindow.OnTypeSel() {
        @Override
        public void onSel(int type) {
            if (PlayerList.instance().getCurrentSong() != null) {
                Song song = PlayerList.instance().getCurrentSong();
                if (type == 0) {
                    new RemoteSong(PlayActivity.this)
                            .wxFriendSendMsg(0, song);
                } else if (type == 1) {
                    new RemoteSong(PlayActivity.this)
                            .wxFriendSendMsg(1, song);
                }
            }

        }
    };

    private WifiBroadcastAdapter.netChangeListener netChangeListener = new WifiBroadcastAdapter.netChangeListener() {

        @Override
        public void onChange() {
            // Network type 1 and type 2 each get their own label and both show the online status
            // text. Any other type shows the offline labels.
            int type = Utils.getNetworkType(PlayActivity.this);
            if (type == 1) {
                mNetStatus.setText("Wifi");
                mPlayStatusTextView.setText("在线收听");
            } else if (type == 2) {
                mNetStatus.setText("移动");
                mPlayStatusTextView.setText("在线收听");
            } else {
                mNetStatus.setText("离线");
                mPlayStatusTextView.setText("离线收听");
            }
        }
    };
    /**
     * Menu positions 0 to 3 map to like, share, download and collect. Other positions are ignored.
     */
    private MenuPopWindow.OnMenuSel onMenuSel = new MenuPopWindow.OnMenuSel() {
        @Override
        public void onSel(int pos) {
            switch (pos) {
                case 0:
                    // Unlike like(), this does not flip mLikeImage first. The icons change only
                    // when the reply arrives.
                    likeOrHateSong("1");
                    break;
                case 1:
                    share();
                    break;
                case 2:
                    download();
                    break;
                case 3:
                    if (PlayerList.instance().getCurrentSong() != null) {
                        Song song = PlayerList.instance().getCurrentSong();
                        new RemoteSong(PlayActivity.this).collect(song.getSonid(), "2", "1");
                    }
                    break;
            }
        }
    };

    /**
     * StatService.onPause here is paired with StatService.onResume in onResume, so each visible
     * period of this screen is reported.
     */
    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        StatService.onResume(this);
    }
}
