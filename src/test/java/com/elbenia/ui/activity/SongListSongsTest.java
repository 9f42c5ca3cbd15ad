/*
 * Covers managing the songs of a signed-in user's song list, and adding songs to a list, against a
 * local server with the network set to available. The first test opens a list from My Music and
 * selects songs in the manager. It copies two of them to the default list, then deletes two,
 * checking the local views, the toasts and the addsong and delsong requests. The second test
 * starts signed out, meets the sign-in redirect, then signs in and adds one song from a list row's
 * menu. Server work finishes asynchronously, so most checks poll with runUntil for up to 10000 ms
 * and then assert again.
 */
package com.elbenia.ui.activity;

import static com.elbenia.pager.MyMusicOnlineTest.click;
import static com.elbenia.pager.MyMusicOnlineTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.StartRun;
import com.elbenia.bean.UserMusicMenu;
import com.elbenia.pager.MyMusicOnlineTest;
import com.elbenia.stub.MusicApiServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** A list's songs managed (moved, deleted), and a song added to one of the user's lists. */
@RunWith(RobolectricTestRunner.class)
public class SongListSongsTest {
    /**
     * Prefix of the list-change requests, compared against the server's recorded request lines.
     */
    private static final String FAVOURITES = "GET http://api.musicsite.example/android/ApiHandler.ashx?action=";
    private final StartRun start = new StartRun();
    private MusicApiServer server;

    @Before
    public void startServer() throws Exception {
        server = MusicApiServer.startForTests();
        server.reset();
        // The network is set to available before each test.
        StartRun.network(true);
    }

    @After
    public void cleanUp() throws Exception {
        StartRun.stop();
    }

    /**
     * Opens the manager through the list's detail menu and the dialog's first option, then runs
     * 300 ms so the manager comes to the front.
     */
    private Activity manage(Activity main) throws Exception {
        main.findViewById(R.id.music_menu_ib_detail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img1).performClick();
        return start.run(main, 300);
    }

    /** Whether the server received one of these requests (the ids of a selection come in any order). */
    private boolean received(String... requests) {
        // True when at least one of the given lines is among the recorded requests; callers pass
        // every ordering of the song ids.
        return !Collections.disjoint(server.requests(), Arrays.asList(requests));
    }

    @Test
    public void movesThenDeletesTheSongsSelected() throws Exception {
        MyMusicOnlineTest.signIn();
        final Activity main = start.mainScreen(R.id.rb_my_music);
        main.findViewById(R.id.ll_music_menu_all).performClick();
        final ListView all = ((PullToRefreshListView) main.findViewById(R.id.music_menu_lv)).getRefreshableView();
        // Waits until the lists page has more than two child rows before row 2 is tapped.
        start.runUntil(main, () -> all.getChildCount() > 2, 10000);
        click(all, 2);
        final ListView listed = ((PullToRefreshListView) main.findViewById(R.id.lv_music_menu_details_pager)).getRefreshableView();
        // Counts only the data rows, leaving out the pull-to-refresh header and footer views, and
        // waits for three songs.
        start.runUntil(main, () -> listed.getCount() - listed.getHeaderViewsCount() - listed.getFooterViewsCount() == 3, 10000);
        Activity manager = manage(main);
        assertTrue(manager instanceof ManagerMusicMenuSongsActivity);
        ListView songs = (ListView) manager.findViewById(R.id.music_menu_songs_lv);
        assertEquals(3, songs.getCount());
        // Taps 0, 2, 1, 2: row 2 is selected and then deselected, leaving rows 0 and 1, hence "2
        // selected" and a delete count of 2.
        for (int position : new int[] {0, 2, 1, 2}) {
            click(songs, position);
        }
        assertEquals("已选中2项 删除（2）", ((TextView) manager.findViewById(R.id.tv)).getText() + " "
                + ((TextView) manager.findViewById(R.id.del_button_menu)).getText());
        manager.findViewById(R.id.add_button_menu).performClick();
        // a while, so that My Music asks the server again rather than keep its last reply
        Activity add = start.run(manager, 3100);
        assertTrue(add instanceof AddFavoritesMusicActivity);
        // The add screen shows how many songs are being added.
        assertEquals("共2首歌曲", ((TextView) add.findViewById(R.id.iv_fav_singer_add)).getText().toString());
        click((ListView) add.findViewById(R.id.music_menu_lv_add), 0);
        // the toast comes once the server has taken the song
        start.runUntil(main, () -> "已经收藏到歌单 : 默认歌单".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("已经收藏到歌单 : 默认歌单", ShadowToast.getTextOfLatestToast());
        // My Music shows the list's new count
        final ListView lists = (ListView) main.findViewById(R.id.my_song_menu_pager);
        // Item 0 of My Music's lists is the default list; the test waits until its song count
        // reads 4.
        start.runUntil(main, () -> "4".equals(((UserMusicMenu.Data) lists.getAdapter().getItem(0)).songscount), 10000);
        // The two selected ids, 1003 and 1011, go to list 7001 in a single request, in either
        // order.
        assertTrue(server.requests().toString(), received(FAVOURITES + "addsong&uid=5001&gdid=7001&sids=1003,1011",
                FAVOURITES + "addsong&uid=5001&gdid=7001&sids=1011,1003"));
        assertEquals("4", ((UserMusicMenu.Data) lists.getAdapter().getItem(0)).songscount);

        // The manager is reopened on the same list (gdid 7002 in the delete request), and rows 0
        // and 1 are selected for deletion.
        manager = manage(main);
        songs = (ListView) manager.findViewById(R.id.music_menu_songs_lv);
        click(songs, 0);
        click(songs, 1);
        manager.findViewById(R.id.del_button_menu).performClick();
        // Deletion is confirmed through the popup window's delete item; the manager's list then
        // shrinks to one row, Starlight.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.delete).performClick();
        final ListView kept = songs;
        manager = start.runUntil(manager, () -> kept.getCount() == 1, 10000);
        assertEquals(1, songs.getCount());
        assertEquals("Starlight", ((TextView) row(songs, 0).findViewById(R.id.local_music_name)).getText().toString());
        String delete = "GET http://api.music.example/android/ApiHandler.ashx?action=delsong&uid=5001&gdid=7002&sids=";
        start.runUntil(main, () -> received(delete + "1003,1011", delete + "1011,1003"), 10000);
        assertTrue(server.requests().toString(), received(delete + "1003,1011", delete + "1011,1003"));
        // done: the list again, as the server has it now
        manager.findViewById(R.id.manager_songs_title_left).performClick();
        final ListView left = ((PullToRefreshListView) main.findViewById(R.id.lv_music_menu_details_pager)).getRefreshableView();
        start.runUntil(main, () -> left.getCount() - left.getHeaderViewsCount() - left.getFooterViewsCount() == 1, 10000);
        assertTrue(StartRun.texts(main.getWindow().getDecorView()).contains("开车听 | 歌曲数量："));
        assertEquals("Starlight", ((TextView) row(left, 1).findViewById(R.id.tv_song_name_singer_music_menu)).getText().toString());
    }

    @Test
    public void asksWhoeverIsSignedOutToSignInThenAddsASongToAList() throws Exception {
        Activity main = start.mainScreen(R.id.rb_music_lib);
        // Starting the add screen directly with a musicId while signed out sends the user to
        // sign-in with a toast.
        main.startActivity(new Intent(main, AddFavoritesMusicActivity.class).putExtra("musicId", "1003"));
        assertTrue(start.run(main, 300) instanceof UserLoginRegisterActivity);
        assertEquals("您没有登录，请先登录！亲！", ShadowToast.getTextOfLatestToast());

        // Once signed in, list row 1 opens that list's songs; a row's menu button and the dialog's
        // second option then open the add screen for that song.
        MyMusicOnlineTest.signIn();
        main.findViewById(R.id.rb_my_music).performClick();
        final ListView lists = (ListView) main.findViewById(R.id.my_song_menu_pager);
        main = start.runUntil(main, () -> lists.getChildCount() > 1, 10000);
        click(lists, 1);
        final ListView songs = ((PullToRefreshListView) main.findViewById(R.id.lv_music_menu_details_pager)).getRefreshableView();
        main = start.runUntil(main, () -> songs.getChildCount() > 2, 10000);
        row(songs, 1).findViewById(R.id.activity_main_ib_next_singer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img2).performClick();
        Activity add = start.run(main, 300);
        assertEquals("远方的灯 周远", ((TextView) add.findViewById(R.id.iv_fav_song_add)).getText() + " "
                + ((TextView) add.findViewById(R.id.iv_fav_singer_add)).getText());
        click((ListView) add.findViewById(R.id.music_menu_lv_add), 0);
        // Picking a list finishes the add screen at once; the toast and the addsong request for
        // song 1003 follow asynchronously.
        assertTrue(add.isFinishing());
        start.runUntil(main, () -> "已经收藏到歌单 : 默认歌单".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("已经收藏到歌单 : 默认歌单", ShadowToast.getTextOfLatestToast());
        start.runUntil(main, () -> received(FAVOURITES + "addsong&uid=5001&gdid=7001&sids=1003"), 10000);
        assertTrue(received(FAVOURITES + "addsong&uid=5001&gdid=7001&sids=1003"));
    }
}
