/*
 * Drives the mini-player bar of MainActivity, the update check the shell runs on opening, and the
 * full player PlayActivity, through Yun's helpers and server's request log. Playing and liking
 * state is read from the selected flag of the play, heart, like and hate views, and server effects
 * from recorded paths and query fragments. Because playback and requests complete asynchronously,
 * a check that follows a tap awaits its toast, text or request first.
 */
package com.elbenia.activity;

import static com.elbenia.activity.Yun.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.SeekBar;

import com.elbenia.R;
import com.elbenia.YunApplication;
import com.elbenia.stub.MusicApiServer;
import com.elbenia.update.UpdateManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.elbenia.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Version Y's players: the shell's mini-player bar and its update check, and the full player (PlayActivity). */
@RunWith(RobolectricTestRunner.class)
public class YunPlayerTest {

    @Test
    public void miniBarRestoresTheLastSongThenPlaysPausesSkipsAndLikes() throws Exception {
        start();
        signIn("13800000001");
        MainActivity first = shell();
        click(tab(first, 0), "午后阳光");
        // The last song is saved in preferences under last_song_tag, and restart() reopens the
        // shell, which must read it back to show 晴天日记 in the bar before anything plays.
        await("last song saved", () -> PreferencesUtils.getSharePreStr(first, "last_song_tag").contains("晴天日记"));
        restart();

        MainActivity main = shell();
        assertEquals(View.VISIBLE, main.findViewById(R.id.player).getVisibility());
        assertEquals("晴天日记", text(main, R.id.song_name));
        View play = main.findViewById(R.id.player_play), heart = main.findViewById(R.id.player_like);
        play.performClick();
        await("playing", play::isSelected);
        play.performClick();
        await("paused", () -> !play.isSelected());
        tap(main.findViewById(R.id.player_next));
        // Next moves on within the same station, to 纸飞机, which is song 1006 in the like requests
        // below.
        await("next song of the station", () -> text(main, R.id.song_name).equals("纸飞机"));

        // Liking selects the heart but not the cover image and sends enjoy=1; a second click sends
        // enjoy=0 and clears the heart.
        heart.performClick();
        assertTrue(heart.isSelected());
        assertFalse(main.findViewById(R.id.player_img).isSelected());
        awaitToast("已添加到心动歌曲");
        assertNotNull(request("/song/enjoy", "sonid=1006", "enjoy=1"));
        heart.performClick();
        awaitToast("已取消");
        assertFalse(heart.isSelected());
        assertNotNull(request("/song/enjoy", "sonid=1006", "enjoy=0"));
    }

    @Test
    public void updateCheckOffersOnlyANewerVersion() throws Exception {
        start();
        shell();
        // The first shell runs its check against the server's default latest version.
        awaitRequest("/other/latest_version");
        // The condition never holds, so the wait runs its whole time, and only then is the absence
        // of any dialog asserted.
        waitFor(() -> false);
        assertNull(ShadowDialog.getLatestDialog());

        // With 1.0.1 as the latest version, the next shell offers an update, shown as an
        // UpdateManager dialog carrying the release notes.
        MusicApiServer.setLatestVersion("1.0.1");
        MainActivity main = shell();
        await("update offered", () -> ShadowDialog.getLatestDialog() instanceof UpdateManager);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text(dialog, R.id.version_content).contains("歌词同步更准确"));
        // Accepting fetches elbenia-1.0.1.apk and then starts an activity with the package-archive
        // MIME type, which is the installer intent.
        tap(dialog.findViewById(R.id.positiveButton));
        awaitRequest("elbenia-1.0.1.apk");
        await("package opened", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("application/vnd.android.package-archive", shadowOf(main).getNextStartedActivity().getType());
    }

    @Test
    public void fullPlayerShowsLyricsSeeksLikesHatesAndOffersItsMenus() throws Exception {
        start();
        signIn("13800000001");
        MainActivity main = shell();
        click(tab(main, 0), "午后阳光");
        await("playing", () -> main.findViewById(R.id.player_play).isSelected());
        tap(main.findViewById(R.id.player));
        PlayActivity player = (PlayActivity) started(main);
        // The singer is shown between dashes.
        assertEquals("—苏晴—", text(player, R.id.song_singer));
        awaitText(player, "今天的天空很蓝");
        // The detail fetched for the lyrics is stored in DetailDao under 1005, and the last step
        // of this test relies on that stored copy.
        assertNotNull(YunApplication.instance().getDaoSession().getDetailDao().load("1005"));
        View cover = player.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.play_image);
        await("cover turning", () -> cover.getAnimation() != null);

        // The lyric line for 00:10 is marked when its text takes the highlight colour 0xff10b974.
        await("lyric of 00:10 marked", () -> view(player, "我把心事写进日记第一页").getCurrentTextColor() == 0xff10b974);
        SeekBar seek = (SeekBar) player.findViewById(R.id.seeker);
        // 120000 ms is 2:00, and the stop-tracking call is made by hand because setProgress alone
        // is not a user drag, so current_time must then start with "02:".
        seek.setProgress(120000);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        await("sought to 02:00", () -> text(player, R.id.current_time).startsWith("02:"));
        // Pausing through mPlayImage stops the cover's animation.
        tap(player.mPlayImage);
        await("paused", () -> cover.getAnimation() == null);

        View like = player.findViewById(R.id.like), hate = player.findViewById(R.id.hate);
        like.performClick();
        awaitToast("已添加到心动歌曲");
        assertTrue(like.isSelected());
        // Hating selects hate and clears like in the same step, and the server receives enjoy=-1
        // for song 1005.
        hate.performClick();
        awaitToast("以后不再播放这首歌");
        assertTrue(hate.isSelected() && !like.isSelected());
        assertNotNull(request("/song/enjoy", "sonid=1005", "enjoy=-1"));

        // One tap on play mode stores 1 under model_play.
        tap(player.findViewById(R.id.playMode));
        assertEquals(1, PreferencesUtils.getSharePreInt(player, "model_play"));
        tap(player.findViewById(R.id.download));
        await("downloaded", () -> YunApplication.instance().getDaoSession().getSongDao().load("1005").getDownload());
        assertTrue(new File(YunApplication.instance().getDaoSession().getSongDao().load("1005").getLocal()).isFile());

        // Collecting from the play-list popup sends the same class, tid and box as the song row
        // menu.
        tap(player.findViewById(R.id.open_play_list));
        tap(popup().findViewById(R.id.collect));
        awaitRequest("/player/collect", "class=2&", "tid=1005&", "box=1&");
        List<SendMessageToWX.Req> shared = new ArrayList<SendMessageToWX.Req>();
        ReflectionHelpers.setField(YunApplication.instance(), "mApi", (IWXAPI) shared::add);
        tap(player.findViewById(R.id.share));
        click(popup(), "分享给好友");
        await("shared", () -> shared.size() == 1);
        // The shared page URL ends with class=8, the song as tid and the signed-in user 5001 as
        // uid.
        assertTrue(((WXWebpageObject) shared.get(0).message.mediaObject).webpageUrl.endsWith("class=8&tid=1005&uid=5001"));

        // After the log is cleared, reopening the player must show the lyrics with no /song/detail
        // request, so the detail comes from DetailDao.
        server.clearRequests();
        tap(main.findViewById(R.id.player));
        PlayActivity again = (PlayActivity) started(main);
        awaitText(again, "今天的天空很蓝");
        assertNull(request("/song/detail"));
    }
}
