/*
 * Robolectric tests drive the main activity's search tab against a stub music API server. They
 * check the requests the app sent, the text on screen, toasts, the static PlayerService playlist
 * fields and the search history kept in shared preferences. Each test opens the screen through
 * openSearch or launchMain, taps or types, and then advances pending work with run, which keeps
 * whatever activity start.run returns in main. Static state that outlives an activity is reset
 * after every test. page and scrollToEnd find the results page in front and fake reaching its last
 * row, which makes the page load more results.
 */
package com.elbenia.pager;

import static com.elbenia.StartRun.root;
import static com.elbenia.StartRun.sent;
import static com.elbenia.StartRun.shown;
import static com.elbenia.StartRun.tapOnScreen;
import static com.elbenia.StartRun.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.elbenia.R;
import com.elbenia.StartRun;
import com.elbenia.manager.BaseApplication;
import com.elbenia.service.PlayerService;
import com.elbenia.stub.MusicApiServer;
import com.elbenia.ui.activity.AddFavoritesMusicActivity;
import com.elbenia.ui.activity.PlayerAndLyricActivity;
import com.elbenia.ui.activity.UserLoginRegisterActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The search tab: the hot list, suggestions and history, and the songs, singers and albums found. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SearchPagesTest {
    /**
     * JUnit builds a new instance for each test method, so startForTests is called once per test.
     */
    private final MusicApiServer server = MusicApiServer.startForTests();
    private final StartRun start = new StartRun();
    /**
     * Reassigned by run and tapTab, so helpers that read main act on the activity the last step
     * left in front.
     */
    private Activity main;

    @After
    public void stopPlayerThreadAndCloseDatabase() throws Exception {
        // Static fields live across tests in one JVM, so they are cleared here. Without this,
        // hotSearchesPlayOnWifiOnly's check that the playlist is still null could see an earlier
        // test's list.
        StartRun.stop();
        PlayerService.serviceMusicList = null;
        BaseApplication.mActivities.clear();
    }

    /** The main screen on the search tab with the search field open. */
    private void openSearch(boolean signedIn) throws Exception {
        // Reset comes before sign-in and launch, so later sent counts cover only this test's
        // requests.
        server.reset();
        if (signedIn) {
            // The preferences are written before launch, so the app reads the signed-in state as
            // it starts.
            SingerPagesTest.signIn("5001", "demo", "http://img.music.example/user/5001.jpg");
        }
        main = start.launchMain();
        tapOnScreen(main.getWindow().getDecorView(), "搜索");
        run(1000);
        // The tap on et_Search opens the page that holds the search field, the suggestion list and
        // the history.
        root().findViewById(R.id.et_Search).performClick();
        run(300);
    }

    /** Types text into the search field, as the user does after tapping it. */
    private void type(String text) throws Exception {
        EditText field = (EditText) root().findViewById(R.id.et_search_content);
        // The click comes before setText. suggestionsComeOnceAKeyAndSearchesAreKeptNewestFirst
        // shows that text changed without a click leaves the shown results as they are.
        field.performClick();
        field.setText(text);
        run(1000);
    }

    private void search(String key) throws Exception {
        type(key);
        root().findViewById(R.id.tv_search).performClick();
        run(1500);
    }

    private void run(long ms) throws Exception {
        main = start.run(main, ms);
    }

    /** The page of results in front. */
    private View page() {
        // Picks the first child of the pager that has any visible area. It throws instead of
        // returning null, so a missing page fails here and not on a later cast.
        ViewGroup pages = (ViewGroup) root().findViewById(R.id.search_details_pager);
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (pages.getChildAt(i).getGlobalVisibleRect(new Rect())) {
                return pages.getChildAt(i);
            }
        }
        throw new AssertionError("no page of results on screen");
    }

    /** Scrolls the results in front to their end, which asks for the next page. */
    private void scrollToEnd() throws Exception {
        PullToRefreshListView results = (PullToRefreshListView) page().findViewById(R.id.lv_search_song_details_pager);
        ListView rows = results.getRefreshableView();
        // Reports the first row at 0 with all rows visible, so the last row is on screen. For a
        // list of 4 rows this is onScroll(rows, 0, 4, 4). State 0 is SCROLL_STATE_IDLE, and that
        // is what lets the list act on reaching its end.
        results.onScroll(rows, 0, rows.getCount(), rows.getCount());
        results.onScrollStateChanged(rows, 0);
        run(1000);
    }

    @Test
    public void hotSearchesPlayOnWifiOnly() throws Exception {
        server.reset();
        main = start.launchMain();
        tapOnScreen(main.getWindow().getDecorView(), "搜索");
        run(1000);
        // the tap loads the page twice (its selection and its radio button); the pager's HttpUtils may answer the second
        int asked = sent(server, "GET http://api.musicsite.example/android/apihandler.ashx?action=GetHotSearch").size();
        // Either count passes, because the tap may load the hot list once or twice, as the comment
        // above explains.
        assertTrue(asked + " asked", asked == 1 || asked == 2);
        String hot = StartRun.texts(main.getWindow().getDecorView());
        assertTrue(hot, hot.contains("热门搜索 | 1 | 晴天日记 | 苏晴 | 2 | 夏日来信 | 林夏 | 3 |"));

        tapOnScreen(main.getWindow().getDecorView(), "夏日来信");
        run(500);
        // The network flag is not yet set, so the tap is refused with this toast and no playlist
        // is set.
        assertEquals("当前为非Wi-Fi网络,请关闭仅通过Wi-Fi联网开关.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, PlayerService.serviceMusicList);
        StartRun.network(true);
        tapOnScreen(main.getWindow().getDecorView(), "夏日来信");
        run(500);
        // Once the network is on, the tapped second entry plays at index 1, and the whole hot list
        // becomes the playlist with the first entry at index 0.
        assertEquals(1, PlayerService.servicePosition);
        assertEquals("夏日来信", PlayerService.serviceMusicList.get(1).getMusicName());
        assertEquals("晴天日记", PlayerService.serviceMusicList.get(0).getMusicName());
    }

    @Test
    public void suggestionsComeOnceAKeyAndSearchesAreKeptNewestFirst() throws Exception {
        openSearch(false);
        // The suggestion list stays hidden until something is typed.
        assertEquals(View.GONE, root().findViewById(R.id.auto_listview).getVisibility());
        type("林");
        assertEquals(1, sent(server, "GET http://api.musicsite.example/Android/ApiHandler.ashx?action=thinkkey&key=林").size());
        assertEquals("林夏", shown(R.id.auto_listview));
        // Clearing the field and typing the same key again sends no second thinkkey request: the
        // count at the next check is still 1.
        type("");
        type("林");
        assertEquals(1, sent(server, "action=thinkkey").size());
        assertEquals("林夏", shown(R.id.auto_listview));

        // a tapped suggestion searches its own text
        tapOnScreen(root(), "林夏");
        run(1500);
        // The trailing ampersand makes the pattern match key=林 exactly rather than the prefix of
        // 林夏. The zero count shows the search used the tapped suggestion, not the typed key.
        assertEquals(0, sent(server, "SearchKey&key=林&").size());
        assertFalse(sent(server, "SearchKey&key=林夏&").isEmpty());
        assertTrue(shown(R.id.search_menu_lv), shown(R.id.search_menu_lv).startsWith("歌曲 | 歌手 | 专辑 | 夏日来信 | 林夏 | 晚风 | 林夏"));
        // typed on without tapping the field, the results stay
        ((EditText) root().findViewById(R.id.et_search_content)).append("x");
        run(300);
        assertTrue(shown(R.id.search_menu_lv), shown(R.id.search_menu_lv).startsWith("歌曲 | 歌手 | 专辑 | 夏日来信 | 林夏"));

        search("晴");
        search("林夏");
        // History is comma-separated with the newest key first. 林夏 was searched twice (the tap,
        // then the line above), 晴 once in between, yet 林夏 is stored once and at the front.
        assertEquals("林夏,晴,", RuntimeEnvironment.getApplication()
                .getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("search_history", ""));
        root().findViewById(R.id.search_menu_back).performClick();
        root().findViewById(R.id.et_Search).performClick();
        run(300);
        // Going back and reopening the field lists the history in the same list that shows
        // suggestions.
        assertEquals("林夏 | 晴", shown(R.id.auto_listview));
    }

    @Test
    public void foundSongsPageOnPlayAndTheirHeartAndMenuWork() throws Exception {
        // signed out (the values read back from the file)
        SingerPagesTest.signIn("", "", "");
        openSearch(false);
        StartRun.network(true);
        search("林");
        // The first query asks for 30 of each kind (c, ac, sc). The second asks again with ac and
        // sc at 0, and each is sent once.
        assertEquals(1, sent(server, "GET http://api.musicsite.example/android/apihandler.ashx?action=SearchKey&key=林&p=1&c=30&ap=1&ac=30&sp=1&sc=30").size());
        assertEquals(1, sent(server, "GET http://api.music.example/android/apihandler.ashx?action=SearchKey&key=林&p=1&c=30&ap=1&ac=0&sp=1&sc=0").size());
        assertEquals("歌曲 | 歌手 | 专辑 | 夏日来信 | 林夏 | 晚风 | 林夏", shown(R.id.search_menu_lv));
        // Signed out, the heart on the first row opens the login screen instead of sending a
        // request.
        page().findViewById(R.id.activity_main_ib_love).performClick();
        assertEquals(UserLoginRegisterActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        SingerPagesTest.signIn("5001", "demo", "http://img.music.example/user/5001.jpg");
        scrollToEnd();
        // After the end-of-list scroll only p moves to 2, and ap stays 1 with ac 0.
        assertEquals(1, sent(server, "SearchKey&key=林&p=2&c=30&ap=1&ac=0").size());
        assertEquals("歌曲 | 歌手 | 专辑 | 夏日来信 | 林夏 | 晚风 | 林夏", shown(R.id.search_menu_lv));
        View row = page().findViewById(R.id.activity_main_ib_love);
        // The same heart toggles: the first click sends addsong, the second sends delsong for the
        // same song id 1001 and list gdid=0.
        row.performClick();
        run(500);
        assertEquals(1, sent(server, "action=addsong&uid=5001&gdid=0&sids=1001").size());
        row.performClick();
        run(500);
        assertEquals(1, sent(server, "action=delsong&uid=5001&gdid=0&sids=1001").size());

        // The row's menu button is looked up from the heart's parent, so it belongs to the same
        // row.
        View menu = ((View) row.getParent()).findViewById(R.id.activity_main_ib_next);
        menu.performClick();
        run(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img3).performClick(); // 下载
        run(1000);
        // The download choice fetches the song file straight from the stub server.
        assertEquals(1, sent(server, "GET http://api.music.example/mp3/1001.mp3").size());
        menu.performClick();
        run(200);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img2).performClick(); // 添加到歌单
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddFavoritesMusicActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("1001", add.getStringExtra("musicId"));

        tapOnScreen(root(), "晚风");
        run(1000);
        // Tapping a song title makes that song the current playlist entry and brings the player
        // activity to the front.
        assertEquals("晚风", PlayerService.serviceMusicList.get(PlayerService.servicePosition).getMusicName());
        assertTrue(main instanceof PlayerAndLyricActivity);
    }

    @Test
    public void foundSingersAndAlbumsPageOnAndOpen() throws Exception {
        openSearch(false);
        search("林");
        // tapTab switches the results pager to the singers tab. Its query asks only for singers:
        // ac=30, with c and sc at 0.
        main = start.tapTab(main, root(), "歌手", R.id.search_details_pager);
        assertEquals(1, sent(server, "GET http://api.songsite.example/android/apihandler.ashx?action=SearchKey&key=林&p=1&c=0&ap=1&ac=30&sp=1&sc=0").size());
        assertEquals("歌曲 | 歌手 | 专辑 | 林夏", shown(R.id.search_menu_lv));
        scrollToEnd();
        // Reaching the end of the singers list moves ap to 2 and keeps p at 1.
        assertEquals(1, sent(server, "SearchKey&key=林&p=1&c=0&ap=2&ac=30").size());
        // as when the library's tabs have not loaded yet
        NavigatePager.mLists.clear();
        tapOnScreen(root(), "林夏");
        run(2000);
        // The singer page still opens after mLists was emptied.
        assertTrue(shown(R.id.elbenia_main_view_singer).startsWith("林夏 | 收藏 | 热度：98000"));
        // The left title button leaves the singer page before the albums tab is chosen.
        root().findViewById(R.id.singer_details_title_left).performClick();

        main = start.tapTab(main, root(), "专辑", R.id.search_details_pager);
        assertEquals(1, sent(server, "GET http://api.musicsite.example/android/apihandler.ashx?action=SearchKey&key=林&p=1&c=0&ap=1&ac=0&sp=1&sc=30").size());
        assertEquals("歌曲 | 歌手 | 专辑 | 夏日来信 | 2首  2016-05-01", shown(R.id.search_menu_lv));
        tapOnScreen(root(), "夏日来信");
        run(1500);
        // An album opened from search results asks for its songs with PageSize=100. Opened from
        // the player in the last test, it asks with PageSize=999.
        assertEquals(1, sent(server, "GET http://api.music.example/android/apihandler.ashx?action=getsongsbyalbumid&AlbumId=201&PageIndex=1&PageSize=100").size());
        assertEquals("夏日来信 | 2首 | 随机播放 | 下载全部(2)首 | 1 | 夏日来信 | 林夏 | 2 | 晚风 | 林夏",
                shown(R.id.musiclib_singer_albums_details_view));
    }

    @Test
    public void anEmptyKeyAndAKeyWithNoMatchFindNothing() throws Exception {
        openSearch(false);
        // Submitting with an empty field leaves only the three tab headers on screen.
        root().findViewById(R.id.tv_search).performClick();
        run(1000);
        assertEquals("歌曲 | 歌手 | 专辑", shown(R.id.search_menu_lv));
        search("zzz");
        // A key with no match is still sent once, with 30 of each kind requested.
        assertEquals(1, sent(server, "SearchKey&key=zzz&p=1&c=30&ap=1&ac=30&sp=1&sc=30").size());
        assertEquals("歌曲 | 歌手 | 专辑", shown(R.id.search_menu_lv));
        root().findViewById(R.id.search_menu_back).performClick();
        root().findViewById(R.id.et_Search).performClick();
        run(300);
        // The history holds zzz but nothing for the empty submit, so only a non-empty key is kept.
        assertEquals("zzz", shown(R.id.auto_listview));
    }

    @Test
    public void theAlbumOfTheSongPlayingOpensFromThePlayer() throws Exception {
        openSearch(false);
        StartRun.network(true);
        search("晴");
        tapOnScreen(root(), "纸飞机");
        run(1500);
        Activity player = main;
        assertTrue(player instanceof PlayerAndLyricActivity);
        // Tapping the album name finishes the player and opens album 203's song list.
        player.findViewById(R.id.tv_player_album_name).performClick();
        run(1500);
        assertTrue(player.isFinishing());
        assertEquals(1, sent(server, "action=getsongsbyalbumid&AlbumId=203&PageIndex=1&PageSize=999").size());
        assertEquals("晴天日记 | 2首 | 随机播放 | 下载全部 | 1 | 晴天日记 | 苏晴 | 2 | 纸飞机 | 苏晴",
                shown(R.id.musiclib_singer_albums_details_view));
    }
}
