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

/** A list's songs managed (deleted, moved), and songs added to one of the user's lists. */
@RunWith(RobolectricTestRunner.class)
public class SongListSongsTest {
    private static final String API = "GET http://api.music.example/android/ApiHandler.ashx?action=",
            FAVOURITES = "GET http://api.musicsite.example/android/ApiHandler.ashx?action=";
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
        StartRun.stopPlayerAndCloseDatabase();
    }

    private Activity manage(Activity main) throws Exception {
        main.findViewById(R.id.music_menu_ib_detail).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img1).performClick();
        return start.run(main, 500);
    }

    private String selected(Activity manager) {
        return ((TextView) manager.findViewById(R.id.tv)).getText() + " "
                + ((TextView) manager.findViewById(R.id.del_button_menu)).getText();
    }

    @Test
    public void movesThenDeletesTheSongsSelected() throws Exception {
        Activity main = MyMusicOnlineTest.openList(start, 1);
        Activity manager = manage(main);
        assertTrue(manager instanceof ManagerMusicMenuSongsActivity);
        ListView songs = (ListView) manager.findViewById(R.id.music_menu_songs_lv);
        assertEquals(3, songs.getCount());
        click(songs, 0);
        click(songs, 2);
        click(songs, 1);
        click(songs, 2);
        assertEquals("已选中2项 删除（2）", selected(manager));
        manager.findViewById(R.id.add_button_menu).performClick();
        Activity add = start.run(manager, 3100);
        assertTrue(add instanceof AddFavoritesMusicActivity);
        assertEquals("共2首歌曲", ((TextView) add.findViewById(R.id.iv_fav_singer_add)).getText().toString());
        click((ListView) add.findViewById(R.id.music_menu_lv_add), 0);
        start.run(main, 1000);
        assertEquals("已经收藏到歌单 : 默认歌单", ShadowToast.getTextOfLatestToast());
        // My Music shows the list's new count
        ListView lists = (ListView) main.findViewById(R.id.my_song_menu_pager);
        assertEquals("4", ((UserMusicMenu.Data) lists.getAdapter().getItem(0)).songscount);
        assertTrue(server.requests().toString(), server.requests().contains(FAVOURITES + "addsong&uid=5001&gdid=7001&sids=1003,1011")
                || server.requests().contains(FAVOURITES + "addsong&uid=5001&gdid=7001&sids=1011,1003"));

        manager = manage(main);
        songs = (ListView) manager.findViewById(R.id.music_menu_songs_lv);
        click(songs, 0);
        click(songs, 1);
        manager.findViewById(R.id.del_button_menu).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.delete).performClick();
        manager = start.run(manager, 500);
        assertEquals(1, songs.getCount());
        assertEquals("Starlight", ((TextView) row(songs, 0).findViewById(R.id.local_music_name)).getText().toString());
        assertTrue(server.requests().toString(), server.requests().contains(API + "delsong&uid=5001&gdid=7002&sids=1003,1011")
                || server.requests().contains(API + "delsong&uid=5001&gdid=7002&sids=1011,1003"));
    }

    @Test
    public void asksWhoeverIsSignedOutToSignInThenAddsASongToAList() throws Exception {
        Activity main = start.mainScreen(R.id.rb_music_lib);
        main.startActivity(new Intent(main, AddFavoritesMusicActivity.class).putExtra("musicId", "1003"));
        assertTrue(start.run(main, 500) instanceof UserLoginRegisterActivity);
        assertEquals("您没有登录，请先登录！亲！", ShadowToast.getTextOfLatestToast());

        MyMusicOnlineTest.signIn();
        main.findViewById(R.id.rb_my_music).performClick();
        main = start.run(main, 1000);
        click((ListView) main.findViewById(R.id.my_song_menu_pager), 1);
        main = start.run(main, 1000);
        ListView songs = ((PullToRefreshListView) main.findViewById(R.id.lv_music_menu_details_pager)).getRefreshableView();
        row(songs, 1).findViewById(R.id.activity_main_ib_next_singer).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_img2).performClick();
        Activity add = start.run(main, 500);
        assertEquals("远方的灯 周远", ((TextView) add.findViewById(R.id.iv_fav_song_add)).getText() + " "
                + ((TextView) add.findViewById(R.id.iv_fav_singer_add)).getText());
        click((ListView) add.findViewById(R.id.music_menu_lv_add), 0);
        start.run(main, 500);
        assertTrue(add.isFinishing());
        assertEquals("已经收藏到歌单 : 默认歌单", ShadowToast.getTextOfLatestToast());
        assertTrue(server.requests().contains(FAVOURITES + "addsong&uid=5001&gdid=7001&sids=1003"));
    }
}
