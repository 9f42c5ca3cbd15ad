/*
 * Checks the app's start against MusicApiServer: a first launch passes through the five-page
 * guide, and later launches go straight to the main screen and check for an update. Each launch
 * runs through StartRun. assertMainScreen checks both HomeFragment's static page list and the
 * texts on the window. The @After step resets static state that would otherwise carry over into
 * the next Robolectric test.
 */
package com.elbenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.elbenia.fragment.HomeFragment;
import com.elbenia.localmusic.DatabaseHelper;
import com.elbenia.pager.MusicLibPager;
import com.elbenia.pager.MyMusicPager;
import com.elbenia.pager.SearchPager;
import com.elbenia.pager.SettingsPager;
import com.elbenia.service.PlayerService;
import com.elbenia.stub.MusicApiServer;
import com.elbenia.ui.activity.UpdateUpDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** The start: splash, the guide on a first run, the update check on later ones, the main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * PlayerService.isRun and DatabaseHelper's private field helper are both static, so they
     * outlive this test's application. Reflection closes the held helper and sets the field to
     * null, so no later test is handed the closed instance.
     */
    @After
    public void stopPlayerThreadAndCloseDatabase() throws Exception {
        PlayerService.isRun = false;
        Field helper = DatabaseHelper.class.getDeclaredField("helper");
        helper.setAccessible(true);
        ((DatabaseHelper) helper.get(null)).close();
        helper.set(null, null);
    }

    @Test
    public void firstRunShowsTheGuideThenLaterRunsCheckForAnUpdateOnTheWayToTheMainScreen() throws Exception {
        MusicApiServer server = MusicApiServer.startForTests();
        server.reset();
        StartRun start = new StartRun();
        // On a first run the launch ends on the guide, and the first service started on the way
        // must be PlayerService.
        Activity guide = start.run(start.launch(), 1500);
        assertTrue(guide instanceof GuideActivity);
        assertEquals(PlayerService.class.getName(), start.services.get(0));
        assertEquals(5, ((ViewPager) guide.findViewById(R.id.view_pager_guide)).getAdapter().getCount());
        View button = guide.findViewById(R.id.button);
        // The guide's button stays invisible until every page has been paged through; clicking it
        // then leads on to the main screen.
        assertEquals(View.INVISIBLE, button.getVisibility());
        start.pageThroughGuide(guide);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        assertMainScreen(start.run(guide, 2500));
        // The first run sends the update check too; passing requests() as the message prints
        // everything sent if the check fails.
        assertTrue(server.requests().toString(),
                server.requests().contains("GET https://api.music.example/Android/ApiHandler.ashx?action=update"));

        // Clearing the requests proves the second launch sends its own check. With latest version
        // 1.0.1, that version reaches the main activity's Intent and an UpdateUpDialog is showing.
        server.clearRequests();
        MusicApiServer.setLatestVersion("1.0.1");
        Activity main = start.run(start.launch(), 2500);
        assertMainScreen(main);
        assertTrue(server.requests().toString(),
                server.requests().contains("GET https://api.music.example/Android/ApiHandler.ashx?action=update"));
        assertEquals("1.0.1", main.getIntent().getStringExtra("version"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateUpDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // a version of two parts reads as x.y.0
        MusicApiServer.setLatestVersion("1.1");
        main = start.run(start.launch(), 2500);
        assertMainScreen(main);
        assertEquals("1.1", main.getIntent().getStringExtra("version"));
    }

    private void assertMainScreen(Activity main) {
        assertTrue(main instanceof MainActivity);
        // mDatas is static, so after every launch it must hold exactly these four pagers in this
        // order.
        assertEquals(4, HomeFragment.mDatas.size());
        assertTrue(HomeFragment.mDatas.get(0) instanceof MyMusicPager);
        assertTrue(HomeFragment.mDatas.get(1) instanceof MusicLibPager);
        assertTrue(HomeFragment.mDatas.get(2) instanceof SearchPager);
        assertTrue(HomeFragment.mDatas.get(3) instanceof SettingsPager);
        String screen = StartRun.texts(main.getWindow().getDecorView());
        // the music library's tabs and a song of the stand-in's home page, above the mini-player bar
        assertTrue(screen, screen.contains("首页 | 榜单 | 歌手 | 电台"));
        assertTrue(screen, screen.contains("让音乐跟我走 | 我的 | 乐库 | 搜索 | 更多"));
    }
}
