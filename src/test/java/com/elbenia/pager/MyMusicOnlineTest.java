package com.elbenia.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.elbenia.R;
import com.elbenia.StartRun;
import com.elbenia.localmusic.LoveDao;
import com.elbenia.localmusic.NewDownloadedDao;
import com.elbenia.stub.MusicApiServer;
import com.elbenia.ui.activity.AddFavoritesMusicActivity;
import com.elbenia.ui.activity.UserLoginRegisterActivity;
import com.elbenia.utils.SharedPreferencesUtils;

import com.elbenia.bean.MusicInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** My Music's online part: the user, the song lists, their songs and the default list's loves. */
@RunWith(RobolectricTestRunner.class)
public class MyMusicOnlineTest {
    static final String LISTS = "http://api.tunes.example/android/ApiHandler.ashx?action=GetGedan&loginid=5001";
    private final Context app = RuntimeEnvironment.getApplication();
    private final StartRun start = new StartRun();
    private MusicApiServer server;

    /** Stores the sign-in preferences as the login does, for the stand-in's account demo. */
    public static void signIn() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.setParam(app, "rid", "5001");
        SharedPreferencesUtils.setParam(app, "name", "demo");
        SharedPreferencesUtils.setParam(app, "imageUrl", "http://img.music.example/user/5001.jpg");
    }

    @Before
    public void startServer() throws Exception {
        server = MusicApiServer.startForTests();
        server.reset();
        StartRun.network(true);
    }

    @After
    public void cleanUp() throws Exception {
        StartRun.stopPlayerAndCloseDatabase();
    }

    private static String screen(Activity activity) {
        return StartRun.texts(activity.getWindow().getDecorView());
    }

    /** A finger pulling the list down from its top, and letting go. */
    static void pullDown(View list) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 0, 0));
        for (int y = 10; y <= 600; y += 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 610, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    @Test
    public void promptsToSignInThenShowsTheUserAndTheListsFromTheCacheFirst() throws Exception {
        // signed out, as read back after a restart: empty strings that are not the literal ""
        SharedPreferencesUtils.setParam(app, "rid", new String(""));
        SharedPreferencesUtils.setParam(app, "name", new String(""));
        SharedPreferencesUtils.setParam(app, "imageUrl", new String(""));
        Activity main = start.mainScreen(R.id.rb_my_music);
        assertTrue(screen(main), screen(main).contains("未登录 | 登录之后更精彩"));
        main.findViewById(R.id.login_img).performClick();
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserLoginRegisterActivity.class.getName(), login.getComponent().getClassName());

        signIn();
        server.clearRequests();
        app.sendBroadcast(new Intent("use_zhanghao_password_login"));
        main = start.run(main, 1000);
        assertTrue(screen(main), screen(main).contains("demo | 本地音乐"));
        assertTrue(screen(main), screen(main).contains("我的歌单 | 全部2个 | 默认歌单 | 2首"));
        assertTrue(server.requests().contains("GET http://img.music.example/user/5001.jpg"));
        assertTrue(server.requests().contains("GET " + LISTS));
        assertTrue(SharedPreferencesUtils.getString(app, LISTS, "").contains("开车听"));
        // the default list's songs are the loves
        assertTrue(server.requests().contains("GET http://api.tunes.example/android/ApiHandler.ashx?action=GetGeDanSongsList&loginid=5001&gdid=0"));
        LoveDao loves = new LoveDao(app);
        assertEquals(2, loves.getDataCount());
        assertEquals(1, loves.getDataCount("1005"));

        // the "all lists" page, pulled to refresh once the reply is no longer fresh
        main.findViewById(R.id.ll_music_menu_all).performClick();
        main = start.run(main, 3100);
        assertTrue(screen(main), screen(main).contains("我的歌单 | 新建歌单 | 默认歌单 | 2首 | 开车听 | 3首"));
        server.clearRequests();
        PullToRefreshListView all = (PullToRefreshListView) main.findViewById(R.id.music_menu_lv);
        pullDown(all);
        main = start.run(main, 500);
        assertEquals("[GET " + LISTS + "]", server.requests().toString());
        assertTrue(!all.isRefreshing());

        // offline, the lists come from the last reply kept
        StartRun.network(false);
        SharedPreferencesUtils.saveString(app, LISTS, SharedPreferencesUtils.getString(app, LISTS, "").replace("开车听", "夜跑"));
        main.findViewById(R.id.music_menu_back).performClick();
        main.findViewById(R.id.rb_music_lib).performClick();
        main.findViewById(R.id.rb_my_music).performClick();
        main = start.run(main, 500);
        ListView lists = (ListView) main.findViewById(R.id.my_song_menu_pager);
        assertEquals(2, lists.getAdapter().getCount());
        assertEquals("夜跑", ((com.elbenia.bean.UserMusicMenu.Data) lists.getAdapter().getItem(1)).title);
    }

    /** The row at an adapter position of a list on screen. */
    public static View row(ListView list, int position) {
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    public static void click(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** The last broadcast of this action. */
    public static Intent broadcast(String action) {
        Intent last = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            last = action.equals(intent.getAction()) ? intent : last;
        }
        return last;
    }

    static List<String> names(Intent play) {
        List<String> names = new ArrayList<String>();
        for (MusicInfo song : play.<MusicInfo>getParcelableArrayListExtra("musicList")) {
            names.add(song.getMusicName());
        }
        return names;
    }

    /** The song the mini-player names. */
    static String playing(Activity main) {
        return ((TextView) main.findViewById(R.id.currSongTextView)).getText().toString();
    }

    /** Opens the signed-in user's list at that row of My Music. */
    public static Activity openList(StartRun start, int index) throws Exception {
        signIn();
        Activity main = start.mainScreen(R.id.rb_my_music);
        click((ListView) main.findViewById(R.id.my_song_menu_pager), index);
        return start.run(main, 1000);
    }

    @Test
    public void opensAListPageByPageAndPlaysOneAllOrShuffled() throws Exception {
        Activity main = openList(start, 1);
        assertTrue(screen(main), screen(main).contains("开车听 | 歌曲数量：3首 | 随机播放 | 下载全部(3)首 | 远方的灯 | 周远 | Open Roads"));
        String page = "GET http://api.tunes.example/android/ApiHandler.ashx?action=GetGeDanSongsList&loginid=5001&gdid=7002&PageIndex=";
        assertTrue(server.requests().contains(page + "1&PageSize=30"));
        PullToRefreshListView songs = (PullToRefreshListView) main.findViewById(R.id.lv_music_menu_details_pager);
        ListView list = songs.getRefreshableView();
        // scrolled to the end: the next page; pulled down: the first page again, in place of the list
        songs.onScroll(list, 0, list.getCount(), list.getCount());
        songs.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        main = start.run(main, 500);
        assertTrue(server.requests().contains(page + "2&PageSize=30"));
        pullDown(songs);
        main = start.run(main, 500);
        assertEquals(false, songs.isRefreshing());
        assertEquals(3, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());

        click(list, 2);
        main = start.run(main, 1000);
        Intent play = broadcast("com.elbenia.service.ACTION_PLAY_ITEM");
        assertEquals("[远方的灯, Open Roads, Starlight]", names(play).toString());
        assertEquals(1, play.getIntExtra("position", -1));
        assertEquals("Open Roads", playing(main));
        main.findViewById(R.id.music_menu_ib_play).performClick();
        main = start.run(main, 500);
        assertEquals(0, broadcast("com.elbenia.service.ACTION_PLAY_ITEM").getIntExtra("position", -1));
        assertEquals("远方的灯", playing(main));
        main.findViewById(R.id.ll_music_menu_musiclist).performClick();
        List<String> shuffled = names(broadcast("com.elbenia.service.ACTION_PLAY_ITEM"));
        Collections.sort(shuffled);
        assertEquals("[Open Roads, Starlight, 远方的灯]", shuffled.toString());
    }

    /** Types a name into the dialog that asks for one and confirms it. */
    public static void typeName(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message)).setText(name);
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    private String requestsOf(String action) {
        StringBuilder found = new StringBuilder();
        for (String request : server.requests()) {
            found.append(request.contains("action=" + action + "&") ? request.substring(request.indexOf('?')) : "");
        }
        return found.toString();
    }

    @Test
    public void createsRenamesAndDeletesListsButNeverTheDefaultOne() throws Exception {
        signIn();
        Activity main = start.mainScreen(R.id.rb_my_music);
        main.findViewById(R.id.ll_music_menu_all).performClick();
        main = start.run(main, 3100);
        View create = main.findViewById(R.id.music_menu_create);
        for (String name : new String[] {"", "默认歌单", "开车听", "跑步"}) {
            create.performClick();
            typeName(name);
            main = start.run(main, 500);
        }
        // no name: nothing; the default list's name: refused here; another list's: refused by the server
        assertEquals("?action=diyadd&uid=5001&title=开车听?action=diyadd&uid=5001&title=跑步", requestsOf("diyadd"));
        assertEquals("添加歌单成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen(main), screen(main).contains("默认歌单 | 2首 | 开车听 | 3首 | 跑步 | 0首"));

        PullToRefreshListView all = (PullToRefreshListView) main.findViewById(R.id.music_menu_lv);
        click(all.getRefreshableView(), 3);
        main = start.run(main, 500);
        main.findViewById(R.id.music_menu_ib_detail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img3).performClick();
        typeName("晨跑");
        main = start.run(main, 500);
        assertEquals("重命名成功", ShadowToast.getTextOfLatestToast());
        click(all.getRefreshableView(), 3);
        main = start.run(main, 500);
        main.findViewById(R.id.music_menu_ib_detail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img4).performClick();
        main = start.run(main, 500);
        assertEquals("删除歌单成功", ShadowToast.getTextOfLatestToast());
        assertEquals("?action=gdrename&loginid=5001&gdid=9001&newname=晨跑", requestsOf("gdrename"));
        assertEquals("?action=diydel&uid=5001&gdid=9001", requestsOf("diydel"));

        // the default list's sheet has no rename and no delete
        click(all.getRefreshableView(), 1);
        main = start.run(main, 500);
        main.findViewById(R.id.music_menu_ib_detail).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("", ((TextView) sheet.findViewById(R.id.dialog_tv3)).getText().toString());
        assertEquals("", ((TextView) sheet.findViewById(R.id.dialog_tv4)).getText().toString());
        sheet.findViewById(R.id.dialog_img3).performClick();
        sheet.findViewById(R.id.dialog_img4).performClick();
        main = start.run(main, 500);
        assertEquals(1, requestsOf("gdrename").split("\\?").length - 1);
        assertEquals(1, requestsOf("diydel").split("\\?").length - 1);
    }

    private static int icon(View button) {
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void lovesAndUnlovesASongAndOffersPlayNextAddDownloadAndShare() throws Exception {
        Activity main = openList(start, 1);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_music_menu_details_pager)).getRefreshableView();
        View heart = row(list, 1).findViewById(R.id.activity_main_ib_fav_singer);
        assertEquals(R.drawable.list_icon_love, icon(heart));
        heart.performClick();
        main = start.run(main, 500);
        assertEquals(R.drawable.list_icon_love_ok, icon(heart));
        assertEquals("已收藏到默认歌单", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new LoveDao(app).getDataCount("1003"));
        heart.performClick();
        main = start.run(main, 500);
        assertEquals(R.drawable.list_icon_love, icon(heart));
        assertEquals("已从默认歌单移除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new LoveDao(app).getDataCount("1003"));
        String favourites = "GET http://api.musicsite.example/android/ApiHandler.ashx?action=";
        assertTrue(server.requests().toString(), server.requests().containsAll(Arrays.asList(
                favourites + "addsong&uid=5001&gdid=0&sids=1003", favourites + "delsong&uid=5001&gdid=0&sids=1003")));

        View menu = row(list, 1).findViewById(R.id.activity_main_ib_next_singer);
        menu.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img1).performClick();
        MusicInfo next = broadcast("com.elbenia.service.ACTION_NEXT_ONE").getParcelableExtra("nextPlayOne");
        assertEquals("远方的灯", next.getMusicName());
        menu.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img2).performClick();
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddFavoritesMusicActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("1003", add.getStringExtra("musicId"));
        menu.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.dialog_img4).performClick();
        assertTrue(!sheet.isShowing());
        menu.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img3).performClick();
        main = start.run(main, 1000);
        assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new NewDownloadedDao(app).getDataCount());

        // in the default list, a song unloved leaves it
        main.findViewById(R.id.music_menu_details_title_left).performClick();
        click((ListView) main.findViewById(R.id.my_song_menu_pager), 0);
        main = start.run(main, 1000);
        assertTrue(screen(main), screen(main).contains("默认歌单 | 歌曲数量：2首"));
        row(list, 1).findViewById(R.id.activity_main_ib_fav_singer).performClick();
        main = start.run(main, 500);
        assertTrue(screen(main), screen(main).contains("默认歌单 | 歌曲数量：1首"));
        assertTrue(server.requests().contains(favourites + "delsong&uid=5001&gdid=0&sids=1001"));
    }
}
