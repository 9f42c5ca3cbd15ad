/*
 * Shows the songs of one artist, album or folder, or the recently played list, as chosen by from,
 * and plays them on click or in shuffled order. The constructor saves from, extraInfo and extraid
 * to a preferences file. initData marks the instance as shown, registers br, wires the widgets and
 * posts from to mhandler, which queries the songs and sets the adapter. br reloads the list on a
 * refresh or recently-played broadcast, but only in the instance held by shown. The click handlers
 * pass the current list to a manager screen or send it in an ACTION_PLAY_ITEM broadcast.
 */
package com.elbenia.localmusic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.bean.MusicInfo;
import com.elbenia.manager.BaseApplication;
import com.elbenia.pager.BasePager;
import com.lidroid.xutils.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 从上级列表进入的歌曲列表
 */
public class StartFromUplvPager extends BasePager implements
        LocalMusicConstants, View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView title;
    private View view2;
    private ListView listview;
    private LinearLayout nothing;
    private TextView manager;
    /**
     * Songs from the last query of each list type. Each stays null until its handler case has run,
     * and a null query result hides the ListView.
     */
    private List<LocalMusicInfo> infofolder = null;
    private List<LocalMusicInfo> infoalbum = null;
    private List<LocalMusicInfo> infoart = null;
    private List<MusicInfo> musicinfo = null;
    private LocalMusicAdpter lmdart = null;
    /**
     * extraInfo is the title text and the query key for artists; extraid is the query key for
     * albums and folders.
     */
    private String extraid, extraInfo;
    /**
     * Values used: 1 artist, 2 album, 4 folder, 11 recently played, as the handler cases label
     * them. Any other value loads nothing.
     */
    private int from;// 来自那个表
    private LinearLayout RandomPlay;// 随机播放
    SharedPreferences sharedPreferences;
    /** The pager last opened. An older one still registered leaves the shared list alone. */
    private static StartFromUplvPager shown;
    /** The receiver of the song list pager shown last. */
    private static BroadcastReceiver registered;

    public StartFromUplvPager(Context context, String extraInfo, int from,
            String extraid) {
        super(context);
        // Every instance uses the same "StartFromUp" file, so each new pager overwrites the values
        // saved by the one before it.
        sharedPreferences = StartFromUplvPager.context.getSharedPreferences("StartFromUp",
                Context.MODE_PRIVATE);
        this.extraid = extraid;
        this.extraInfo = extraInfo;
        this.from = from;
        // This must come after the preferences are assigned above; saveOrderBy writes through
        // sharedPreferences and would fail on null.
        saveOrderBy(from, extraInfo, extraid);
    }

    @Override
    public void refreshView() {

    }

    @Override
    public View initView() {
        View view = View.inflate(context, R.layout.local_music_listview_nextlv, null);
        ViewUtils.inject(this, view);
        view.setDrawingCacheEnabled(true);
        return view;
    }

    @Override
    public void initData() {
        // This is set before the receivers are registered, so a broadcast arriving during setup
        // already finds this pager as the one shown.
        shown = this;
        // 刷新最近播放
        registered = replaceReceiver(registered, br, new IntentFilter(
                "update_recently_play_num"));
        // 本地排序状态变化刷新
        context.registerReceiver(br, new IntentFilter(
                "refesh_start_from_next_lv"));
        // Widgets are looked up in the view held by BaseApplication, not in the view that initView
        // returns.
        view2 = BaseApplication.getApplication().getView();
        title = (TextView) view2.findViewById(R.id.textView_title_nextlv);
        listview = (ListView) view2.findViewById(R.id.local_music_listview_nextlv);
        listview.setOnItemClickListener(this);
        manager = (TextView) view2.findViewById(R.id.manager);
        manager.setOnClickListener(this);
        RandomPlay = (LinearLayout) view2.findViewById(R.id.ll_local_titile_music_uplv_randomplay);
        RandomPlay.setOnClickListener(this);
        nothing = (LinearLayout) view2.findViewById(R.id.nothing);
        title.setText(extraInfo);
        // The worker thread only posts from. The query itself runs later in handleMessage, on the
        // handler's thread, once its looper takes the message.
        new Thread(new Runnable() {

            @Override
            public void run() {
                Message msg = new Message();
                msg.what = from;
                mhandler.sendMessage(msg);
            }
        }).start();
    }

    BroadcastReceiver br = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Receivers of older pagers can still be registered. Only the pager assigned to shown
            // reloads its list or rebroadcasts.
            if (shown != StartFromUplvPager.this) {
                return;
            }
            if (intent.getAction().equals(
                    "refesh_start_from_next_lv")) {
                Message msg = new Message();
                // getOrderBy returns the from saved by the most recently constructed pager, so the
                // handler re-runs that list's query with this pager's keys.
                msg.what = getOrderBy();
                mhandler.sendMessage(msg);
                // Each setAction replaces the last, so only the folder action is sent. It reloads
                // every tab of MainLocalMusicPager; the sort actions would overwrite saved orders.
                Intent it = new Intent();
                it.setAction("sort_order_name_local_music");
                it.setAction("sort_order_num_local_artist");
                it.setAction("sort_order_name_local_album");
                it.setAction("sort_order_defalt_local_folder");
                context.sendBroadcast(it);
            }
            if (intent.getAction().equals(
                    "update_recently_play_num")) {
                // Only the recently played list depends on this broadcast; artist, album and
                // folder lists ignore it.
                if (from == 11) {
                    RecentlyPlayDao rpdao = new RecentlyPlayDao(context);
                    musicinfo = rpdao.getMusicInfo();
                    if (musicinfo != null) {
                        listview.setVisibility(View.VISIBLE);
                        RecentlyMusicAdpter rma = new RecentlyMusicAdpter(
                                context, musicinfo);
                        listview.setAdapter(rma);
                    } else {
                        listview.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * pager, because field initializers run during construction. All queries and adapter changes
     * below therefore run on that thread.
     */
    Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:// 艺术家
                StringBuilder strbart = new StringBuilder();
                // Artists are matched by extraInfo, the same text shown as the title. The album
                // and folder cases below match by extraid.
                infoart = MusicUtils.queryMusic(context, strbart.toString(),
                        extraInfo, 1);
                if (infoart != null) {
                    listview.setVisibility(View.VISIBLE);
                    lmdart = new LocalMusicAdpter(context, infoart, 13);
                    listview.setAdapter(lmdart);
                } else {
                    listview.setVisibility(View.GONE);
                }
                break;
            case 2:// 专辑
                StringBuilder strbalbum = new StringBuilder();
                infoalbum = MusicUtils.queryMusic(context,
                        strbalbum.toString(), extraid, 2);
                if (infoalbum != null) {
                    listview.setVisibility(View.VISIBLE);
                    LocalMusicAdpter lmdalbum = new LocalMusicAdpter(context,
                            infoalbum, 13);
                    listview.setAdapter(lmdalbum);
                } else {
                    listview.setVisibility(View.GONE);
                }
                break;
            case 4:// 文件夹
                StringBuilder strbfolder = new StringBuilder();
                infofolder = MusicUtils.queryMusic(context,
                        strbfolder.toString(), extraid, 4);
                if (infofolder != null) {
                    listview.setVisibility(View.VISIBLE);
                    LocalMusicAdpter lmdfolder = new LocalMusicAdpter(context,
                            infofolder, 13);
                    listview.setAdapter(lmdfolder);
                } else {
                    listview.setVisibility(View.GONE);
                }
                break;
            case 11:// 最近播放
                // A new DAO is created on each load. A null result hides the list, and the manager
                // and shuffle buttons then have nothing to use.
                RecentlyPlayDao rpdao = new RecentlyPlayDao(context);
                musicinfo = rpdao.getMusicInfo();
                if (musicinfo != null) {
                    listview.setVisibility(View.VISIBLE);
                    RecentlyMusicAdpter rma = new RecentlyMusicAdpter(context,
                            musicinfo);
                    listview.setAdapter(rma);
                } else {
                    listview.setVisibility(View.GONE);
                }
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    // 命令保存
    private void saveOrderBy(int from, String extraInfo, String extraid) {
        // commit writes synchronously, so the values can be read back as soon as the constructor
        // returns.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("from", from);
        editor.putString("extraInfo", extraInfo);
        editor.putString("extraid", extraid);
        editor.commit(); // 最后一定要提交才能保存成功
    }

    // 命令提取
    private String getOrderBy(String which) {
        // Returns "" when the key was never saved.
        String method = sharedPreferences.getString(which, "");
        return method;

    }

    private int getOrderBy() {
        // Returns 0 when nothing was saved; 0 matches no handler case, so the refresh then loads
        // nothing.
        int method = sharedPreferences.getInt("from", 0);
        return method;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.manager:
            BaseApplication app1 = BaseApplication.getApplication();
            // The recently played list goes to its own manager screen with from 11. Every other
            // list goes to ManagerLocalMusicActivity.
            if (from == 11) {
                app1.setRecentlylist(musicinfo);
                Intent it = new Intent(
                        context, ManagerRecentlyMusicActivity.class);
                it.putExtra("from", 11);
                context.startActivity(it);
            } else {
                switch (from) {
                case 1:
                    app1.setManagerlist(infoart);
                    break;
                case 2:
                    app1.setManagerlist(infoalbum);
                    break;
                case 4:
                    app1.setManagerlist(infofolder);
                    break;
                default:
                    break;
                }
                Intent it = new Intent(context, ManagerLocalMusicActivity.class);
                // Artist, album and folder lists all open the manager with from 3. For a from
                // outside 1, 2 and 4, no manager list is set before the activity starts.
                it.putExtra("from", 3);
                context.startActivity(it);

            }
            break;
        case R.id.ll_local_titile_music_uplv_randomplay:
            Intent intent = new Intent();
            intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
            if (from == 11) {
                // Shuffles a copy of the recently-played list, so the adapter's backing list
                // and the list later given to the manager screen keep their order.
                if (musicinfo == null) {
                    return;
                }
                ArrayList<MusicInfo> shuffled = new ArrayList<MusicInfo>(musicinfo);
                Collections.shuffle(shuffled);
                intent.putParcelableArrayListExtra("musicList", shuffled);
                intent.putExtra("position", 0);
            } else {
                switch (from) {
                case 1:
                    if (infoart == null) {
                        return;
                    }
                    // Each row is converted into a new list, so shuffling leaves infoart and the
                    // adapter showing it in their order. Position 0 then starts on the first
                    // shuffled song.
                    ArrayList<MusicInfo> infoartplaylist = new ArrayList<MusicInfo>();
                    for (LocalMusicInfo localmusicInfo : infoart) {
                        MusicInfo musicinfo = LocalMusicInfo
                                .ToMusicinfo(localmusicInfo);
                        infoartplaylist.add(musicinfo);
                    }
                    Collections.shuffle(infoartplaylist);
                    intent.putExtra("position", 0);
                    intent.putParcelableArrayListExtra("musicList",
                            infoartplaylist);
                    break;
                case 2:
                    if (infoalbum == null) {
                        return;
                    }
                    // This works like the artist case, but on the album rows.
                    ArrayList<MusicInfo> infoalbumplaylist = new ArrayList<MusicInfo>();
                    for (LocalMusicInfo localmusicInfo : infoalbum) {
                        MusicInfo musicinfo = LocalMusicInfo
                                .ToMusicinfo(localmusicInfo);
                        infoalbumplaylist.add(musicinfo);
                    }
                    Collections.shuffle(infoalbumplaylist);
                    intent.putExtra("position", 0);
                    intent.putParcelableArrayListExtra("musicList",
                            infoalbumplaylist);
                    break;
                case 4:
                    if (infofolder == null) {
                        return;
                    }
                    // This works like the artist case, but on the folder rows.
                    ArrayList<MusicInfo> infofolderplaylist = new ArrayList<MusicInfo>();
                    for (LocalMusicInfo localmusicInfo : infofolder) {
                        MusicInfo musicinfo = LocalMusicInfo
                                .ToMusicinfo(localmusicInfo);
                        infofolderplaylist.add(musicinfo);
                    }
                    Collections.shuffle(infofolderplaylist);
                    intent.putExtra("position", 0);
                    intent.putParcelableArrayListExtra("musicList",
                            infofolderplaylist);
                    break;
                }
            }
            // This line is reached only when the chosen list is non-null; each null check above
            // returns without broadcasting.
            context.sendBroadcast(intent);
            break;

        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
            long arg3) {
        BaseApplication.getApplication().setBoolean2(false);
        BaseApplication.getApplication().setBoolean3(false);
        Intent intent = new Intent();
        intent.setAction("com.elbenia.service.ACTION_PLAY_ITEM");
        // The lists below are converted in their stored order, so position picks the same song in
        // the sent list as in the list the adapter shows.
        intent.putExtra("position", position);
        if (from == 11) {
            // The cast needs the DAO's list to be an ArrayList at runtime; any other List type
            // throws ClassCastException here.
            intent.putParcelableArrayListExtra("musicList",
                    (ArrayList<? extends Parcelable>) musicinfo);
            // The recently played list sends the clicked song's own "where" value, while the other
            // lists always send "local".
            intent.putExtra("where", musicinfo.get(position).getWhere());
        } else {
            switch (from) {
            case 1:
                ArrayList<MusicInfo> infoartplaylist = new ArrayList<MusicInfo>();
                // This list is non-null here: items can only be clicked once an adapter is set,
                // and an adapter is set only when the query returned a list.
                for (LocalMusicInfo localmusicInfo : infoart) {
                    MusicInfo musicinfo = LocalMusicInfo
                            .ToMusicinfo(localmusicInfo);
                    infoartplaylist.add(musicinfo);
                }
                intent.putParcelableArrayListExtra("musicList",
                        infoartplaylist);
                break;
            case 2:
                ArrayList<MusicInfo> infoalbumplaylist = new ArrayList<MusicInfo>();
                for (LocalMusicInfo localmusicInfo : infoalbum) {
                    MusicInfo musicinfo = LocalMusicInfo
                            .ToMusicinfo(localmusicInfo);
                    infoalbumplaylist.add(musicinfo);
                }
                intent.putParcelableArrayListExtra("musicList",
                        infoalbumplaylist);
                break;
            case 4:
                ArrayList<MusicInfo> infofolderplaylist = new ArrayList<MusicInfo>();
                for (LocalMusicInfo localmusicInfo : infofolder) {
                    MusicInfo musicinfo = LocalMusicInfo
                            .ToMusicinfo(localmusicInfo);
                    infofolderplaylist.add(musicinfo);
                }
                intent.putParcelableArrayListExtra("musicList",
                        infofolderplaylist);
                break;
            }
            intent.putExtra("where", "local");
        }
        context.sendBroadcast(intent);
    }

}
