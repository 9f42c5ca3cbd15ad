/*
 * Drives the "my" tab and the account screens of the app through the static helpers imported from
 * Yun. It checks what the tab does before and after sign-in, what the song row menu sends, and how
 * SMS-code sign-in and password recovery behave. Each test begins with start(). Results are read
 * back from requests recorded by the shared server object, from toasts and texts, and from the
 * local SongDao. Every check that follows a tap first awaits the request, toast or text it
 * expects. The tests rely on the server's seeded data: phone 13800000001 signs in as 小悦, and song
 * ids 1005 and 1002 stand behind the titles asserted.
 */
package com.elbenia.activity;

import static com.elbenia.activity.Yun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.elbenia.R;
import com.elbenia.YunApplication;
import com.elbenia.activity.user.ChangePwdActivity;
import com.elbenia.activity.user.CodeActivity;
import com.elbenia.activity.user.FindPwdActivity;
import com.elbenia.db.song.SongDao;
import com.elbenia.entry.Song;
import com.elbenia.utils.RemoteSong;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Version Y's "my" page: the user, the lists, the song row menu; signing in and recovering a password. */
@RunWith(RobolectricTestRunner.class)
public class YunMineTest {

    @Test
    public void myPageSignsInAndCancelsCollectedLikedAndDislikedEntries() throws Exception {
        start();
        Activity mine = tab(shell(), 3);
        // Before sign-in, each of the three list rows answers only with the not-signed-in toast.
        for (String row : new String[] {"我的收藏", "心动歌曲", "不喜欢的歌曲"}) {
            click(mine, row);
            awaitToast("您还未登录");
        }
        // No fragment may have been opened by those taps, which proves the rows were refused
        // rather than opened empty.
        assertTrue(((FragmentActivity) mine).getSupportFragmentManager().getFragments().isEmpty());
        click(mine, "点击登录");
        // The sign-in screen is the activity that the "点击登录" tap started, and the user's display
        // name must then appear on the "my" page.
        signIn(started(mine), "13800000001");
        awaitText(mine, "小悦");

        // One song is marked through likeSong with "1" and one with "-1", and list 302 is
        // collected, so that each of the three lists has a row to cancel.
        Song liked = new Song(), hated = new Song();
        liked.setSonid("1005");
        hated.setSonid("1009");
        new RemoteSong(mine).likeSong("1", liked);
        new RemoteSong(mine).likeSong("-1", hated);
        new RemoteSong(mine).collect("302", "2", "1");
        // Each entry holds the row on the "my" page, the item to cancel inside it, and two query
        // fragments that the cancel request must carry; a collected list is cancelled with box=0,
        // and a liked or disliked song with enjoy=0.
        String[][] lists = {{"我的收藏", "旅行路上", "tid=302&", "box=0&"}, {"心动歌曲", "晴天日记", "sonid=1005&", "enjoy=0&"},
                {"不喜欢的歌曲", "青柠", "sonid=1009&", "enjoy=0&"}};
        for (String[] list : lists) {
            click(mine, list[0]);
            clickIn(top(mine), list[1], "取消");
            awaitRequest(list[2], list[3]);
            // The row must also leave the list, and back then closes the list so the next row is
            // tapped on the "my" page itself.
            await(list[1] + " cancelled", () -> view(top(mine), list[1]) == null);
            tap(top(mine).findViewById(R.id.back));
        }
    }

    @Test
    public void songRowMenuAndTheDownloadAndHistoryLists() throws Exception {
        start();
        signIn("13800000001");
        MainActivity main = shell();
        Activity recommend = tab(main, 0);
        click(recommend, "深夜电台");
        // Song 1002 must be playing before 午后阳光 is tapped, so that both 1002 and 1005 reach the
        // local song table that the history list reads.
        await("played", () -> "1002".equals(playing()));
        click(recommend, "午后阳光");
        SongDao songs = YunApplication.instance().getDaoSession().getSongDao();
        await("in history", () -> songs.load("1005") != null && songs.load("1002") != null);
        Activity mine = tab(main, 3);
        click(mine, "播放历史");

        // Each action reopens the row's more menu before tapping its item in popup().
        clickIn(top(mine), "晴天日记", R.id.more);
        tap(popup().findViewById(R.id.like));
        awaitRequest("/song/enjoy", "sonid=1005&", "enjoy=1&");
        clickIn(top(mine), "晴天日记", R.id.more);
        tap(popup().findViewById(R.id.collect));
        // Collecting a song from its menu sends class=2 with the song id as tid and box=1, the
        // opposite of the box=0 cancel in the first test.
        awaitRequest("/player/collect", "class=2&", "tid=1005&", "box=1&");
        awaitToast("收藏成功");
        clickIn(top(mine), "晴天日记", R.id.more);
        tap(popup().findViewById(R.id.download));
        // The download counts as done once the DAO row's download flag is true, and its local path
        // must then name an existing file that the later delete has to remove.
        await("downloaded", () -> songs.load("1005").getDownload());
        File file = new File(songs.load("1005").getLocal());
        assertTrue(file.isFile());
        List<SendMessageToWX.Req> shared = new ArrayList<SendMessageToWX.Req>();
        // The application's mApi field is replaced by a lambda that records each send request, so
        // a share can be seen without the messaging app; the cast only compiles because IWXAPI is
        // used here as a single-method interface.
        ReflectionHelpers.setField(YunApplication.instance(), "mApi", (IWXAPI) shared::add);
        clickIn(top(mine), "晴天日记", R.id.more);
        tap(popup().findViewById(R.id.share));
        click(popup(), "分享到朋友圈");
        // Scene 1 is the WeChat SDK's timeline scene, the target of the 分享到朋友圈 choice.
        await("shared to moments", () -> shared.size() == 1 && shared.get(0).scene == 1);

        // Deleting 晚风 removes only song 1002 from the table, after which clear empties the history
        // and the empty-history message shows.
        clickIn(top(mine), "晚风", "删除");
        await("deleted from history", () -> songs.load("1002") == null);
        tap(top(mine).findViewById(R.id.clear));
        awaitText(top(mine), "您没有任何播放历史记录");
        tap(top(mine).findViewById(R.id.back));
        // Deleting from the download list must both remove the file saved earlier and drop row
        // 1005 from the DAO.
        click(mine, "我的下载");
        clickIn(top(mine), "晴天日记", "删除");
        await("download deleted", () -> view(top(mine), "晴天日记") == null);
        assertFalse(file.exists());
        assertNull(songs.load("1005"));
    }

    /** The phone and the code must be filled in, and a wrong code signs nobody in. */
    @Test
    public void signInWithAnSmsCode() throws Exception {
        start();
        CodeActivity code = Robolectric.buildActivity(CodeActivity.class).setup().get();
        // With no phone, asking for a code and signing in give different toasts, and with a phone
        // but no code the sign-in is refused again.
        tap(code.findViewById(R.id.getCode));
        awaitToast("请输入手机号");
        tap(code.findViewById(R.id.login));
        awaitToast("手机号不能为空");
        type(code, R.id.accout, "13900000009");
        tap(code.findViewById(R.id.login));
        awaitToast("验证码不能为空");
        tap(code.findViewById(R.id.getCode));
        await("code sent", () -> server.smsCode("13900000009") != null);
        // Appending "1" makes the code wrong, which must leave the screen open and nobody signed
        // in; the exact code then finishes the screen and stores the user under that phone.
        type(code, R.id.code, server.smsCode("13900000009") + "1");
        tap(code.findViewById(R.id.login));
        awaitToast("验证码错误");
        assertFalse(code.isFinishing());
        assertNull(YunApplication.instance().getUserInfo());
        type(code, R.id.code, server.smsCode("13900000009"));
        tap(code.findViewById(R.id.login));
        await("signed in", code::isFinishing);
        assertEquals("13900000009", YunApplication.instance().getUserInfo().getUsername());
    }

    /** A code is asked for the phone; the new password must be given twice, the same. */
    @Test
    public void passwordRecovery() throws Exception {
        start();
        FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        tap(find.findViewById(R.id.next));
        awaitToast("请输入手机号");
        type(find, R.id.phone, "13800000001");
        tap(find.findViewById(R.id.next));
        awaitToast("请输入验证码");
        // Awaiting the countdown text confirms that the code request went through before the code
        // is read back from the server.
        tap(find.findViewById(R.id.button_code));
        awaitText(find, "倒计时119秒");
        type(find, R.id.code, server.smsCode("13800000001"));
        tap(find.findViewById(R.id.next));
        // peekNextStartedActivity checks the phone extra while leaving the intent queued, so
        // started(find) can still build ChangePwdActivity from it.
        Intent next = org.robolectric.Shadows.shadowOf(find).peekNextStartedActivity();
        assertEquals("13800000001", next.getStringExtra("phone"));
        ChangePwdActivity change = (ChangePwdActivity) started(find);
        // Each step gives password, confirmation and expected toast: empty password, empty
        // confirmation, then a pair differing in one character; no matching pair is submitted.
        String[][] steps = {{"", "", "请输入密码"}, {"abc123", "", "请输入确认密码"}, {"abc123", "abc124", "两次密码输入不一样"}};
        for (String[] step : steps) {
            type(change, R.id.password, step[0]);
            type(change, R.id.password1, step[1]);
            tap(change.findViewById(R.id.onOk));
            awaitToast(step[2]);
        }
    }
}
