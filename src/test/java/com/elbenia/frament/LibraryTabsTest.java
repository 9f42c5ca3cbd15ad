/*
 * Drives MyMainActivity's pager against MusicApiServer: featured items, song lists, boards and
 * stations, one song list's screen, and search. @Before resets the server and the PlayerList
 * singleton and builds a fresh host, so each test starts with an empty play list. StartRun helpers
 * wait for or find text in a view tree. played() reads the last started service intent, whose
 * "song" extra is the SongEntry to play, and assertSent checks requests by their query fragments.
 */
package com.elbenia.frament;

import static com.elbenia.StartRun.assertToast;
import static com.elbenia.StartRun.downloadsDone;
import static com.elbenia.StartRun.find;
import static com.elbenia.StartRun.fragmentView;
import static com.elbenia.StartRun.lastWindow;
import static com.elbenia.StartRun.startedService;
import static com.elbenia.StartRun.started;
import static com.elbenia.StartRun.tap;
import static com.elbenia.StartRun.waitFor;
import static com.elbenia.StartRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.elbenia.R;
import com.elbenia.StartRun;
import com.elbenia.activity.BillAcitivity;
import com.elbenia.activity.MyMainActivity;
import com.elbenia.entry.SongEntry;
import com.elbenia.service.PlayerList;
import com.elbenia.stub.MusicApiServer;
import com.elbenia.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Version M's music library and search tabs, in its host, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTabsTest {
    private final MusicApiServer server = MusicApiServer.startForTests();
    private MyMainActivity host;
    private View tabs;

    @Before
    public void openTheHost() throws Exception {
        server.reset();
        PlayerList.instance().clear();
        host = Robolectric.buildActivity(MyMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyMainActivity.class)).setup().get();
        tabs = host.findViewById(R.id.main_pager);
    }

    @Test
    public void homePagesShowListsBoardsAndStationsPickACategoryAndPlayAStation() throws Exception {
        ((ViewPager) tabs).setCurrentItem(1);
        // Featured: three albums in the carousel, the song lists' grid, the hot songs.
        assertNotNull(waitFor(tabs, "热门歌曲"));
        // Once the hot songs appear, the other featured items are already there, so find is used
        // without waiting.
        assertNotNull(find(tabs, "窗外下雨的时候"));
        assertNotNull(find(tabs, "晴天日记"));
        assertEquals(3, ((ViewPager) host.findViewById(R.id.vp)).getAdapter().getCount());

        ViewPager pages = (ViewPager) host.findViewById(R.id.second_pager);
        pages.setCurrentItem(1);
        // page looks up the root view of the host's fragment of that class.
        View lists = page(ChildBFrament.class);
        assertNotNull(waitFor(lists, "3200人听"));
        tap(lists, "全部歌单");
        // Picking a category in BillAcitivity finishes it, and the list page then shows that
        // category.
        Activity bill = started(BillAcitivity.class);
        tap(bill.getWindow().getDecorView(), "场景");
        assertTrue(bill.isFinishing());
        assertNotNull(waitFor(lists, "场景"));
        // The entries of the earlier category must leave the list, and the request for category 3
        // is sorted by new.
        assertTrue("only the lists of the picked category", waitUntil(() -> find(lists, "3200人听") == null));
        assertNotNull(find(lists, "一路向前"));
        assertSent("type=gedan_fenlei_music");
        assertSent("type=gedan_music", "typer=3", "act=new");
        // 最热 reloads the same category sorted by hot.
        tap(lists, "最热");
        assertNotNull(waitFor(lists, "5100人听"));
        assertSent("typer=3", "act=hot");

        pages.setCurrentItem(2);
        assertNotNull(waitFor(tabs, "官方榜"));
        assertNotNull(find(tabs, "特色榜"));

        pages.setCurrentItem(3);
        assertNotNull(waitFor(tabs, "热门电台"));
        tap(tabs, "午后阳光");
        // Tapping a station plays its first song and fills the play list with its four songs.
        assertEquals("晴天日记", played().getName());
        assertSent("type=fm_music_music", "parentId=1");
        assertEquals(4, PlayerList.instance().getPlayList().size());
    }

    @Test
    public void aSongListPlaysAllDownloadsAllAddsASongToTheUsersListAndOpensTheSongMenu() throws Exception {
        // A saved user id makes the add-to-list requests carry uid=5001.
        PreferencesUtils.putSharePre(host, "USER_ID", "5001");
        ((ViewPager) tabs).setCurrentItem(1);
        tap(tabs, "窗外下雨的时候");
        View screen = host.findViewById(R.id.main_frame);
        assertNotNull(waitFor(screen, "更新日期:2016-05-10"));
        assertNotNull(waitFor(screen, "初雪"));
        assertSent("type=gedan_music_list_music", "parentId=301");

        // Play all starts the first song and puts all four songs in the play list.
        tap(screen, "播放全部");
        assertEquals("晚风", played().getName());
        assertEquals(4, PlayerList.instance().getPlayList().size());

        tap(screen, "全部下载");
        // Download all must finish one download per song, four in all.
        assertTrue(waitUntil(() -> downloadsDone() == 4));

        ((View) find(screen, "初雪").getParent().getParent()).findViewById(R.id.local).performClick();
        // The row's local button, two parents above the title text, adds song 1007 to list 0.
        assertToast("已添加到歌单");
        assertSent("type=gedanaddmusic", "uid=5001", "parentId=0", "id=1007");

        ((View) find(screen, "初雪").getParent().getParent()).findViewById(R.id.menu).performClick();
        // The row's menu button opens a window naming the song, and collecting there lets the user
        // pick list 开车听, id 7002.
        View menu = lastWindow(host);
        assertNotNull(find(menu, "初雪"));
        tap(menu, "收藏");
        tap(lastWindow(host), "开车听");
        assertToast("已添加到歌单");
        assertSent("type=gedanaddmusic", "parentId=7002", "id=1007");
    }

    @Test
    public void hotSearchesListAndAKeywordFindsSongs() throws Exception {
        ((ViewPager) tabs).setCurrentItem(2);
        View hot = page(ThirdFragment.class);
        assertNotNull(waitFor(hot, "晴天日记"));
        // The hot-search page asks for 20 searches, and tapping one plays that song.
        assertSent("type=search_index_music", "size=20");
        tap(hot, "夏日来信");
        assertEquals("夏日来信", played().getName());

        tap(hot, "搜索歌曲");
        View screen = host.findViewById(R.id.main_frame);
        // An empty search is refused, while 林夏 searches with that key and reports a song count.
        tap(screen, "搜索");
        assertToast("请输入搜索内容");
        ((EditText) screen.findViewById(R.id.search_content)).setText("林夏");
        tap(screen, "搜索");
        assertNotNull(waitFor(screen, "找到相关歌曲共"));
        assertSent("type=search_music_music", "key=林夏");
    }

    private View page(Class<?> type) {
        return fragmentView(host, type);
    }

    private static SongEntry played() throws InterruptedException {
        // The last started service must be the play action, and its "song" extra is the entry
        // played.
        Intent intent = startedService();
        assertEquals("com.elbenia.excue.play", intent.getAction());
        return (SongEntry) intent.getSerializableExtra("song");
    }

    private void assertSent(String... parts) throws InterruptedException {
        // Checks fragments against this test's server through StartRun.
        StartRun.assertSent(server, parts);
    }
}
