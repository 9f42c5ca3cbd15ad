/*
 * Runs version Y's browsing through the helpers in Yun. Each test starts with start() and builds
 * the MainActivity shell. It opens a tab page and clicks shown texts, waiting for the player
 * service, the looper and the server. Detail screens are read through top(), the fragment a page
 * stacked last. Results are checked through the play queue, the recorded requests and preferences.
 */
package com.elbenia.activity;

import static com.elbenia.activity.Yun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.elbenia.R;
import com.elbenia.YunApplication;
import com.elbenia.service.PlayerList;
import com.elbenia.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Version Y's browsing: recommendations, song sheets, all radio and search. */
@RunWith(RobolectricTestRunner.class)
public class YunBrowseTest {

    @Test
    public void recommendationsPlayStationsAndPersonalFmAndAreCachedForOffline() throws Exception {
        start();
        MainActivity main = shell();
        Activity page = tab(main, 0);
        for (String shown : new String[] {"午后阳光", "心动歌曲", "我的下载", "旅行路上", "林夏"}) {
            awaitText(page, shown);
        }
        click(page, "深夜电台");
        // A station replaces the queue with its four songs and plays 1002. Personal FM replaces it
        // again with ten songs, sets the current play id to personal, and plays 1005.
        await("station playing", () -> "1002".equals(playing()) && PlayerList.instance().getPlayList().size() == 4);
        click(page, "私人电台");
        await("personal FM replaced the queue", () -> PlayerList.instance().getPlayList().size() == 10
                && "personal".equals(YunApplication.instance().getCurPlayId()) && "1005".equals(playing()));

        // Signing in makes the page request /hull.php. After going offline, a reopened tab 0 still
        // shows 午后阳光 with no new /hull.php request, so it is read from what was cached.
        server.clearRequests();
        signIn("13800000001");
        awaitRequest("/hull.php");
        offline();
        server.clearRequests();
        awaitText(tab(main, 0), "午后阳光");
        assertNull(request("/hull.php"));
    }

    @Test
    public void songSheetsOpenASheetOrATheme_playAndCollect() throws Exception {
        start();
        signIn("13800000001");
        Activity sheets = tab(shell(), 1);
        click(sheets, "旅行路上");
        awaitText(top(sheets), "当前热度5100");
        click(top(sheets), "收藏");
        awaitToast("收藏成功");
        // Each part ends in & so values match exactly: tid=302& would not match tid=3021.
        assertNotNull(request("/player/collect", "class=2&", "tid=302&", "box=1&"));
        click(top(sheets), "Morning Train");
        await("playing the row", () -> "1017".equals(playing()) && PlayerList.instance().getPlayList().size() == 5);
        // Playing a row queues the sheet's five songs and starts PlayActivity.
        assertEquals(PlayActivity.class.getName(), shadowOf(sheets).getNextStartedActivity().getComponent().getClassName());

        tap(sheets.findViewById(R.id.allFm));
        awaitText(top(sheets), "全部歌单");
        click(top(sheets), "青春校园");
        awaitText(top(sheets), "公园的长椅");
        assertNotNull(request("/player/play", "class=13&", "tid=303&"));
    }

    @Test
    public void allRadioListsCategoriesAndPlaysAChannel() throws Exception {
        start();
        Activity page = tab(shell(), 0);
        click(page, "全部电台");
        awaitText(top(page), "深夜电台");
        click(top(page), "场景");
        click(top(page), "运动健身");
        // A channel reached through 场景 plays 1013 and records its channel id 4 as the current play
        // id.
        await("channel playing", () -> "1013".equals(playing()) && "4".equals(YunApplication.instance().getCurPlayId()));
    }

    @Test
    public void searchShowsHotAndRecentTerms_searchesAndCollectsAResult() throws Exception {
        start();
        signIn("13800000001");
        MainActivity main = shell();
        Activity search = tab(main, 2);
        click(search, "晴天日记");
        awaitText(top(search), "苏晴");
        // A hot term is saved to search_tag as soon as it is searched.
        assertEquals("晴天日记", PreferencesUtils.getSharePreStr(search, "search_tag"));
        // clickIn finds the collect button in the result row and opens the swipe menu first if the
        // row is a SwipeSwitch.
        clickIn(top(search), "苏晴", R.id.collect);
        awaitToast("收藏成功");
        assertNotNull(request("/player/collect", "class=8&", "tid=1005&", "box=1&"));
        click(top(search), "苏晴");
        await("result playing", () -> "1005".equals(playing()));
        awaitText(tab(main, 2), "最近搜索");
    }

    /** The saved history keeps the ten newest searches, newest first, each once; the page shows it until 清除. */
    @Test
    public void searchHistoryKeepsTheTenNewestAndIsShownUntilCleared() throws Exception {
        start();
        MainActivity main = shell();
        Activity search = tab(main, 2);
        tap(search.findViewById(R.id.start));
        EditText text = (EditText) top(search).findViewById(R.id.content);
        text.setText("zzz");
        text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        awaitToast("没有搜索到相关内容");
        // The searches run zzz, then a to k, then c again. Newest first, each term once, that
        // gives c,k,j,...,b,a, plus zzz if it was saved. Only ten are kept, so a and any zzz fall
        // off, and the second c moves to the front instead of appearing twice.
        for (String term : "a b c d e f g h i j k c".split(" ")) {
            text.setText(term);
            text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        assertEquals("c,k,j,i,h,g,f,e,d,b", PreferencesUtils.getSharePreStr(search, "search_tag"));
        Activity page = tab(main, 2);
        awaitText(page, "k");
        // A height above zero shows the history entry is laid out, not only present in the tree.
        assertTrue(view(page, "k").getHeight() > 0);
        click(page, "清除");
        // 清除 removes both the terms and the 最近搜索 heading.
        assertNull(view(page, "k"));
        assertNull(view(page, "最近搜索"));
    }
}
