/*
 * Builds the main screen: a four-page pager switched by a radio group, a mini player bar, and a
 * bottom dialog that lists the current play queue. Commands go out as broadcast intents with
 * action strings. Updates come back through listeners registered with PlayerService's static
 * methods. The state listener keeps the latest list and position in musicList_m and playPosition,
 * which the mini bar click, the dialog list and the mode titles then read. initData uses the pager
 * and radio group that initView injects, so initView has to run first. onDestroyView unregisters
 * the listeners so that no more callbacks reach the destroyed views.
 */
package com.elbenia.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.adapter.PlayListAdapter;
import com.elbenia.bean.MusicInfo;
import com.elbenia.bean.Switch;
import com.elbenia.localmusic.MusicUtils;
import com.elbenia.localmusic.SwitchDao;
import com.elbenia.manager.BaseApplication;
import com.elbenia.pager.BasePager;
import com.elbenia.pager.MusicLibPager;
import com.elbenia.pager.MyMusicPager;
import com.elbenia.pager.SearchPager;
import com.elbenia.pager.SettingsPager;
import com.elbenia.service.OnModeChangeListener;
import com.elbenia.service.OnPlayerStateChangeListener;
import com.elbenia.service.OnSeekChangeListener;
import com.elbenia.service.PlayerService;
import com.elbenia.ui.activity.PlayerAndLyricActivity;
import com.elbenia.ui.activity.PlayerListEmptyActivity;
import com.elbenia.ui.view.LazyViewPager;
import com.elbenia.ui.view.MyViewPager;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.NetWorkHelper;
import com.elbenia.utils.ToastShow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HomeFragment extends BaseFragment {

    /**
     * Its pages come from mDatas through ViewPagerAdapter, and the radio handlers switch pages
     * with smooth scrolling turned off.
     */
    @ViewInject(R.id.view_pager)
    private MyViewPager view_pager;

    @ViewInject(R.id.main_radio)
    private RadioGroup main_radio;
    @ViewInject(R.id.rb_my_music)
    private RadioButton rb_my_music;

    @ViewInject(R.id.rb_music_lib)
    private RadioButton rb_music_lib;

    @ViewInject(R.id.rb_music_search)
    private RadioButton rb_music_search;
    @ViewInject(R.id.rb_more_music)
    private RadioButton rb_more_music;


    /**
     * Static; initData refills it. The radio handlers and onPageSelected read indices 0 to 3, so
     * those must stay my music, lib, search and settings, in the order initData adds them.
     */
    public static List<BasePager> mDatas = new ArrayList<BasePager>();

    private View view;

    @ViewInject(R.id.mini_player_seek)
    private SeekBar mini_player_seek;
    @ViewInject(R.id.elbenia_main_view)
    private RelativeLayout elbenia_main_view;
    @ViewInject(R.id.activity_main_ib_play)
    private ImageButton activity_main_ib_play;
    @ViewInject(R.id.activity_main_ib_next)
    private ImageButton activity_main_ib_next;
    @ViewInject(R.id.activity_main_ib_list)
    private ImageButton activity_main_ib_list;

    @ViewInject(R.id.currSongTextView)
    private TextView currSongTextView;

    @ViewInject(R.id.currSingerTextView)
    private TextView currSingerTextView;

    @ViewInject(R.id.activity_main_iv_album)
    private ImageView activity_main_iv_album;


    @ViewInject(R.id.player_mini_ctrl)
    private LinearLayout playctrl;

    /**
     * ImageLoader is a process-wide singleton. The options below are rebuilt each time a new
     * song's artwork is shown.
     */
    private ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions options;

    /**
     * The dialog widgets are looked up again each time the list dialog opens. The mode listener
     * writes to whichever set was bound last.
     */
    private ImageView
            player_list_ivMode_dialog;
    private TextView
            player_title_txtTitle_dialog,
            player_title_left_dialog;
    private ListView player_lv_dialog;

    @ViewInject(R.id.player_title_left)
    private TextView player_title_left;

    @ViewInject(R.id.player_title_txtTitle)
    private TextView player_title_txtTitle;

    @ViewInject(R.id.player_list_ivMode)
    private ImageView player_list_ivMode;

    @ViewInject(R.id.playlist_fl)
    private FrameLayout playlist_fl;
    @ViewInject(R.id.player_lv)
    private ListView player_lv;
    private PlayListAdapter playListAdapter;

    public static int curPositin = -1;

    private MyMusicPager myMusicPager;
    private SwitchDao swdao;
    /**
     * Set only by the state callback and stays null until the service reports a list. The mini bar
     * click picks its target activity by this value, and the dialog fills its list only when it is
     * non-null.
     */
    private ArrayList<MusicInfo> musicList_m;


    private boolean loading;

    private String uniqueActionString = "com.elbenia.FM";

    private OnSeekChangeListener seekChangeListener;
    private OnModeChangeListener modeChangeListener;
    private OnPlayerStateChangeListener stateChangeListener;

    /**
     * Seeds default switch rows when the table holds fewer than four: wifi on, shake off,
     * synchronization on, and storeplace. For example, a fresh install with zero rows gets all
     * four saved.
     */
    private void initSettingDatabase() {
        swdao = new SwitchDao(context);
        if (swdao.getDataCount() < 4) {
            Switch swi1 = new Switch();
            swi1.setState("on");
            swi1.setSwitchname("wifi");
            Switch swi4 = new Switch();
            swi4.setState("off");
            swi4.setSwitchname("shake");
            Switch swi5 = new Switch();
            swi5.setState("on");
            swi5.setSwitchname("synchronization");
            Switch swiStore = new Switch();
            // This row's state holds the external storage path, not on or off; appending an empty
            // string turns the File into its path text.
            swiStore.setState(Environment.getExternalStorageDirectory() + "");
            swiStore.setSwitchname("storeplace");
            //数据库默认开关状态存储;
            swdao.saveSwitchState(swi1);
            swdao.saveSwitchState(swi4);
            swdao.saveSwitchState(swi5);
            swdao.saveSwitchState(swiStore);

        }
        System.out.println("数据的数量：" + swdao.getDataCount());

    }

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.activity_main, null);
        // Injection fills every @ViewInject field from this view, so it has to run before any of
        // the calls below touch those fields.
        ViewUtils.inject(HomeFragment.this, view);

        BaseApplication.getApplication().setView(view);//设置根视图；
        // setMiniPlayerUI creates the seek and state listeners, so it must come before the
        // registrations below; otherwise null fields would be registered.
        initMiniPlayer();
        setMiniPlayerUI();
        initSettingDatabase();

        PlayerService.registerSeekChangeListener(seekChangeListener);//注册进度更新监听器
        PlayerService.registerStateChangeListener(stateChangeListener);

        // Maps each button to a page index: my music to 0, lib to 1, search to 2 and settings to
        // 3. These must match the order initData fills mDatas.
        main_radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_my_music:
                        // For my music, search and settings, the handler reruns the pager's
                        // initData on every check, without the is_load test that onPageSelected
                        // applies.
                        view_pager.setCurrentItem(0, false);
                        if (mDatas != null) {
                            BasePager basePager = mDatas.get(0);
                            basePager.initData();
                        }
                        break;
                    // The lib page only switches here. Its first load comes through
                    // onPageSelected.
                    case R.id.rb_music_lib:
                        view_pager.setCurrentItem(1, false);

                        break;
                    case R.id.rb_music_search:
                        view_pager.setCurrentItem(2, false);
                        if (mDatas != null) {
                            BasePager basePager = mDatas.get(2);
                            basePager.initData();
                        }
                        break;
                    case R.id.rb_more_music:
                        view_pager.setCurrentItem(3, false);
                        if (mDatas != null) {
                            BasePager basePager = mDatas.get(3);
                            basePager.initData();
                        }


                        BasePager basePager = mDatas.get(3);
                        basePager.initData();
                        break;
                }
            }
        });


        return view;
    }

    /**
     * Wires the mini player. Play, next and seek send only action broadcasts, and the bar click
     * opens either the player screen or the empty-list screen.
     */
    private void initMiniPlayer() {

        playctrl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null list means no state callback has delivered a queue yet, or the last one
                // reported null, so the empty-list screen opens instead.
                if (musicList_m != null) {
                    Intent intent = new Intent(context, PlayerAndLyricActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(context, PlayerListEmptyActivity.class);
                    startActivity(intent);
                }
            }
        });
        activity_main_ib_play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.elbenia.service.ACTION_PLAY_BUTTON");
                context.sendBroadcast(intent);
            }
        });
        activity_main_ib_list.setOnClickListener(new View.OnClickListener() {
            private Dialog dialog;

            @Override
            public void onClick(View v) {


                //show song list;
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new Dialog is built on each click and stored in this listener's own field,
                // replacing the previous one.
                dialog = new Dialog(context, R.style.mystyle);
                Window window = dialog.getWindow();
                // The dialog is pinned to the bottom edge and animates with the same style it is
                // themed with.
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.mystyle);

                View dialogView = inflater.inflate(R.layout.dialog_playerlist_layout, null);
                dialog.setContentView(dialogView);

                //去除window头部多余的padding空间;
                window.getDecorView().setPadding(0, 0, 0, 0);
                //设置窗口的宽度和高度；
                android.view.WindowManager.LayoutParams lp = window.getAttributes();
                // Full width with height fitting the list, so the dialog reads as a bottom sheet.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                //设置生效；
                window.setAttributes(lp);

                // Widgets and handlers are bound before the dialog is shown.
                iniDialogWedget(dialogView, dialog);

                if (dialog.isShowing()) {
                    dialog.dismiss();
                } else {
                    dialog.show();
                }

            }
        });
        activity_main_ib_next.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction("com.elbenia.service.ACTION_PLAY_NEXT");
                context.sendBroadcast(intent);
            }
        });
        mini_player_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags are sent, so progress that onSeekChange sets from the service
                // does not echo back as a new seek.
                if (fromUser) {
                    //发送Intent提供进度更改；
                    Intent intent = new Intent();
                    intent.setAction("com.elbenia.service.ACTION_SEEKBAR");
                    // The progress value is on the scale of the max that the service last set
                    // through onSeekChange.
                    intent.putExtra("progress", progress);
                    context.sendBroadcast(intent);
                }
            }
        });

    }

    /**
     * Binds the freshly inflated dialog views, sets the mode icon's visibility, fills the queue
     * list when one exists, and creates and registers a new mode listener on each call. The
     * modeChangeListener field keeps only the latest listener.
     */
    protected void iniDialogWedget(View dialogView, final Dialog dialog) {
        player_title_left_dialog = (TextView) dialogView.findViewById(R.id.player_title_left_dialog);
        player_title_txtTitle_dialog
                = (TextView) dialogView.findViewById(R.id.player_title_txtTitle_dialog);

        player_list_ivMode_dialog = (ImageView) dialogView.findViewById(R.id.player_list_ivMode_dialog);
        player_lv_dialog = (ListView) dialogView.findViewById(R.id.player_lv_dialog);

        boolean flag2 = BaseApplication.getApplication().getBoolean2();
        boolean flag3 = BaseApplication.getApplication().getBoolean3();
        // The mode icon shows only when both application flags are false. For example, flag2 true
        // with flag3 false hides it.
        if (!flag2 && !flag3) {
            player_list_ivMode_dialog.setVisibility(View.VISIBLE);
        } else {
            player_list_ivMode_dialog.setVisibility(View.INVISIBLE);
        }

        // Without a list, no adapter is set, but the close and mode handlers below are still
        // wired.
        if (musicList_m != null) {
            playListAdapter = new PlayListAdapter(context, musicList_m);
            // playPosition marks the playing row. It stays -1 until a state callback or a tap sets
            // it.
            playListAdapter.setPlayPosition(playPosition);
            player_lv_dialog.setAdapter(playListAdapter);
            playListAdapter.notifyDataSetChanged();
            player_lv_dialog.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            player_lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // Updated locally before the service answers; the next state callback
                    // overwrites it with the service's position.
                    playPosition = position;
				/*
				 * set this in order to refresh after select an item;
				 */
                    playListAdapter.notifyDataSetInvalidated();
                    //when click item to play:
                    String stateWifi = new SwitchDao(context).getSwitchStateByname("wifi");
                    boolean wifiOpen = NetWorkHelper.isWifiEnabled(context);
                    // Any value other than exactly "local" counts as online. For example, "local"
                    // gives local, while "net" or null gives internet.
                    final String where = "local".equals(musicList_m.get(position).getWhere()) ? "local" : "internet";
                    // With Wi-Fi-only on, online play proceeds only when Wi-Fi is enabled. Otherwise a
                    // toast tells apart "mobile network present" from "no network".
                    if (stateWifi.equals("on") && !where.equals("local")) {
                        if (wifiOpen) {//播放在线音乐；
                            // The broadcast carries the whole list, the tapped index and the
                            // source. putParcelableArrayListExtra requires MusicInfo to be
                            // Parcelable.
                            new Thread() {
                                @Override
                                public void run() {

                                    super.run();
                                    //发送intent进行播放;
                                    Intent intent = new Intent();
                                    intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
                                    intent.putParcelableArrayListExtra("musicList", musicList_m);
                                    intent.putExtra("position", position);
                                    // A literal is safe here because this branch is reached only
                                    // for non-local songs.
                                    intent.putExtra("where", "internet");

                                    context.sendBroadcast(intent);

                                    dialog.dismiss();
                                }
                            }.start();

                        } else {
                            // Wi-Fi is off, so the toast tells the user either that the network is
                            // mobile or that there is none, and nothing is played.
                            boolean netWorkAvaliable = NetWorkHelper.isNetWorkAvaliable(context);
                            if (netWorkAvaliable) {
                                ToastShow.toastShow(context, "当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.");
                            } else {
                                ToastShow.toastShow(context, "无网络,暂时无法播放在线音乐");
                            }
                        }
                    } else {
                        // With Wi-Fi-only off, or for a local song, play is sent regardless of network state.
                        new Thread() {
                            @Override
                            public void run() {

                                super.run();
                                //发送intent进行播放;
                                Intent intent = new Intent();
                                intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
                                intent.putParcelableArrayListExtra("musicList", musicList_m);
                                intent.putExtra("position", position);
                                // Uses the source computed from the tapped item, so a local song
                                // is sent as local even when the Wi-Fi-only switch is on.
                                intent.putExtra("where", where);

                                context.sendBroadcast(intent);
                                dialog.dismiss();
                            }
                        }.start();
                    }


                }
            });


        }


        // The left title acts as a close button.
        player_title_left_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Only requests a mode change. The icon and title change later, when the service calls
        // onModeChange.
        player_list_ivMode_dialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //发送intent进行模式改变;
                Intent intent = new Intent();
                intent.setAction("com.elbenia.service.ACTION_MODE");
                context.sendBroadcast(intent);
            }
        });

        // Reads the dialog widget fields when called, so updates land on the views of the most
        // recently opened dialog.
        modeChangeListener = new OnModeChangeListener() {

            @Override
            public void onModeChange(int mode) {
                // 0: random, 1: single loop, 3: sequential
                switch (mode) {
                    // For example, mode 0 with a 12-song queue shows the random icon and a title
                    // ending in (12首). Modes other than 0, 1 and 3 leave the icon and title as
                    // they are.
                    case 0:
                        player_list_ivMode_dialog.setImageResource(R.drawable.player_xunhuan_random);
                        if (musicList_m != null) {
                            player_title_txtTitle_dialog.setText("随机播放(" + musicList_m.size() + "首)");
                        } else {
                            player_title_txtTitle_dialog.setText("随机播放(" + 0 + "首)");
                        }
                        break;
                    case 3:
                        player_list_ivMode_dialog.setImageResource(R.drawable.player_xunhuan_all);
                        if (musicList_m != null) {
                            player_title_txtTitle_dialog.setText("顺序播放(" + musicList_m.size() + "首)");
                        } else {
                            player_title_txtTitle_dialog.setText("顺序播放(" + 0 + "首)");
                        }
                        break;
                    case 1:
                        player_list_ivMode_dialog.setImageResource(R.drawable.player_xunhuan_one);
                        if (musicList_m != null) {
                            player_title_txtTitle_dialog.setText("单曲循环(" + musicList_m.size() + "首)");
                        } else {
                            player_title_txtTitle_dialog.setText("单曲循环(" + 0 + "首)");
                        }
                        break;
                }
            }
        };

        // Registered on each dialog open. Nothing in this method unregisters the earlier one.
        PlayerService.registerModeChangeListener(modeChangeListener);


    }

    @Override
    public void onDestroyView() {
        // Runs before super so that no service callback writes to views after they are torn down.
        PlayerService.unRegisterStateChangeListener(stateChangeListener);
        PlayerService.unRegisterSeekChangeListener(seekChangeListener);
        PlayerService.unRegisterModeChangeListener(modeChangeListener);
        super.onDestroyView();
    }

    /**
     * Only creates the two listeners. initView registers them right after this returns.
     */
    private void setMiniPlayerUI() {
        seekChangeListener  // ui
                = new OnSeekChangeListener() {

            @Override
            public void onSeekChange(int progress, int secondprogress, int max, String time, String duration) {
                // Max is set before progress so the new progress is not clamped to an older,
                // smaller max. For example, with the old max at 100, setting progress 150000 first
                // would leave the bar at 100.
                mini_player_seek.setMax(max);
                mini_player_seek.setProgress(progress);
            }

        };
        stateChangeListener  // ui
                = new OnPlayerStateChangeListener() {
            // Holds the name of the song last shown. Texts and artwork refresh only when the name
            // changes, so repeated callbacks for the same song, such as during seeking, only
            // update the play button.
            private String tempname = null;

            @Override
            public void onStateChange(int state, int mode, ArrayList<MusicInfo> musicList, int position) {
                // Stored even when null, which sends the next mini bar click to the empty-list
                // screen.
                musicList_m = musicList;
                // An exception anywhere in this block lands in the catch below, which unregisters
                // all three listeners. After that, no further updates arrive until initView
                // registers them again.
                try {
                    playPosition = position;

                    if (musicList != null) {
                        //防止由于拖动进度条所有造成UI刷新；
                        if (tempname == null || (tempname != null && !tempname.equals(musicList.get(position).getMusicName()))) {
                            Log.e("ElbeNia", "回调主界面当前UI！");
                            // Only logs. If the view is null, the setText below throws and the
                            // catch handles it.
                            if (currSongTextView == null) {
                                Log.e("ElbeNia", "找不到歌名");

                            }
                            currSongTextView
                                    .setText(musicList.get(position).getMusicName());//改为歌名
                            Log.e("ElbeNia", musicList.get(position).getMusicName() + "!");
                            currSingerTextView//当前播放歌手；
                                    .setText(musicList.get(position).getArtist());//改为歌手名字

                            // With a non-null path, the image loads through ImageLoader. The
                            // default album picture is shown while loading, for an empty URI and
                            // on failure, with memory and disk caching. The displayer is given a 0
                            // radius.
                            if (musicList.get(position).getSinger_img_path() != null) {
                                //设置专辑图片;

                                options = new DisplayImageOptions.Builder()
                                        .showImageOnLoading(R.drawable.default_album_pic150)
                                        .showImageForEmptyUri(R.drawable.default_album_pic150)
                                        .showImageOnFail(R.drawable.default_album_pic150)
                                        .cacheInMemory(true).cacheOnDisk(true)
                                        .displayer(new RoundedBitmapDisplayer(0))
                                        .build();
                                imageLoader.displayImage(musicList.get(position).getSinger_img_path(),
                                        activity_main_iv_album, options, animateFirstListener);
                                // An empty path gives the empty-URI placeholder. For local songs,
                                // artwork looked up by album id then replaces it, falling back to
                                // the default bitmap.
                                if (musicList.get(position).getSinger_img_path().equals("")) {//本地图片找不到的情况，解析文件获得；
                                    if (musicList.get(position).getWhere().equals("local")) {
                                        Bitmap defalt = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_album_pic150);

                                        Bitmap bitmap = MusicUtils.getCachedArtwork(context, musicList.get(position).getAlbum_id(), defalt);
                                        activity_main_iv_album.setImageBitmap(bitmap);
                                    }


                                }
                            } else {
                                // A null path changes the image only for local songs. An online
                                // song keeps the previous artwork.
                                if (musicList.get(position).getWhere().equals("local")) {
                                    Bitmap defalt = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_album_pic150);
                                    Bitmap bitmap = MusicUtils.getCachedArtwork(context, musicList.get(position).getAlbum_id(), defalt);
                                    activity_main_iv_album.setImageBitmap(bitmap);
                                }

                            }
                        }

                        // Recorded after the UI update so that the next callback for the same song
                        // skips the refresh.
                        tempname = musicList.get(position).getMusicName();
                    } else {
                        // With a null list, both texts show placeholder lines, and tempname keeps
                        // the last song's name.
                        currSongTextView
                                .setText("欢迎来到九酷音乐");//改为歌名
                        currSingerTextView//当前播放歌手；
                                .setText("让音乐跟我走");//改为歌手名字

                    }


                    // States 1 and 4 show the pause icon, and 2 and 3 show the play icon. Any
                    // other state leaves the button unchanged.
                    switch (state) {
                        case 1:
                            activity_main_ib_play.setImageResource(R.drawable.xuan_player_pause);

                            break;
                        case 2:

                            activity_main_ib_play.setImageResource(R.drawable.xuan_player_play);
                            break;
                        case 3://尚不能区分图片;
                            activity_main_ib_play.setImageResource(R.drawable.xuan_player_play);
                            break;
                        case 4:
                            activity_main_ib_play.setImageResource(R.drawable.xuan_player_pause);
                            break;
                    }
                } catch (Exception e) {
                    LogUtils.e("musicList为空");
                    PlayerService.unRegisterStateChangeListener(stateChangeListener);
                    PlayerService.unRegisterSeekChangeListener(seekChangeListener);
                    PlayerService.unRegisterModeChangeListener(modeChangeListener);

                }

            }
        };

    }

    /**
     * Puts this fragment's four pages in the static list, in place of an earlier fragment's.
     */
    @Override
    public void initData() {
        // Clearing first keeps indices 0 to 3 pointing at this fragment's own pagers, since the
        // list is static and shared with any earlier instance.
        mDatas.clear();
        //将 本年音乐fragment;添加进来;
        myMusicPager = new MyMusicPager(context);

        //设置主界面singleton;
        BaseApplication.getApplication().setMusicPage(myMusicPager);

        mDatas.add(myMusicPager);
        mDatas.add(new MusicLibPager(context));
        mDatas.add(new SearchPager(context));
        mDatas.add(new SettingsPager(context));

        // The adapter holds this same list object, so later changes to mDatas change what it
        // reports.
        ViewPagerAdapter adapter = new ViewPagerAdapter(mDatas);
        view_pager.setAdapter(adapter);
        //设置默认选中的页码对应的button;
        main_radio.check(R.id.rb_music_lib);
        //监控切换 //
        view_pager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

            // A page's initData runs here the first time that page is selected.
            @Override
            public void onPageSelected(int position) {
                //根据位置获取对应的BasePager界面;
                BasePager basePager = mDatas.get(position);
                //加载数据；
                if (!basePager.is_load) {
                    // The flag is set before loading, so each pager loads at most once through
                    // this path. The radio handlers call initData without checking it.
                    basePager.is_load = true;
                    basePager.initData();
                }

            }


            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Each page's view is its BasePager's root view, and that same view is returned as the page
     * key. That makes the identity test in isViewFromObject match a page to its view. The
     * container must be a MyViewPager for the casts to hold.
     */
    private class ViewPagerAdapter extends PagerAdapter {

        private List<BasePager> mPages;

        public ViewPagerAdapter(List<BasePager> mDatas) {
            mPages = mDatas;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((MyViewPager) container).removeView(mPages.get(position).getRootView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ((MyViewPager) container).addView(mPages.get(position).getRootView(), 0);
            return mPages.get(position).getRootView();
        }

        @Override
        public int getCount() {
            return mPages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Fades artwork in over 500 ms only the first time each URI finishes loading. The URI list is
     * static and shared by all instances, so a later load of the same URI shows with no animation
     * for as long as the process lives. Failed or null bitmaps are not recorded.
     */
    private static class AnimateFirstDisplayListener extends
                                                             SimpleImageLoadingListener {

        static final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }

    /**
     * Passed to displayImage on each song change so that repeated artwork skips the fade.
     */
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    /**
     * Stays -1 until the first state callback or list tap.
     */
    private int playPosition = -1;

}
