/*
 * Tests the online part of My Music under Robolectric against a MusicApiServer that is reset
 * before each test and whose request log the assertions read. Covered are signing in, the saved
 * lists with their cached reply, paging and playing a list, creating, renaming and deleting lists,
 * and loving songs and using the song row menu. Each test drives views with performClick and touch
 * events, then lets StartRun run the main screen for a set time or until a condition holds. The
 * static helpers (signIn, openList, row, click, broadcast, names, playing) are shared with
 * MyMusicDownloadsTest.
 */
package com.elbenia.pager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.StartRun;
import com.elbenia.bean.MusicInfo;
import com.elbenia.bean.UserMusicMenu;
import com.elbenia.localmusic.LoveDao;
import com.elbenia.localmusic.NewDownloadedDao;
import com.elbenia.stub.MusicApiServer;
import com.elbenia.ui.activity.AddFavoritesMusicActivity;
import com.elbenia.ui.activity.UserLoginRegisterActivity;
import com.elbenia.utils.SharedPreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** My Music's online part: the user, the song lists, their songs, loves and the song row menu. */
@RunWith(RobolectricTestRunner.class)
public class MyMusicOnlineTest {
    /**
     * API and FAVOURITES are request prefixes as the server logs them, method first. LISTS is the
     * lists request without its method, and also the preferences key under which the app keeps the
     * lists reply.
     */
    private static final String API = "GET http://api.tunes.example/android/ApiHandler.ashx?action=",
            LISTS = "http://api.tunes.example/android/ApiHandler.ashx?action=GetGedan&loginid=5001",
            FAVOURITES = "GET http://api.musicsite.example/android/ApiHandler.ashx?action=";
    private final Context app = RuntimeEnvironment.getApplication();
    private final StartRun start = new StartRun();
    private MusicApiServer server;

    @Before
    public void startServer() throws Exception {
        server = MusicApiServer.startForTests();
        server.reset();
        StartRun.network(true);
    }

    @After
    public void cleanUp() throws Exception {
        StartRun.stop();
    }

    @Test
    public void promptsToSignInThenShowsTheUserAndTheListsFromTheCacheFirst() throws Exception {
        // signed out, as read back after a restart: empty strings that are not the literal ""
        for (String key : new String[] {"rid", "name", "imageUrl"}) {
            SharedPreferencesUtils.setParam(app, key, new String(""));
        }
        Activity main = start.mainScreen(R.id.rb_my_music);
        assertTrue(screen(main), screen(main).contains("未登录 | 登录之后更精彩"));
        main.findViewById(R.id.login_img).performClick();
        // getNextStartedActivity hands back the login screen's intent instead of starting it, so
        // the test stays on the main screen.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(UserLoginRegisterActivity.class.getName(), login.getComponent().getClassName());

        signIn();
        // After the preferences are set, the login broadcast makes the screen reload. The wait
        // ends once both loved songs of the default list are stored.
        app.sendBroadcast(new Intent("use_zhanghao_password_login"));
        final LoveDao loves = new LoveDao(app);
        main = start.runUntil(main, () -> loves.getDataCount() == 2, 10000);
        assertTrue(screen(main), screen(main).contains("demo | 本地音乐"));
        assertTrue(screen(main), screen(main).contains("我的歌单 | 全部2个 | 默认歌单 | 2首"));
        int picture = shadowOf(((ImageView) main.findViewById(R.id.user_img)).getDrawable()).getCreatedFromResId();
        // The avatar must no longer come from the signed-out placeholder resource.
        assertTrue(picture != R.drawable.weidenglu_touxing);
        // The lists reply is cached under its own request URL.
        assertTrue(SharedPreferencesUtils.getString(app, LISTS, "").contains("开车听"));
        // the default list's songs are the loves
        assertTrue(server.requests().contains(API + "GetGeDanSongsList&loginid=5001&gdid=0"));
        assertEquals(1, loves.getDataCount("1005"));

        // the "all lists" page, pulled to refresh once the reply kept for 3 s is old
        main.findViewById(R.id.ll_music_menu_all).performClick();
        main = start.run(main, 3100);
        assertTrue(screen(main), screen(main).contains("我的歌单 | 新建歌单 | 默认歌单 | 2首 | 开车听 | 3首"));
        // Clearing the log first lets the next check demand exactly one request from the pull.
        server.clearRequests();
        final PullToRefreshListView all = (PullToRefreshListView) main.findViewById(R.id.music_menu_lv);
        pullDown(all);
        main = start.runUntil(main, () -> !all.isRefreshing(), 10000);
        assertEquals("[GET " + LISTS + "]", server.requests().toString());

        // offline, the lists come from the last reply kept
        StartRun.network(false);
        // Renaming a list inside the cached reply proves that the offline screen was built from
        // the cache and not from the server.
        SharedPreferencesUtils.saveString(app, LISTS, SharedPreferencesUtils.getString(app, LISTS, "").replace("开车听", "夜跑"));
        main.findViewById(R.id.music_menu_back).performClick();
        // Switching tabs away and back makes My Music load its lists again.
        main.findViewById(R.id.rb_music_lib).performClick();
        main.findViewById(R.id.rb_my_music).performClick();
        main = start.run(main, 300);
        ListView lists = (ListView) main.findViewById(R.id.my_song_menu_pager);
        assertEquals(2, lists.getAdapter().getCount());
        // Item 1 is the second list; item 0 is the default list.
        assertEquals("夜跑", ((UserMusicMenu.Data) lists.getAdapter().getItem(1)).title);
    }

    @Test
    public void opensAListPageByPageAndPlaysOneAllOrShuffled() throws Exception {
        final Activity main = openList(start, 1);
        assertTrue(screen(main), screen(main).contains("开车听 | 歌曲数量：3首 | 随机播放 | 下载全部(3)首 | 远方的灯 | 周远 | Open Roads"));
        // Pages are requested by index with 30 songs each; the first one is requested on opening.
        final String page = API + "GetGeDanSongsList&loginid=5001&gdid=7002&PageIndex=";
        assertTrue(server.requests().contains(page + "1&PageSize=30"));
        final PullToRefreshListView songs = (PullToRefreshListView) main.findViewById(R.id.lv_music_menu_details_pager);
        ListView list = songs.getRefreshableView();
        // scrolled to the end: the next page; pulled down: the first page again, in place of the list
        songs.onScroll(list, 0, list.getCount(), list.getCount());
        songs.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        start.runUntil(main, () -> server.requests().contains(page + "2&PageSize=30"), 10000);
        pullDown(songs);
        start.runUntil(main, () -> !songs.isRefreshing(), 10000);
        // Still 3 songs, not 6: refreshing replaces the list with page 1 instead of appending it.
        assertEquals(3, songCount(list));

        // List position 2 is Open Roads, because position 0 is the header row. That is why the
        // broadcast gives it position 1 in a list of three.
        click(list, 2);
        start.runUntil(main, () -> playing(main).equals("Open Roads"), 10000);
        Intent play = broadcast("com.elbenia.service.ACTION_PLAY_ITEM");
        assertEquals("[远方的灯, Open Roads, Starlight]", names(play).toString());
        assertEquals(1, play.getIntExtra("position", -1));
        // Play all starts at the first song, position 0.
        main.findViewById(R.id.music_menu_ib_play).performClick();
        start.runUntil(main, () -> playing(main).equals("远方的灯"), 10000);
        assertEquals(0, broadcast("com.elbenia.service.ACTION_PLAY_ITEM").getIntExtra("position", -1));
        main.findViewById(R.id.ll_music_menu_musiclist).performClick();
        List<String> shuffled = names(broadcast("com.elbenia.service.ACTION_PLAY_ITEM"));
        // The shuffle order is random, so only the sorted set of names is compared.
        Collections.sort(shuffled);
        assertEquals("[Open Roads, Starlight, 远方的灯]", shuffled.toString());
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
            main = start.run(main, 300);
        }
        // The last of the four names succeeds, and waiting for its toast lets all four requests
        // finish.
        main = awaitToast(main, "添加歌单成功");
        // no name: nothing; the default list's name: refused here; another list's: refused by the server
        assertEquals("?action=diyadd&uid=5001&title=开车听?action=diyadd&uid=5001&title=跑步", requestsOf("diyadd"));
        // the page keeps a reply for 3 s
        main = start.run(main, 3100);
        final PullToRefreshListView all = (PullToRefreshListView) main.findViewById(R.id.music_menu_lv);
        pullDown(all);
        main = start.runUntil(main, () -> !all.isRefreshing(), 10000);
        assertTrue(screen(main), screen(main).contains("默认歌单 | 2首 | 开车听 | 3首 | 跑步 | 0首"));

        // Position 3 is 跑步: the header, the default list and 开车听 fill positions 0 to 2. The server
        // gives it the id 9001.
        click(all.getRefreshableView(), 3);
        main.findViewById(R.id.music_menu_ib_detail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img3).performClick();
        typeName("晨跑");
        main = awaitToast(main, "重命名成功");
        click(all.getRefreshableView(), 3);
        main.findViewById(R.id.music_menu_ib_detail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img4).performClick();
        main = awaitToast(main, "删除歌单成功");
        assertEquals("?action=gdrename&loginid=5001&gdid=9001&newname=晨跑", requestsOf("gdrename"));
        assertEquals("?action=diydel&uid=5001&gdid=9001", requestsOf("diydel"));

        // the default list's sheet has no rename and no delete
        click(all.getRefreshableView(), 1);
        main.findViewById(R.id.music_menu_ib_detail).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("", ((TextView) sheet.findViewById(R.id.dialog_tv3)).getText().toString());
        assertEquals("", ((TextView) sheet.findViewById(R.id.dialog_tv4)).getText().toString());
        sheet.findViewById(R.id.dialog_img3).performClick();
        sheet.findViewById(R.id.dialog_img4).performClick();
        // The two taps on the blank items get half a second to send anything, and the counts below
        // must not change.
        main = start.run(main, 500);
        // Splitting on "?" yields one more piece than there are queries, e.g. "?a" gives ["",
        // "a"], length 2, so 1.
        assertEquals(1, requestsOf("gdrename").split("\\?").length - 1);
        assertEquals(1, requestsOf("diydel").split("\\?").length - 1);
    }

    @Test
    public void lovesAndUnlovesASongAndOffersPlayNextAddDownloadAndShare() throws Exception {
        final Activity main = openList(start, 1);
        ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_music_menu_details_pager)).getRefreshableView();
        // Row 1 is the first song, 远方的灯 (id 1003), under the header.
        View heart = row(list, 1).findViewById(R.id.activity_main_ib_fav_singer);
        assertEquals(R.drawable.list_icon_love, icon(heart));
        heart.performClick();
        assertEquals(R.drawable.list_icon_love_ok, icon(heart));
        assertEquals("已收藏到默认歌单", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new LoveDao(app).getDataCount("1003"));
        // The love is stored locally at once, while the server call to the default list (gdid 0)
        // follows later and is awaited.
        start.runUntil(main, () -> server.requests().contains(FAVOURITES + "addsong&uid=5001&gdid=0&sids=1003"), 10000);
        heart.performClick();
        assertEquals(R.drawable.list_icon_love, icon(heart));
        assertEquals("已从默认歌单移除", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new LoveDao(app).getDataCount("1003"));
        start.runUntil(main, () -> server.requests().contains(FAVOURITES + "delsong&uid=5001&gdid=0&sids=1003"), 10000);
        assertTrue(server.requests().toString(), server.requests().contains(FAVOURITES + "delsong&uid=5001&gdid=0&sids=1003"));

        View menu = row(list, 1).findViewById(R.id.activity_main_ib_next_singer);
        menu.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img1).performClick();
        MusicInfo next = broadcast("com.elbenia.service.ACTION_NEXT_ONE").getParcelableExtra("nextPlayOne");
        assertEquals("远方的灯", next.getMusicName());
        menu.performClick();
        // The second item opens the add-to-list screen with the song's id.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img2).performClick();
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddFavoritesMusicActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("1003", add.getStringExtra("musicId"));
        menu.performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The fourth item must at least close the sheet.
        sheet.findViewById(R.id.dialog_img4).performClick();
        assertTrue(!sheet.isShowing());
        menu.performClick();
        // The third item queues the song for download; the wait ends when it is stored as
        // downloaded.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img3).performClick();
        start.runUntil(main, () -> new NewDownloadedDao(app).getDataCount() == 1, 10000);
        assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new NewDownloadedDao(app).getDataCount());

        // in the default list, a song unloved leaves it
        main.findViewById(R.id.music_menu_details_title_left).performClick();
        // Row 0 of the lists is the default list, whose songs are the loved ones.
        click((ListView) main.findViewById(R.id.my_song_menu_pager), 0);
        start.runUntil(main, () -> screen(main).contains("默认歌单 | 歌曲数量：2首 | 随机播放 | 下载全部(2)首 | 夏日来信"), 10000);
        // Unloving a song inside the default list also removes its row, leaving one song.
        row(list, 1).findViewById(R.id.activity_main_ib_fav_singer).performClick();
        start.run(main, 300);
        assertTrue(screen(main), screen(main).contains("默认歌单 | 歌曲数量：1首"));
        assertEquals(1, songCount(list));
    }

    /** Stores the sign-in preferences as the login does, for the stand-in's account demo. */
    public static void signIn() {
        // The values written here are what the screens read as the signed-in user, and rid 5001
        // shows up as loginid or uid in the requests.
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.setParam(app, "rid", "5001");
        SharedPreferencesUtils.setParam(app, "name", "demo");
        SharedPreferencesUtils.setParam(app, "imageUrl", "http://img.music.example/user/5001.jpg");
    }

    /** Signs in and opens the list at that row of My Music. */
    public static Activity openList(StartRun start, int index) throws Exception {
        signIn();
        Activity main = start.mainScreen(R.id.rb_my_music);
        final ListView lists = (ListView) main.findViewById(R.id.my_song_menu_pager);
        // Waits until the lists are shown as rows, since clicking needs a row view at index.
        main = start.runUntil(main, () -> lists.getChildCount() > index, 10000);
        click(lists, index);
        final ListView songs = ((PullToRefreshListView) main.findViewById(R.id.lv_music_menu_details_pager)).getRefreshableView();
        // Returns once songs are loaded and more than two child views exist, i.e. beyond the
        // header.
        return start.runUntil(main, () -> songCount(songs) > 0 && songs.getChildCount() > 2, 10000);
    }

    static String screen(Activity activity) {
        return StartRun.texts(activity.getWindow().getDecorView());
    }

    /** The row at an adapter position of a list on screen. */
    public static View row(ListView list, int position) {
        // Child views cover only visible rows, so the adapter position is shifted by the first
        // visible one: position 3 with row 1 first is child 2. It is null when the row is off
        // screen.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    public static void click(ListView list, int position) {
        // The position is passed as both the position and the row id.
        list.performItemClick(row(list, position), position, position);
    }

    /** The rows of a pull-to-refresh list, less its header and footer. */
    static int songCount(ListView list) {
        // For example, 5 entries with one header and one footer give 3 songs.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A finger pulling the list down from its top, and letting go. */
    static void pullDown(View list) {
        // The down event is at y 0, then 60 moves go from 10 to 600 in steps of 10, and the up
        // event is at 600. Each event time is set to grow with the position, so the pull reads as
        // a steady drag.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 0, 0));
        for (int y = 10; y <= 600; y += 10) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 610, MotionEvent.ACTION_UP, 100, 600, 0));
    }

    /** Types a name into the dialog that asks for one and confirms it. */
    static void typeName(String name) {
        // Targets the most recent dialog, so it must be called right after the one that asks for a
        // name opens.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.message)).setText(name);
        dialog.findViewById(R.id.positiveButton).performClick();
    }

    private Activity awaitToast(Activity main, final String text) throws Exception {
        // On a timeout the assertion message shows the request log, which tells whether the call
        // was even sent.
        main = start.runUntil(main, () -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(server.requests().toString(), text, ShadowToast.getTextOfLatestToast());
        return main;
    }

    /** The query of each request of that action, in order. */
    private String requestsOf(String action) {
        StringBuilder found = new StringBuilder();
        for (String request : server.requests()) {
            // Matching "action=" + action + "&" keeps a longer action name that starts with the
            // same text from matching. Non-matching requests add nothing, and a matching one adds
            // its query from '?' on.
            found.append(request.contains("action=" + action + "&") ? request.substring(request.indexOf('?')) : "");
        }
        return found.toString();
    }

    /** The last broadcast of this action. */
    public static Intent broadcast(String action) {
        Intent last = null;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Later matches replace earlier ones; it returns null when no broadcast has this
            // action.
            last = action.equals(intent.getAction()) ? intent : last;
        }
        return last;
    }

    static List<String> names(Intent play) {
        List<String> names = new ArrayList<String>();
        // Names come in the order of the play list, so position extras can be checked against
        // them.
        for (MusicInfo song : play.<MusicInfo>getParcelableArrayListExtra("musicList")) {
            names.add(song.getMusicName());
        }
        return names;
    }

    /** The song the mini-player names. */
    static String playing(Activity main) {
        return ((TextView) main.findViewById(R.id.currSongTextView)).getText().toString();
    }

    private static int icon(View button) {
        // The resource id the button's drawable was created from, e.g. the outline or filled
        // heart.
        return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
    }
}
