/*
 * On start it records itself and the id of the thread that runs onCreate in static fields, and
 * sets up the global ImageLoader. After that it serves as a shared holder: one screen stores a
 * value with a setter and another reads it back with the matching getter. Lists are kept by
 * reference, so a caller that changes a list after setting it also changes what the next reader
 * gets. Before onCreate runs, getApplication returns null and every field holds its default.
 */
package com.elbenia.manager;

import android.app.Activity;
import android.view.View;

import com.elbenia.YunApplication;
import com.elbenia.bean.MusicInfo;
import com.elbenia.bean.MusicMenuSongInfo;
import com.elbenia.bean.SingerListInfo;
import com.elbenia.bean.UserMusicMenu;
import com.elbenia.localmusic.LocalMusicInfo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * The main version's Application (the manifest names it). It extends the other versions'
 * YunApplication, which extends MyApplication, so their instance() accessors answer too, and it
 * holds the state that the pagers, the player and the local-music screens hand to each other.
 */
public class BaseApplication extends YunApplication {

    /**
     * Set once in onCreate; being static, it can be reached without a Context.
     */
    private static BaseApplication application;
    /**
     * Id of the thread that ran onCreate, which for an Application is the main thread.
     */
    private static int mainThreadId;

    /** Set up in onCreate; BasePager reads it. */
    public static ImageLoader imageLoader;

    /** Every activity that registered through addActivity, oldest first. */
    public static List<Activity> mActivities = new LinkedList<Activity>();

    /** The root view of HomeFragment (R.layout.activity_main). */
    private View view;
    /** The My Music page; it is only kept here. */
    private Object musicPage;
    private UserMusicMenu userMusicMenu;
    private MusicMenuSongInfo musicMenuSongInfo;
    /** Playing from FMPager. */
    private boolean boolean2;
    /** Playing from the HomePager radio. */
    private boolean boolean3;
    /** FM grid position. */
    private int int1;
    /** FM channel number. */
    private int int3;
    private boolean timerSwitch;
    private SingerListInfo.Data singerdata;
    private List<LocalMusicInfo> managerlist;
    private List<MusicInfo> recentlylist;
    private List<LocalMusicInfo> deletelist;
    private List<MusicInfo> deleterecentlylist;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        mainThreadId = android.os.Process.myTid();
        // The loader is initialised before it is stored in imageLoader, so the static field only
        // ever holds an initialised loader.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        imageLoader = ImageLoader.getInstance();
    }

    public static BaseApplication getApplication() {
        return application;
    }

    public static int getMainThreadId() {
        return mainThreadId;
    }

    public void addActivity(Activity activity) {
        // Appends without checking for duplicates; nothing in this class removes entries.
        mActivities.add(activity);
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Stored as Object, and this class has no getter for it.
     */
    public void setMusicPage(Object musicPage) {
        this.musicPage = musicPage;
    }

    public UserMusicMenu getUserMusicMenu() {
        return userMusicMenu;
    }

    public void setUserMusicMenu(UserMusicMenu userMusicMenu) {
        this.userMusicMenu = userMusicMenu;
    }

    public MusicMenuSongInfo getMusicMenuSongInfo() {
        return musicMenuSongInfo;
    }

    public void setMusicMenuSongInfo(MusicMenuSongInfo musicMenuSongInfo) {
        this.musicMenuSongInfo = musicMenuSongInfo;
    }

    public boolean getBoolean2() {
        return boolean2;
    }

    public void setBoolean2(boolean boolean2) {
        this.boolean2 = boolean2;
    }

    public boolean getBoolean3() {
        return boolean3;
    }

    public void setBoolean3(boolean boolean3) {
        this.boolean3 = boolean3;
    }

    /**
     * Returns int1, the FM grid position; its setter is setInt.
     */
    public int getInt() {
        return int1;
    }

    public void setInt(int int1) {
        this.int1 = int1;
    }

    public int getInt3() {
        return int3;
    }

    /**
     * The FM channel number; 0 until set.
     */
    public void setInt3(int int3) {
        this.int3 = int3;
    }

    /**
     * False until setTimerSwitch(true) is called.
     */
    public boolean isTimerSwitch() {
        return timerSwitch;
    }

    public void setTimerSwitch(boolean timerSwitch) {
        this.timerSwitch = timerSwitch;
    }

    public SingerListInfo.Data getSingerdata() {
        return singerdata;
    }

    public void setSingerdata(SingerListInfo.Data singerdata) {
        this.singerdata = singerdata;
    }

    public List<LocalMusicInfo> getManagerlist() {
        return managerlist;
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public void setManagerlist(List<LocalMusicInfo> managerlist) {
        this.managerlist = managerlist;
    }

    public List<MusicInfo> getRecentlylist() {
        return recentlylist;
    }

    public void setRecentlylist(List<MusicInfo> recentlylist) {
        this.recentlylist = recentlylist;
    }

    public List<LocalMusicInfo> getDeletelist() {
        return deletelist;
    }

    /**
     * Stored by reference like setManagerlist; null is accepted and returned as is.
     */
    public void setDeletelist(List<LocalMusicInfo> deletelist) {
        this.deletelist = deletelist;
    }

    public List<MusicInfo> getDeleterecentlylist() {
        return deleterecentlylist;
    }

    /**
     * Stored by reference; a later change to the caller's list shows through
     * getDeleterecentlylist.
     */
    public void setDeleterecentlylist(List<MusicInfo> deleterecentlylist) {
        this.deleterecentlylist = deleterecentlylist;
    }
}
