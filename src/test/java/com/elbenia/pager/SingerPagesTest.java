/*
 * Robolectric tests drive the singer tab of the music library against a stub API server. They
 * cover the home grid, category lists with paging and letter filters, favourites, a singer's page
 * and tabs, album song lists, row menus and full-size pictures. Most tests launch through
 * openSingerTab, which resets the server, turns the network on and optionally signs in before
 * launch. Navigation then goes through taps on the singer tab's view, held at NavigatePager.mLists
 * index 2, and the root of whatever activity run leaves in main. Requests are counted with sent
 * against the server's log, which is reset per test and cleared inside the filter loop.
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
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elbenia.R;
import com.elbenia.StartRun;
import com.elbenia.bean.MusicInfo;
import com.elbenia.manager.BaseApplication;
import com.elbenia.service.PlayerService;
import com.elbenia.stub.MusicApiServer;
import com.elbenia.ui.activity.AddFavoritesMusicActivity;
import com.elbenia.ui.activity.PlayerImageDetailsActivity;
import com.elbenia.ui.activity.UserLoginRegisterActivity;
import com.elbenia.utils.SharedPreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The singer tab of the music library: categories, favourites, a singer's page, albums and their songs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class SingerPagesTest {
    /**
     * Started once per test instance, like the field in SearchPagesTest.
     */
    private final MusicApiServer server = MusicApiServer.startForTests();
    private final StartRun start = new StartRun();
    private Activity main;

    @After
    public void stopPlayerThreadAndCloseDatabase() throws Exception {
        // Clearing the static activity list stops the next test from seeing activities this test
        // opened.
        StartRun.stop();
        BaseApplication.mActivities.clear();
    }

    /** The main screen on the singer tab, signed in as demo if signedIn. */
    private void openSingerTab(boolean signedIn) throws Exception {
        server.reset();
        // The network flag is set before launch, so the first loads and any playing are not
        // refused.
        StartRun.network(true);
        if (signedIn) {
            signIn("5001", "demo", "http://img.music.example/user/5001.jpg");
        }
        main = start.launchMain();
        main = start.tapTab(main, root(), "歌手", R.id.pager);
        run(500);
    }

    /** Stores the sign-in as the login page does; each value is its own object, as when read back from the file. */
    static void signIn(String rid, String name, String imageUrl) {
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "rid", new String(rid));
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "name", new String(name));
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), "imageUrl", new String(imageUrl));
    }

    private void tab(String title) throws Exception {
        // Switches the tab inside a singer's page, whose pager is singer_details_pager rather than
        // the library's pager.
        main = start.tapTab(main, root(), title, R.id.singer_details_pager);
    }

    /** Taps text in the dialog on top. */
    private void tapInDialog(String text) throws Exception {
        // Running first lets the dialog appear before ShadowDialog is asked for the latest one.
        run(200);
        tapOnScreen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Taps the menu item (its picture) in the dialog on top. */
    private void tapInDialog(int id) throws Exception {
        run(200);
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    private void run(long ms) throws Exception {
        main = start.run(main, ms);
    }

    private void openSinger(String name) throws Exception {
        // Index 2 of mLists is the view whose text holds the hot singers and categories (see the
        // first test), so names are tapped there, not on root().
        tapOnScreen(NavigatePager.mLists.get(2).getRootView(), name);
        run(2000);
    }

    /** Lin Xia's page, then her album's songs. */
    private void openAlbum() throws Exception {
        openSinger("林夏");
        tab("专辑");
        tapOnScreen(root(), "夏日来信");
        // Loads the album's song list, which both album tests read.
        run(1500);
    }

    @Test
    public void singerHomePageShowsHotSingersCategoriesAndTheFeaturedGrid() throws Exception {
        openSingerTab(false);
        String singers = texts(NavigatePager.mLists.get(2).getRootView());
        assertTrue(singers, singers.contains("流行 | 摇滚 | 民谣 | 电子 | 说唱 | 爵士 | 古典 | 乡村 | 影视 | 儿歌 | 网络 | 校园"));
        assertTrue(singers, singers.contains("热门歌手 | 林夏 | 苏晴 | 青柠乐队"));
        assertTrue(singers, singers.contains("我收藏的歌手 | 华语男歌手 | 华语女歌手 | 华语组合 | 欧美男歌手"));
        assertTrue(singers, singers.endsWith("日韩组合 | 其他歌手"));
    }

    @Test
    public void categoryListPagesOnAndFiltersByInitialLetter() throws Exception {
        openSingerTab(false);
        openSinger("华语男歌手");
        // Opening a category shows its title, the 热门 filter label and its singers, fetched as
        // cid=1 with pagesize 20.
        assertEquals("华语男歌手 | 热门 | 林夏 | 周远", shown(R.id.elbenia_main_view_others_singer));
        assertEquals(1, sent(server, "singerlist&cid=1&let=alllet&pageindex=1&pagesize=20").size());

        PullToRefreshListView singers = (PullToRefreshListView) root().findViewById(R.id.lv_others_singer_pager);
        ListView rows = singers.getRefreshableView();
        // The same end-of-list fake as SearchPagesTest.scrollToEnd: the last row is visible, then
        // the list goes idle, which asks for pageindex=2.
        singers.onScroll(rows, 0, rows.getCount(), rows.getCount());
        singers.onScrollStateChanged(rows, 0);
        run(1000);
        assertEquals(1, sent(server, "singerlist&cid=1&let=alllet&pageindex=2&pagesize=20").size());
        assertEquals("华语男歌手 | 热门 | 林夏 | 周远", shown(R.id.elbenia_main_view_others_singer));

        // Each row holds the filter tapped, the query part it must send, and the names expected
        // after the title and filter label. For example, 其他 sends let=other and shows no singers,
        // and 热门 goes back to let=alllet.
        String[][] filters = {{"L", "let=L&pageindex=1", " | 林夏"}, {"其他", "let=other&pageindex=1", ""},
                {"热门", "let=alllet&pageindex=1", " | 林夏 | 周远"}, {"Z", "let=Z&pageindex=1", " | 周远"}};
        for (String[] filter : filters) {
            // Clearing before each row lets the count of 1 belong to that filter's request alone.
            server.clearRequests();
            root().findViewById(R.id.others_singer_details_title_right).performClick();
            tapInDialog(filter[0]);
            run(1000);
            assertEquals(filter[1], 1, sent(server, "singerlist&cid=1&" + filter[1]).size());
            assertTrue(shown(R.id.elbenia_main_view_others_singer).endsWith("华语男歌手 | " + filter[0] + filter[2]));
        }
        tapOnScreen(root(), "周远");
        run(2000);
        // A singer row in the filtered list opens that singer's page, here showing 61000 as the
        // heat.
        assertTrue(shown(R.id.elbenia_main_view_singer).startsWith("周远 | 收藏 | 热度：61000"));
        // back on the filtered list, the letters still filter the category
        root().findViewById(R.id.singer_details_title_left).performClick();
        root().findViewById(R.id.others_singer_details_title_right).performClick();
        tapInDialog("L");
        run(1000);
        assertTrue(shown(R.id.elbenia_main_view_others_singer).endsWith("华语男歌手 | L | 林夏"));
    }

    @Test
    public void favouriteSingersAreChangedOnlyWhenTheUserAsks() throws Exception {
        openSingerTab(true);
        openSinger("我收藏的歌手");
        // The favourites list is fetched once with the signed-in loginid 5001.
        assertEquals(1, sent(server, "api.songlib.example/android/ApiHandler.ashx?action=FavoriteSinger&loginid=5001").size());
        assertEquals("我收藏的歌手 | 歌手 | 林夏 | 苏晴", shown(R.id.elbenia_main_view_others_singer));
        tapOnScreen(root(), "林夏");
        run(2000);
        // The singer page sends its own FavoriteSinger request and ticks the box because the
        // singer is in the reply.
        assertEquals(1, sent(server, "api.music.example/android/ApiHandler.ashx?action=FavoriteSinger&loginid=5001").size());
        CheckBox favourite = (CheckBox) root().findViewById(R.id.singer_details_favorites);
        assertTrue(favourite.isChecked());
        favourite.performClick();
        run(500);
        // Unticking sends DeleteColl for singer id 101 with the user id.
        assertEquals(1, sent(server, "action=DeleteColl&sid=101&uid=5001").size());
        root().findViewById(R.id.singer_details_title_left).performClick();
        run(300);
        // Back on the favourites list, the removed singer is gone.
        assertEquals("我收藏的歌手 | 歌手 | 苏晴", shown(R.id.elbenia_main_view_others_singer));
        tapOnScreen(root(), "苏晴");
        run(2000);
        // The page is built again for 苏晴, and the same box object is ticked again.
        assertTrue(favourite.isChecked());
        root().findViewById(R.id.singer_details_title_left).performClick();
        root().findViewById(R.id.others_singer_details_title_left).performClick();
        run(500);
        assertTrue(shown(R.id.gv_singer_pager).startsWith("林夏 | 苏晴 | 青柠乐队")); // the singer home on top
        openSinger("十方"); // id 10, which the favourites' ids 101 and 103 hold
        // A singer whose id only appears inside the favourites' ids still gets an unticked box, so
        // the match is on the whole id.
        assertFalse(favourite.isChecked());
        root().findViewById(R.id.singer_details_title_left).performClick();
        run(500);
        assertTrue(shown(R.id.gv_singer_pager).startsWith("林夏 | 苏晴 | 青柠乐队"));
        openSinger("周远");
        assertFalse(favourite.isChecked());
        favourite.performClick();
        run(500);
        // Ticking a non-favourite sends AddColl for singer 102.
        assertEquals(1, sent(server, "action=AddColl&sid=102&uid=5001").size());
        // setting the box to each page's state sent nothing
        assertEquals(2, sent(server, "Coll&sid=").size());

        // signed out (the values read back from the file): the box asks for a sign-in
        signIn("", "", "");
        root().findViewById(R.id.singer_details_title_left).performClick();
        run(500);
        // The signed-out check uses yet another singer page.
        openSinger("白露");
        favourite.performClick();
        // The box stays unticked and the login screen opens. The request count stays 2, so no
        // favourite change was sent.
        assertFalse(favourite.isChecked());
        run(300);
        assertTrue(main instanceof UserLoginRegisterActivity);
        assertEquals(2, sent(server, "Coll&sid=").size());
    }

    @Test
    public void singersPageShowsItsHeaderAndTheTabsWhoseAddressesItWasGiven() throws Exception {
        openSingerTab(false);
        openSinger("苏晴");
        // The singer page fetches its header by singer id 103.
        assertEquals(1, sent(server, "GET http://api.music.example/Android/ApiHandler.ashx?action=getsingerbysingerid&SingerId=103").size());
        String page = shown(R.id.elbenia_main_view_singer);
        assertTrue(page, page.startsWith("苏晴 | 收藏 | 热度：87000 | 新歌 | 热歌 | 专辑"));
        assertTrue(page, page.contains("晴天日记 | 苏晴 | 纸飞机 | 苏晴"));
        // The page opens on the hot-songs tab, so its request is already sent.
        assertFalse(sent(server, "action=gethotsongs&singerid=103&pageindex=1&pagesize=20").isEmpty());
        tab("新歌");
        assertFalse(sent(server, "action=getnewsongs&singerid=103&pageindex=1&pagesize=20").isEmpty());
        tab("专辑");
        // The albums tab sends its request once and lists each album with its date.
        assertEquals(1, sent(server, "GET http://api.music.example/android/apihandler.ashx?action=getalbumsbysingerid&singerid=103").size());
        assertTrue(shown(R.id.elbenia_main_view_singer).endsWith("晴天日记 | 2016-03-15"));
    }

    @Test
    public void albumSongsPlayInOrderOrShuffledAndTheAlbumIsSavedDownloadedAndShared() throws Exception {
        openSingerTab(true);
        openAlbum();
        // An album opened from a singer page asks with PageSize=999.
        assertEquals(1, sent(server, "action=getsongsbyalbumid&AlbumId=201&PageIndex=1&PageSize=999").size());
        assertEquals("夏日来信 | 2首 | 随机播放 | 下载全部(2)首 | 1 | 夏日来信 | 林夏 | 2 | 晚风 | 林夏",
                shown(R.id.musiclib_singer_albums_details_view));
        root().findViewById(R.id.rank_ib_detail).performClick();
        tapInDialog(R.id.dialog_img2); // 批量下载, before anything of the album played
        run(1000);
        // Batch download fetches each of the album's two song files once.
        assertEquals(1, sent(server, "GET http://api.music.example/mp3/1001.mp3").size());
        assertEquals(1, sent(server, "GET http://api.music.example/mp3/1002.mp3").size());

        tapOnScreen(root(), "晚风");
        run(500);
        // Tapping the second song starts the album as the playlist at that song.
        assertEquals("晚风", PlayerService.serviceMusicList.get(PlayerService.servicePosition).getMusicName());
        root().findViewById(R.id.rank_ib_play_search).performClick();
        run(500);
        // The play-all button restarts at position 0 in album order.
        assertEquals(0, PlayerService.servicePosition);
        assertEquals("夏日来信", PlayerService.serviceMusicList.get(0).getMusicName());
        assertEquals("晚风", PlayerService.serviceMusicList.get(1).getMusicName());
        root().findViewById(R.id.tv_randomplay_search).performClick();
        run(500);
        // Shuffle play keeps both album songs in the playlist.
        assertEquals(2, PlayerService.serviceMusicList.size());

        root().findViewById(R.id.rank_ib_detail).performClick();
        tapInDialog(R.id.dialog_img1); // 收藏为歌单
        run(500);

        // Saving the album as a list sends the album id as tag, its title and its cover.
        assertEquals(1, sent(server, "action=AddGeDanAll&uid=5001&tag=201&type=album&title=夏日来信&pic=http://img.music.example/album/201.jpg").size());
        assertEquals("添加歌单成功", ShadowToast.getTextOfLatestToast());
        root().findViewById(R.id.rank_ib_detail).performClick();
        tapInDialog(R.id.dialog_img3); // 分享
        // Choosing share closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void songRowsAddToTheDefaultListPlayNextAddToAListDownloadAndShare() throws Exception {
        openSingerTab(true);
        openAlbum();
        // Child 2 of the list is the row of the album's second song: its requests carry id 1002
        // and the name 晚风.
        View row = ((PullToRefreshListView) root().findViewById(R.id.lv_rank_details_pager2)).getRefreshableView().getChildAt(2);
        row.findViewById(R.id.tv_rank_details_fav).performClick();
        run(500);
        assertEquals(1, sent(server, "action=addsong&uid=5001&gdid=0&sids=1002").size());
        assertEquals("已经收藏到默认歌单", ShadowToast.getTextOfLatestToast());

        row.findViewById(R.id.tv_rank_details_detail).performClick();
        tapInDialog(R.id.dialog_img1); // 下一首播放
        // The last broadcast sent is the play-next one.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(PlayerService.ACTION_NEXT_ONE, next.getAction());
        MusicInfo song = next.getParcelableExtra("nextPlayOne");
        assertEquals("晚风", song.getMusicName());
        // The song sent to play next carries the album cover as its picture.
        assertEquals("http://img.music.example/album/201.jpg", song.getPlayerAlbum());

        row.findViewById(R.id.tv_rank_details_detail).performClick();
        tapInDialog(R.id.dialog_img3); // 下载
        run(1000);
        assertEquals(1, sent(server, "GET http://api.music.example/mp3/1002.mp3").size());
        row.findViewById(R.id.tv_rank_details_detail).performClick();
        tapInDialog(R.id.dialog_img4); // 分享
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        row.findViewById(R.id.tv_rank_details_detail).performClick();
        tapInDialog(R.id.dialog_img2); // 添加到歌单
        // Adding to a list opens AddFavoritesMusicActivity with the song's id and name as extras.
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(AddFavoritesMusicActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("1002", add.getStringExtra("musicId"));
        assertEquals("晚风", add.getStringExtra("musicname"));
    }

    @Test
    public void theSingersPictureAndTheAlbumCoverOpenFullSize() throws Exception {
        openSingerTab(false);
        // Kept so the test can go back to the library after the picture screen finishes.
        Activity home = main;
        openSinger("林夏");
        root().findViewById(R.id.singer_details_img).performClick();
        run(300);
        assertTrue(main instanceof PlayerImageDetailsActivity);
        // The picture screen gets the singer's image address in the images extra.
        assertEquals("http://img.music.example/singer/101.jpg", main.getIntent().getStringExtra("images"));
        main.findViewById(R.id.player_image_details_img).performClick();
        // A tap on the full-size picture finishes its screen.
        assertTrue(main.isFinishing());

        // main is set back by hand, because the picture screen finished and the albums tab is
        // reached from the library.
        main = home;
        tab("专辑");
        tapOnScreen(root(), "夏日来信");
        run(1500);
        root().findViewById(R.id.singer_details_img_albums2).performClick();
        run(300);
        // The album cover opens the same picture screen with the album's image address.
        assertEquals("http://img.music.example/album/201.jpg", main.getIntent().getStringExtra("images"));
    }
}
