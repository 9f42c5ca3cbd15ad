/*
 * Shows one category's songs and lets the user play, download or act on them. Arguments from the
 * caller supply the `CategoryEntry` and a type string. These fill the header (title, update date,
 * cover, play-mode label) and a song list, taken from the entry itself or fetched through
 * `MusicHandler`, which reports back via `musicResult`. Playing copies the whole list into the
 * `PlayerList` singleton and starts `ElbeniaService` with the play action. A broadcast receiver
 * registered alongside the first view and unregistered in `onDestroy` refreshes the rows when
 * playback is prepared, so the "now playing" marker follows the current song.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elbenia.MyDownLoad;
import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.adapter.FjcAdpter;
import com.elbenia.entry.CategoryEntry;
import com.elbenia.entry.SongEntry;
import com.elbenia.service.ElbeniaService;
import com.elbenia.service.PlayerList;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.view.MenuPopWindow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ChildContentFrament extends BackHandledFragment {

    /**
     * Matched against the stored `model_play` preference; any other value shows the shuffle icon
     * and label.
     */
    private static final int MODEL_ONE = 0;
    private View rootView;
    private FragmentActivity mActivity;
    private MenuPopWindow menuPopwindow;
    private PlayerListener playerListener = new PlayerListener();
    private MyAdapter mAdapter;
    private CategoryEntry mCategoryEntry;
    /**
     * Receives songs loaded by `MusicHandler`; an empty result leaves the adapter as it was.
     */
    private MusicHandler.MusicResult musicResult = new MusicHandler.MusicResult() {
        @Override
        public void onResult(List<SongEntry> list) {
            if (list.size() > 0) {
                mAdapter.setList(list);
                mAdapter.notifyDataSetChanged();
            }
        }
    };
    private String mType;
    private RemoteImage mRemoteImage;

    @ViewInject(R.id.title)
    TextView mTitleTextView;

    @ViewInject(R.id.text1)
    TextView mTextView1;

    @ViewInject(R.id.text2)
    TextView mTextView2;

    @ViewInject(R.id.listView)
    ListView mListView;

    @ViewInject(R.id.image)
    ImageView mBgImageView;

    @ViewInject(R.id.image_order)
    ImageView mOrderImageView;

    @ViewInject(R.id.text_order)
    TextView mOrderTextView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Arguments must hold the `category` entry and `type` string; `ChildCFrament` sets both
        // before showing this fragment.
        Bundle mBundle = getArguments();
        mCategoryEntry = (CategoryEntry) mBundle.getSerializable("category");
        mType = mBundle.getString("type");

        // A cached view is detached from its old parent so it can be attached again, and the setup
        // below is not repeated.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.frament_category_a, container, false);
            // Created before `initView`, because both the header cover and every adapter row draw
            // images through it. `mActivity` is already set, since `onAttach` runs before
            // `onCreateView`.
            mRemoteImage = new RemoteImage(mActivity);
            mRemoteImage.initOptionTwo();
            ViewUtils.inject(this, rootView);
            initView();
            // Registered once, with the view; the matching unregister is in `onDestroy`, which
            // uses the same activity.
            registerBroadcast();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mActivity.unregisterReceiver(playerListener);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        mActivity = (FragmentActivity) activity;
    }

    private void initView() {
        mTitleTextView.setText(mCategoryEntry.getTitle());
        mTextView1.setText(mCategoryEntry.getTitle());
        // The date is stored in seconds since the epoch, so it is multiplied by 1000 for `Date`'s
        // milliseconds. For example, 86400 becomes 86400000 ms, one day after the epoch. A value
        // of 0 or less leaves the date text untouched.
        if (mCategoryEntry.getDate() > 0L) {
            Date date = new Date(mCategoryEntry.getDate() * 1000L);
            SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
            String dateString = sd.format(date);
            mTextView2.setText("更新日期:" + dateString);
        }

        mAdapter = new MyAdapter(mActivity);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(onItemClickListener);

        // Both flags false means image loading is not paused while the list scrolls or flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(
                ImageLoader.getInstance(), false, false));

        int model = PreferencesUtils.getSharePreInt(mActivity, "model_play");
        if (model == MODEL_ONE) {
            mOrderImageView.setImageResource(R.drawable.playerlist_cycle1);
            mOrderTextView.setText("顺序播放全部");
        } else {
            mOrderImageView.setImageResource(R.drawable.playerlist_cycle3);
            mOrderTextView.setText("随机播放全部");
        }

        mRemoteImage.displayImage(mCategoryEntry.getPic(), mBgImageView);

        // Songs already attached to the entry are shown directly; otherwise they are fetched for
        // this type and arrive later through `musicResult`.
        List<SongEntry> list = mCategoryEntry.getList();
        if (null != list && list.size() != 0) {
            mAdapter.setList(list);
            mAdapter.notifyDataSetChanged();
        } else {
            MusicHandler mMusicHandler = new MusicHandler(mActivity, musicResult);
            mMusicHandler.loadData(mType, mCategoryEntry);
        }

    }

    @OnClick(R.id.back_bt)
    public void back(View mView) {
        mActivity.onBackPressed();
    }

    @OnClick(R.id.frament_a)
    public void frament_a(View mView) {

    }

    @OnClick(R.id.order_play)
    public void order_play(View mView) {
        // Guards the `get(0)` below against an empty list.
        if (mAdapter.getList().size() == 0) {
            return;
        }

        // The player queue is replaced by the whole list, and playback starts with the first song.
        PlayerList.instance().clear();
        PlayerList.instance().addAll(mAdapter.getList());

        //播放当前的歌曲
        Intent intent = new Intent(mActivity, ElbeniaService.class);
        intent.setAction("com.elbenia.excue.play");
        intent.putExtra("song", (Serializable) mAdapter.getList().get(0));
        mActivity.startService(intent);
    }

    @OnClick(R.id.order_download)
    public void order_download(View mView) {
        // Queues every listed song and then starts all downloads.
        MyDownLoad.instance(mActivity).addAll(mAdapter.getList());
        MyDownLoad.instance(mActivity).startAll();
    }

    @OnClick(R.id.image_menu)
    public void image_menu(View mView) {
        // The popup is anchored to the activity's root view, created lazily, and shared with the
        // per-row menu in `OnClickTwo`. It is re-filled with the current list on every open.
        View view = mActivity.findViewById(R.id.main_root);
        if (menuPopwindow == null) {
            menuPopwindow = new MenuPopWindow(mActivity, view);
        }
        menuPopwindow.initList(mCategoryEntry.getTitle(), mAdapter.getList());
        menuPopwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }


    private class MyAdapter extends FjcAdpter<SongEntry> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // `mList` and `mContext` come from `FjcAdpter`.
            final SongEntry data = mList.get(position);

            Holder holder;
            // Recycled rows carry their `Holder` in the tag, so the `findViewById` lookups run
            // only when a row is first inflated.
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            } else {
                holder = new Holder();
                convertView = LayoutInflater.from(
                        mContext).inflate(R.layout.item_listview_song, null);
                holder.imageView1 = (ImageView) convertView.findViewById(R.id.image);
                holder.textView1 = (TextView) convertView.findViewById(R.id.song_name);
                holder.textView2 = (TextView) convertView.findViewById(R.id.singer_name);
                holder.imageView2 = (ImageView) convertView.findViewById(R.id.play_status);
                holder.textView3 = (TextView) convertView.findViewById(R.id.num);
                holder.imageView3 = (ImageView) convertView.findViewById(R.id.local);
                holder.imageView4 = (ImageView) convertView.findViewById(R.id.menu);

                convertView.setTag(holder);
            }

            // Set the image on every bind so recycled rows show the right cover
            mRemoteImage.displayImage(data.getSmallImage(), holder.imageView1);

            holder.textView1.setText(data.getName());
            holder.textView2.setText(data.getSingerName());

            // Positions are 0-based, so the first row shows "1".
            holder.textView3.setText(String.valueOf(position + 1));

            // Rows are matched to the playing song by id. The playing row swaps its number for the
            // status icon, and every other row resets both views, since recycled rows may keep the
            // old state.
            SongEntry curEntry = PlayerList.instance().getCurrentSong();
            if (null != curEntry && curEntry.getId().equals(data.getId())) {
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.textView3.setVisibility(View.GONE);
            } else {
                holder.imageView2.setVisibility(View.GONE);
                holder.textView3.setVisibility(View.VISIBLE);
            }

            // New listeners are made on every bind, so each one carries the entry now shown in the
            // row, not the one the recycled row was first bound to.
            holder.imageView3.setOnClickListener(new OnClickOne(data));
            holder.imageView4.setOnClickListener(new OnClickTwo(data));

            return convertView;
        }

    }

    private class OnClickOne implements View.OnClickListener {

        private SongEntry songEntry;

        public OnClickOne(SongEntry entry) {
            this.songEntry = entry;
        }

        @Override
        public void onClick(View mView) {
            GedanCollectHandler mCollectHandler = new GedanCollectHandler(mActivity);
            mCollectHandler.addOne("0", songEntry);
        }
    }

    private class OnClickTwo implements View.OnClickListener {

        private SongEntry songEntry;

        public OnClickTwo(SongEntry entry) {
            this.songEntry = entry;
        }

        @Override
        public void onClick(View mView) {
            View view = mActivity.findViewById(R.id.main_root);
            if (menuPopwindow == null) {
                menuPopwindow = new MenuPopWindow(mActivity, view);
            }
            menuPopwindow.initOne(songEntry.getName(), songEntry);
            menuPopwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }


    //注册广播接收器

    public void registerBroadcast() {
        // Listens only for the prepared action that `PlayerListener` checks.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elbenia.on.prepared");

        mActivity.registerReceiver(playerListener, intentFilter);
    }


    // 播放的广播监听器

    protected class PlayerListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.elbenia.on.prepared")) {
                // Re-binding the visible rows moves the status icon to the song that just became
                // current.
                mAdapter.notifyDataSetChanged();
            }
        }

    }


    private AdapterView.OnItemClickListener onItemClickListener
            = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The whole list is queued, not just the tapped song, and playback starts at the
            // tapped position.
            PlayerList.instance().clear();
            PlayerList.instance().addAll(mAdapter.getList());

            //播放当前的歌曲
            Intent intent = new Intent(mActivity, ElbeniaService.class);
            intent.setAction("com.elbenia.excue.play");
            intent.putExtra("song", (Serializable) mAdapter.getList().get(position));
            mActivity.startService(intent);
        }
    };

}
