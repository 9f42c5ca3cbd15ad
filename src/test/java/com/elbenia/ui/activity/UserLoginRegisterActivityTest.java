/*
 * Tests signing in from My Music against the local server. Each test calls openSignIn, which
 * starts the server and the main screen, taps the sign-in prompt and clears the recorded requests
 * so only sign-in traffic is inspected. logIn types the name and password, resets toasts, taps
 * login and waits for the expected toast, then returns the activity in front. Success is judged by
 * the login request, the saved preferences (rid, name, imageUrl) and the user name on My Music.
 * Failure is judged by which screen stays open, a rid that stays empty and the requests that were
 * not sent.
 */
package com.elbenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.elbenia.R;
import com.elbenia.StartRun;
import com.elbenia.stub.MusicApiServer;
import com.elbenia.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/** Signing in from My Music: with an account and password, and with QQ (whose stand-in signs nobody in). */
@RunWith(RobolectricTestRunner.class)
public class UserLoginRegisterActivityTest {

    private final StartRun start = new StartRun();
    private MusicApiServer server;
    private Activity main;

    @After
    public void stop() throws Exception {
        StartRun.stop();
    }

    /** Opens the sign-in screen from My Music's sign-in prompt. */
    private Activity openSignIn() throws Exception {
        server = MusicApiServer.startForTests();
        server.reset();
        main = start.launchMain();
        main.findViewById(R.id.rb_my_music).performClick();
        // While signed out, My Music shows the signed-out prompt.
        assertTrue(myMusic().contains("未登录 | 登录之后更精彩"));
        main.findViewById(R.id.user_login).performClick();
        Activity login = start.run(main, 200);
        assertTrue(login instanceof UserLoginRegisterActivity);
        server.clearRequests();
        return login;
    }

    private String myMusic() {
        return StartRun.texts(main.getWindow().getDecorView());
    }

    /** Types the account and taps log in; returns the activity in front once the toast said. */
    private Activity logIn(Activity login, String name, String password, String said) throws Exception {
        ((EditText) login.findViewById(R.id.editText_name)).setText(name);
        ((EditText) login.findViewById(R.id.editText_pass)).setText(password);
        // Toasts are reset so that a matching toast left from an earlier attempt cannot end the
        // wait early.
        ShadowToast.reset();
        login.findViewById(R.id.linearLayout_login).performClick();
        Activity front = start.runUntil(login, () -> said.equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertEquals(said, ShadowToast.getTextOfLatestToast());
        return front;
    }

    /** The queries of the requests the server received that hold the text. */
    private List<String> sent(String text) {
        // Keeps only the part after '?', so the list holds query strings.
        List<String> sent = new ArrayList<String>();
        for (String request : server.requests()) {
            if (request.contains(text)) {
                sent.add(request.substring(request.indexOf('?') + 1));
            }
        }
        return sent;
    }

    private static String pref(String key) {
        // Reads a preference as a String, with an empty string as the default.
        return (String) SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), key, "");
    }

    @Test
    public void theRightPasswordSignsInAndMyMusicShowsTheUser() throws Exception {
        Activity login = openSignIn();
        // The name is padded with spaces, yet the request carries n=demo, so it is trimmed before
        // sending; both name and password go in the POST body after the URL.
        Activity wait = logIn(login, " demo ", "demo123", "登录成功!");
        assertTrue(wait instanceof ProgressDialogActivity);
        assertEquals("[POST https://api.9ku.com/android/apihandler.ashx?action=login n=demo&d=demo123]",
                server.requests().stream().filter(r -> r.contains("action=login")).collect(Collectors.toList()).toString());
        // On success both the waiting screen and the sign-in screen finish, and the user's rid,
        // name and image URL are saved.
        assertTrue(wait.isFinishing());
        assertTrue(login.isFinishing());
        assertEquals("5001", pref("rid"));
        assertEquals("小悦", pref("name"));
        assertEquals("http://img.music.example/user/5001.jpg", pref("imageUrl"));
        start.run(wait, 500);
        // After 500 ms My Music shows the user's name in place of the signed-out prompt.
        assertTrue(myMusic(), myMusic().contains("小悦"));
        assertFalse(myMusic(), myMusic().contains("未登录"));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefusedAndQqSignsNobodyIn() throws Exception {
        Activity login = openSignIn();
        // A blank password or an empty name gets the empty-field toast, keeps the sign-in screen
        // in front and sends no login request.
        assertTrue(logIn(login, "demo", " ", "账户或者密码不能为空!") == login);
        assertTrue(logIn(login, "", "demo123", "账户或者密码不能为空!") == login);
        assertTrue(sent("action=login").isEmpty());

        // A wrong password reaches the server; the waiting screen then finishes, sign-in stays
        // open and no rid is saved.
        Activity wait = logIn(login, "demo", "wrong", "账户名或者密码错误!");
        assertTrue(wait instanceof ProgressDialogActivity);
        assertTrue(wait.isFinishing());
        assertFalse(login.isFinishing());
        assertEquals("", pref("rid"));

        // The user_qq_login button leaves the screen open, saves no rid and sends no QQLogin
        // request; the one login request on record is the earlier wrong-password attempt.
        login.findViewById(R.id.user_qq_login).performClick();
        start.run(login, 300);
        assertFalse(login.isFinishing());
        assertEquals("", pref("rid"));
        assertEquals(1, sent("action=login").size());
        assertTrue(sent("QQLogin").isEmpty());
    }
}
