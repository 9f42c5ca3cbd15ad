/*
 * Launches the main screen through StartRun on Wi-Fi against the local stub server and works the
 * online library's four tabs as a user would. It taps rows and grid cells, pulls and scrolls
 * lists, and clicks dialog buttons, then checks the logged requests, shown texts, toasts, started
 * activities and the song list PlayerService holds. Each tap or click is followed by start.run, so
 * background loads and main-thread callbacks finish first. Tab pages come from the static
 * NavigatePager.mLists. The player list is a static PlayerService field, which the setup clears so
 * each test sees only its own plays.
 */
package com.elbenia.pager;

import static com.elbenia.StartRun.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.StartRun;
import com.elbenia.adapter.NewSongAdapter;
import com.elbenia.bean.HomePageInfo;
import com.elbenia.bean.MusicInfo;
import com.elbenia.localmusic.DatabaseHelper;
import com.elbenia.localmusic.LoveDao;
import com.elbenia.service.PlayerService;
import com.elbenia.stub.MusicApiServer;
import com.elbenia.ui.activity.AddFavoritesMusicActivity;
import com.elbenia.ui.activity.UserLoginRegisterActivity;
import com.elbenia.ui.view.RollViewPager;
import com.elbenia.utils.ACache;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The online music library (home, charts, FM, a singer's songs) from the program's start, on Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public class MusicLibTest {

    /**
     * The tab index address. Its answer is cached under this url, so a later start can read it
     * without a request.
     */
    private static final String INDEX = "http://api.music.example/android/apihandler.ashx?action=index&type=title";

    private final StartRun start = new StartRun();
    private MusicApiServer server;
    private Activity main;

    @Before
    public void openTheLibrary() throws Exception {
        server = MusicApiServer.startForTests();
        // The server is shared by all tests, so its state and request log are reset before each
        // launch.
        server.reset();
        PlayerService.serviceMusicList = null;
        network(ConnectivityManager.TYPE_WIFI);
        main = start.launchMain();
    }

    @After
    public void stopPlayerThreadAndCloseDatabase() throws Exception {
        PlayerService.isRun = false;
        Field helper = DatabaseHelper.class.getDeclaredField("helper");
        helper.setAccessible(true);
        ((DatabaseHelper) helper.get(null)).close();
        helper.set(null, null);
    }

    @Test
    public void theTabIndexIsFetchedOnceAndTheNextStartShowsItsOwnPages() throws Exception {
        // The first launch asked for the index and cached the answer.
        assertTrue(server.requests().contains("GET " + INDEX));
        assertNotNull(ACache.get(main).getAsString(INDEX));
        server.clearRequests();
        // The second launch builds its pages from the cache and makes no index request. mLists now
        // holds the 4 pages of this new activity, not those of the first.
        Activity again = start.launchMain();
        assertFalse(server.requests().toString(), server.requests().contains("GET " + INDEX));
        assertEquals(4, NavigatePager.mLists.size());
        assertSame(again.getWindow().getDecorView(), NavigatePager.mLists.get(0).getRootView().getRootView());
        assertTrue(StartRun.texts(again.getWindow().getDecorView()).contains("首页 | 榜单 | 歌手 | 电台"));
        // The new-song list on tab 0 has 6 rows and the FM grid on tab 3 has 4 cells, from the
        // stub's data.
        assertEquals(6, list(0, R.id.lv_newsong_pager).getCount());
        assertEquals(4, list(3, R.id.gv_fm_pager).getCount());
    }

    @Test
    public void theHomePageShowsBannerChartsNewSongsStationsAndHotSongs() {
        View home = NavigatePager.mLists.get(0).getRootView();
        // The banner is the RollViewPager at the container's first child, with 3 pages and one dot
        // per page.
        RollViewPager banner = (RollViewPager) ((ViewGroup) home.findViewById(R.id.top_musiclib_viewpager)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        assertEquals(3, ((ViewGroup) home.findViewById(R.id.dots_ll)).getChildCount());
        assertEquals(Arrays.asList("新歌榜", "热歌榜", "飙升榜"), texts(list(0, R.id.gv_rank_pager), R.id.grid_text));
        assertEquals(Arrays.asList("午后阳光", "深夜电台", "清晨咖啡", "摇滚现场"), texts(list(0, R.id.gv_fm_pager), R.id.grid_text));
        assertEquals(6, texts(list(0, R.id.lv_newsong_pager), R.id.tv_song_name).size());
        // Only the first two hot songs are checked.
        assertEquals(Arrays.asList("晴天日记", "夏日来信"), texts(list(0, R.id.lv_hotsong_pager), R.id.tv_song_name).subList(0, 2));
    }

    @Test
    public void aHomeSongPlaysItsListAndAStationPlaysItsTracksOnceTheyArrive() throws Exception {
        AbsListView newSongs = list(0, R.id.lv_newsong_pager);
        // Tapping a row hands the player the whole list plus the tapped position, here 2.
        tap(newSongs, 2);
        assertEquals(texts(newSongs, R.id.tv_song_name), playing());
        assertEquals(2, PlayerService.servicePosition);
        tap(list(0, R.id.lv_hotsong_pager), 0);
        assertEquals(texts(list(0, R.id.lv_hotsong_pager), R.id.tv_song_name), playing());
        // A station tap fetches the station's tracks first. The player gets them only once they
        // arrive, starting at position 0.
        tap(list(0, R.id.gv_fm_pager), 1);
        assertTrue(server.requests().contains("GET http://api.musiclib.example/android/apihandler.ashx?action=fm&id=2"));
        assertEquals(Arrays.asList("晚风", "不眠夜", "Blue Harbor", "Neon Rain"), playing());
        assertEquals(0, PlayerService.servicePosition);
    }

    @Test
    public void aChartOrABannerListOpensPageByPage() throws Exception {
        // Opening a chart fetches page 1 with a page size of 30, and the header shows the total of
        // 8.
        tap(list(0, R.id.gv_rank_pager), 0);
        assertTrue(server.requests().contains(
                "GET http://api.musiclib.example/android/apihandler.ashx?action=bang&tag=1&PageIndex=1&PageSize=30"));
        PullToRefreshListView songs = (PullToRefreshListView) main.findViewById(R.id.lv_rank_details_pager);
        assertTrue(StartRun.texts(main.getWindow().getDecorView()).contains("下载全部(8)首"));
        assertEquals(8, rows(songs));
        // Scrolling to the end asks for page 2, but the count stays 8, so no rows are added.
        scrollToEnd(songs);
        assertTrue(server.requests().contains(
                "GET http://api.musiclib.example/android/apihandler.ashx?action=bang&tag=1&PageIndex=2&PageSize=30"));
        assertEquals(8, rows(songs));
        // Goes back to the home page, where the banner's first page opens a song list by its tag.
        main.findViewById(R.id.rank_details_title_left).performClick();
        View home = NavigatePager.mLists.get(0).getRootView();
        RollViewPager banner = (RollViewPager) ((ViewGroup) home.findViewById(R.id.top_musiclib_viewpager)).getChildAt(0);
        // Requests are cleared first, so the check sees only the banner's request.
        server.clearRequests();
        banner.getChildAt(0).performClick();
        start.run(main, 600);
        assertTrue(server.requests().toString(), requested(
                "GET http://api.musiclib.example/android/apihandler.ashx?action=gedan&tag=30"));
        // The same list view now shows the banner's songs, at least 4 rows.
        assertTrue(rows(songs) >= 4);
    }

    @Test
    public void aChartOfTheChartsTabPlaysARowAllOrShuffled() throws Exception {
        // The charts tab has grids of 3, 3 and 2 charts.
        assertEquals(3, list(1, R.id.gv_main_pager).getCount());
        assertEquals(3, list(1, R.id.gv_category_pager).getCount());
        assertEquals(2, list(1, R.id.gv_others_pager).getCount());
        tap(list(1, R.id.gv_others_pager), 1);
        assertTrue(server.requests().contains(
                "GET http://api.music.example/android/apihandler.ashx?action=bang&tag=8&PageIndex=1&PageSize=30"));
        assertTrue(StartRun.texts(main.getWindow().getDecorView()).contains("网络热歌榜 | 更新日期："));
        ListView songs = ((PullToRefreshListView) main.findViewById(R.id.lv_rank_details_pager)).getRefreshableView();
        // List position 2 is song index 1, because the pull-to-refresh header sits at position 0.
        // The player gets the 4-song chart at index 1, and the name shown in that row matches.
        tap(songs, 2);
        List<String> chart = playing();
        assertEquals(4, chart.size());
        assertEquals(1, PlayerService.servicePosition);
        assertEquals(((TextView) songs.getChildAt(2 - songs.getFirstVisiblePosition())
                .findViewById(R.id.tv_rank_details_song_name)).getText(), chart.get(1));
        // The player list is cleared before each button, so each check sees only what that button
        // loaded. Play-all starts at 0; shuffle holds the same songs in some order, so both lists
        // are sorted before comparing.
        PlayerService.serviceMusicList = null;
        main.findViewById(R.id.rank_ib_play2).performClick();
        start.run(main, 300);
        assertEquals(chart, playing());
        assertEquals(0, PlayerService.servicePosition);
        PlayerService.serviceMusicList = null;
        main.findViewById(R.id.tv_randomplay2).performClick();
        start.run(main, 300);
        List<String> shuffled = playing();
        Collections.sort(shuffled);
        Collections.sort(chart);
        assertEquals(chart, shuffled);
    }

    @Test
    public void theFmTabShowsItsCategoriesAndPlaysAStation() throws Exception {
        assertEquals(Arrays.asList("午后阳光", "深夜电台", "清晨咖啡", "摇滚现场"), texts(list(3, R.id.gv_fm_pager), R.id.grid_text_fm));
        // The FM tab lists its categories in a grid and its stations in a list.
        assertEquals(Arrays.asList("华语金曲", "欧美流行"), texts(list(3, R.id.lv_fm_pager4), R.id.tv_name_fm));
        tap(list(3, R.id.lv_fm_pager4), 1);
        // A station from the list is fetched from its own host with id 8 and plays 3 tracks, while
        // a grid cell plays 4.
        assertTrue(server.requests().contains("GET http://api.music-fm.example/android/apihandler.ashx?action=fm&id=8"));
        assertEquals(Arrays.asList("Frostbite", "Silver Lines", "Open Roads"), playing());
        tap(list(3, R.id.gv_fm_pager), 0);
        assertEquals(Arrays.asList("晴天日记", "纸飞机", "青柠", "Starlight"), playing());
    }

    @Test
    public void aSingersHotAndNewSongsRefreshAndLoadMore() throws Exception {
        // The first singer opens a pager whose hot-song list fetches 20 songs per page.
        tap(list(2, R.id.gv_singer_pager), 0);
        start.run(main, 900);
        String hot = "GET http://api.tunes.example/android/apihandler.ashx?action=gethotsongs&singerid=101&pageindex=";
        assertTrue(server.requests().contains(hot + "1&pagesize=20"));
        // Several pages share this list id; shown picks the one on screen.
        PullToRefreshListView songs = (PullToRefreshListView) shown(R.id.lv_singer_details_pager);
        assertEquals(2, rows(songs));
        start.run(main, 3000); // past the 3 s for which the pager reuses an answer
        server.clearRequests();
        // A pull down reloads page 1, and nothing else is requested.
        pullDown(songs);
        assertEquals(Arrays.asList(hot + "1&pagesize=20"), server.requests());
        assertEquals(2, rows(songs));
        scrollToEnd(songs);
        assertTrue(server.requests().contains(hot + "2&pagesize=20"));
        assertEquals(2, rows(songs));
        // Position 2 is the second song, so the player gets both songs at position 1.
        tap(songs.getRefreshableView(), 2);
        assertEquals(Arrays.asList("夏日来信", "晚风"), playing());
        assertEquals(1, PlayerService.servicePosition);
        server.clearRequests();
        // Download-all queues each song, and each song's mp3 url is requested.
        shown(R.id.tv_music_download_newsong).performClick();
        start.run(main, 1000);
        assertEquals("已全部加入下载队列", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().containsAll(Arrays.asList("GET http://api.music.example/mp3/1001.mp3",
                "GET http://api.music.example/mp3/1002.mp3")));
        ((ViewPager) main.findViewById(R.id.singer_details_pager)).setCurrentItem(0, false);
        // Switching to the first page loads the singer's new songs, 20 per page, with the same
        // paging.
        start.run(main, 600);
        String news = "GET http://api.music.example/android/apihandler.ashx?action=getnewsongs&singerid=101&pageindex=";
        assertTrue(server.requests().contains(news + "1&pagesize=20"));
        songs = (PullToRefreshListView) shown(R.id.lv_singer_details_pager);
        assertEquals(2, rows(songs));
        scrollToEnd(songs);
        assertTrue(server.requests().contains(news + "2&pagesize=20"));
    }

    @Test
    public void theHeartAsksToSignInThenAddsAndRemovesTheSong() throws Exception {
        ListView newSongs = (ListView) list(0, R.id.lv_newsong_pager);
        // The song of row 0 is taken from the adapter's item 2, first content entry.
        String id = ((NewSongAdapter) newSongs.getAdapter()).lists.get(2).content.get(0).id;
        // With no saved rid, the heart opens the sign-in screen instead.
        newSongs.getChildAt(0).findViewById(R.id.activity_main_ib_love).performClick();
        assertEquals(UserLoginRegisterActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        // Saving rid, name and imageUrl signs the user in, and the adapter rebinds so the row's
        // heart sees it.
        SharedPreferencesUtils.saveString(main, "rid", "5001");
        SharedPreferencesUtils.saveString(main, "name", "demo");
        SharedPreferencesUtils.saveString(main, "imageUrl", "http://img.music.example/user/5001.jpg");
        ((BaseAdapter) newSongs.getAdapter()).notifyDataSetChanged();
        start.run(main, 100);
        server.clearRequests();
        newSongs.getChildAt(0).findViewById(R.id.activity_main_ib_love).performClick();
        // The heart stores the song locally at once, then asks the server to add it to list 0 of
        // user 5001.
        assertEquals(1, new LoveDao(main).getDataCount(id));
        assertEquals("已经收藏到默认歌单", ShadowToast.getTextOfLatestToast());
        start.run(main, 600);
        String song = "/android/ApiHandler.ashx?action=%s&uid=5001&gdid=0&sids=" + id;
        assertTrue(server.requests().toString(), requested(String.format(song, "addsong")));
        // A second tap removes it locally and asks the server to delete it.
        newSongs.getChildAt(0).findViewById(R.id.activity_main_ib_love).performClick();
        assertEquals(0, new LoveDao(main).getDataCount(id));
        assertEquals("已从默认歌单移除", ShadowToast.getTextOfLatestToast());
        start.run(main, 600);
        assertTrue(requested(String.format(song, "delsong")));
    }

    @Test
    public void theMoreDialogPlaysNextAddsToAListDownloadsAndShares() throws Exception {
        ListView newSongs = (ListView) list(0, R.id.lv_newsong_pager);
        // The song of row 1, at index 1 of the adapter's item 2 content.
        HomePageInfo.Content song = ((NewSongAdapter) newSongs.getAdapter()).lists.get(2).content.get(1);
        Dialog menu = more(newSongs, 1);
        assertSame(main, ((ContextWrapper) menu.getContext()).getBaseContext()); // a window token to show in
        menu.findViewById(R.id.dialog_img1).performClick();
        start.run(main, 300);
        assertEquals("成功添加到下一曲播放！", ShadowToast.getTextOfLatestToast());
        // Play-next on an empty player leaves only that song in the list.
        assertEquals(Arrays.asList(song.musicname), playing());
        more(newSongs, 1).findViewById(R.id.dialog_img2).performClick();
        // Add-to-list opens the list picker, passing the song id.
        Intent add = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddFavoritesMusicActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(song.id, add.getStringExtra("musicId"));
        server.clearRequests();
        more(newSongs, 1).findViewById(R.id.dialog_img3).performClick();
        start.run(main, 800);
        assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
        // Download queues the song and fetches its wma url.
        assertTrue(server.requests().contains("GET " + song.wma));
        Dialog share = more(newSongs, 1);
        share.findViewById(R.id.dialog_img4).performClick();
        // Share closes the dialog.
        assertFalse(share.isShowing());
    }

    @Test
    public void theChartDialogSavesTheChartAsAListDownloadsItAllAndShares() throws Exception {
        // A saved rid counts as signed in for the chart dialog.
        SharedPreferencesUtils.saveString(main, "rid", "5001");
        tap(list(1, R.id.gv_main_pager), 0);
        main.findViewById(R.id.rank_ib_detail2).performClick();
        server.clearRequests();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img1).performClick();
        start.run(main, 600);
        assertEquals("添加歌单成功", ShadowToast.getTextOfLatestToast());
        // Saving the chart sends its tag, title and picture in a single AddGeDanAll request.
        assertTrue(server.requests().toString(), requested(
                "action=AddGeDanAll&uid=5001&tag=1&&type=bang&title=新歌榜&pic=http://img.music.example/bang/1.jpg"));
        main.findViewById(R.id.rank_ib_detail2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img2).performClick();
        start.run(main, 1500);
        assertEquals("已全部加入下载队列", ShadowToast.getTextOfLatestToast());
        // Download-all queues every one of the chart's 8 songs, counted here by their mp3
        // requests.
        int songs = 0;
        for (String request : server.requests()) {
            songs += request.matches("GET http://api.music.example/mp3/\\d+.mp3") ? 1 : 0;
        }
        assertEquals(8, songs);
        main.findViewById(R.id.rank_ib_detail2).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.dialog_img3).performClick();
        assertFalse(share.isShowing());
    }

    @Test
    public void withWifiOnlyOnlineSongsPlayOnlyOnWifi() throws Exception {
        // On mobile data the tap is refused with the Wi-Fi-only toast. With type -1, meaning no
        // network, a different toast shows. Either way the player list stays empty.
        network(ConnectivityManager.TYPE_MOBILE);
        tap(list(0, R.id.lv_newsong_pager), 0);
        assertEquals("当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.", ShadowToast.getTextOfLatestToast());
        network(-1);
        tap(list(0, R.id.lv_hotsong_pager), 0);
        assertEquals("无网络,暂时无法播放在线音乐", ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), playing());
    }

    /** Opens the "more" dialog of the song row at position. */
    private Dialog more(ListView songs, int position) throws Exception {
        // The row's next button opens the dialog, and 100 ms lets it show.
        songs.getChildAt(position).findViewById(R.id.activity_main_ib_next).performClick();
        start.run(main, 100);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Matches on part of a request, since some requests are checked only by path and query.
     */
    private boolean requested(String part) {
        for (String request : server.requests()) {
            if (request.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the row at position and lets the program answer. */
    private void tap(AbsListView list, int position) throws Exception {
        // getChildAt takes an index among the shown children, so the first visible position is
        // subtracted. The position also serves as the id.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        start.run(main, 600);
    }

    /** Pulls the list down from its top and lets it go. */
    private void pullDown(View list) throws Exception {
        // Down at y 10, three moves to y 600, then up, 20 ms apart: a 590-pixel drag from the top
        // that starts a refresh.
        float[] ys = {10, 40, 60, 600, 600};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, actions[i], 100, ys[i], 0));
        }
        start.run(main, 600);
    }

    /** Scrolls the list to its last row, as the list reports it, and lets the program answer. */
    private void scrollToEnd(PullToRefreshListView list) throws Exception {
        int rows = list.getRefreshableView().getCount();
        // Calls the list's scroll callbacks directly. First visible 0 with every row visible makes
        // the last row count as shown, and the idle state then starts the load of the next page.
        list.onScroll(list.getRefreshableView(), 0, rows, rows);
        list.onScrollStateChanged(list.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        start.run(main, 600);
    }

    /** The view with that id that shows on screen. */
    private View shown(int id) {
        return find(main.getWindow().getDecorView(), id);
    }

    private static View find(View view, int id) {
        // A view that is not shown or has no visible area is skipped along with its children, so
        // an off-screen pager page holding the same id is passed over. The search is depth first
        // and returns the first match.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        if (view.getId() == id) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View inside = find(((ViewGroup) view).getChildAt(i), id);
            if (inside != null) {
                return inside;
            }
        }
        return null;
    }

    /** The song rows of the list, headers and footers left out. */
    private static int rows(PullToRefreshListView list) {
        ListView rows = list.getRefreshableView();
        // For example, 8 songs with one header and one footer give a getCount of 10 and return 8.
        return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
    }

    /** The names of the songs the player holds. */
    private static List<String> playing() {
        List<String> names = new ArrayList<String>();
        // A null player list counts as no songs.
        for (MusicInfo song : PlayerService.serviceMusicList == null
                ? Collections.<MusicInfo>emptyList() : PlayerService.serviceMusicList) {
            names.add(song.getMusicName());
        }
        return names;
    }

    /** The list or grid with that id in the library's tab. */
    private AbsListView list(int tab, int id) {
        // Looks up the view in the tab page's root view, taken from the static mLists.
        return (AbsListView) NavigatePager.mLists.get(tab).getRootView().findViewById(id);
    }

    /** The text of the view with that id in each row, as the adapter shows it. */
    private static List<String> texts(AbsListView list, int id) {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView builds each row anew, so rows off screen are included.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }
}
