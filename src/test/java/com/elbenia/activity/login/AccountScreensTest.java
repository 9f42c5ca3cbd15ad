/*
 * Exercises LoginActivity, RegisterActivity, FindPasswordActivity and ChangePwdActivity against
 * MusicApiServer's accounts. server.reset() runs before each test, so codes and passwords changed
 * by one test do not carry into the next. Each screen is driven by typing into its EditTexts and
 * tapping btnOk; ok asserts the toast for the first failing check, so the order of steps follows
 * the order in which each screen checks its fields. Requests are checked by query fragments
 * through StartRun.assertSent, and saved state through PreferencesUtils and the last broadcast
 * action.
 */
package com.elbenia.activity.login;

import static com.elbenia.StartRun.assertSent;
import static com.elbenia.StartRun.assertToast;
import static com.elbenia.StartRun.started;
import static com.elbenia.StartRun.waitFor;
import static com.elbenia.StartRun.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.elbenia.R;
import com.elbenia.stub.MusicApiServer;
import com.elbenia.utils.PreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Version M's sign-in, registration and password reset, against the stand-in server's accounts. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * The same server the screens talk to, so its recorded requests and SMS codes can be read
     * here.
     */
    private final MusicApiServer server = MusicApiServer.startForTests();

    @Before
    public void resetTheServer() throws Exception {
        server.reset();
    }

    @Test
    public void signInChecksItsFieldsAndThePasswordThenKeepsTheUser() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Empty account, then empty password, then a wrong password each give their own toast, and
        // a wrong password leaves the screen open.
        ok(login, "帐号不能为空");
        type(login, R.id.accout, "demo");
        ok(login, "密码不能为空");
        type(login, R.id.password, "demo12");
        ok(login, "帐号或密码错误");
        assertFalse(login.isFinishing());
        type(login, R.id.password, "demo123");
        login.findViewById(R.id.btnOk).performClick();
        assertTrue(waitUntil(login::isFinishing));
        // Account demo signs in as user 5001 with phone 13800000001.
        assertSent(server, "action=user", "type=login", "uname=demo", "pwd=demo123");
        assertEquals("5001", PreferencesUtils.getSharePreStr(login, "USER_ID"));
        assertEquals("13800000001", PreferencesUtils.getSharePreStr(login, "account_username"));
        // The password preference stays empty, so the password is not kept after sign-in.
        assertEquals("", PreferencesUtils.getSharePreStr(login, "account_password"));
        assertEquals("com.elbenia.login.successful", lastBroadcast());
    }

    @Test
    public void registerChecksItsFieldsAndTheCodeThenSignsTheNewUserIn() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Asking for a code with no phone is refused before any OK check is reached.
        register.findViewById(R.id.timer).performClick();
        assertToast("手机号不能为空");
        ok(register, "帐号不能为空");
        type(register, R.id.accout, "13900000009");
        register.findViewById(R.id.timer).performClick();
        assertToast("验证码发送成功");
        // vtype=0 marks a registration code, while the reset below sends vtype=1.
        assertSent(server, "type=sendmsgreg", "uname=13900000009", "vtype=0");
        // The timer shows a countdown once the code is sent.
        assertNotNull(waitFor(register.findViewById(R.id.timer), "倒计时89秒"));
        ok(register, "请填写验证码");
        // "x" passes the empty-code check, so the password check comes next, and only then does
        // the server reject the code.
        type(register, R.id.validate, "x");
        ok(register, "密码不能为空");
        type(register, R.id.password, "river1");
        ok(register, "验证码错误");
        type(register, R.id.validate, server.smsCode("13900000009"));
        register.findViewById(R.id.btnOk).performClick();
        assertTrue(waitUntil(register::isFinishing));
        // Registration finishes with result 101, saves the phone as account name and no password,
        // and broadcasts a successful login.
        assertEquals(101, shadowOf(register).getResultCode());
        assertEquals("13900000009", PreferencesUtils.getSharePreStr(register, "account_username"));
        assertEquals("", PreferencesUtils.getSharePreStr(register, "account_password"));
        assertEquals("com.elbenia.login.successful", lastBroadcast());
    }

    @Test
    public void resetChecksItsFieldsAndTheCodeThenChangesThePassword() throws Exception {
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        ok(find, "手机号不能为空");
        type(find, R.id.phone, "13800000009");
        // A number with no account is refused as soon as a code is asked for it.
        find.findViewById(R.id.timer).performClick();
        assertToast("该手机号未注册");
        type(find, R.id.phone, "13800000001");
        find.findViewById(R.id.timer).performClick();
        assertToast("验证码发送成功");
        assertSent(server, "type=sendmsgreg", "uname=13800000001", "vtype=1");
        ok(find, "请填写验证码");
        // The wrong code "x" still opens ChangePwdActivity, and is rejected only when the new
        // password is submitted.
        type(find, R.id.validate, "x");
        find.findViewById(R.id.btnOk).performClick();
        ChangePwdActivity change = started(ChangePwdActivity.class);
        ok(change, "密码不能为空");
        type(change, R.id.password, "sunny9");
        ok(change, "验证码错误");

        // A second ChangePwdActivity is built by hand with the phone and the right code, because
        // the first one was given "x".
        Intent next = new Intent().putExtra("phone", "13800000001").putExtra("validate", server.smsCode("13800000001"));
        change = Robolectric.buildActivity(ChangePwdActivity.class, next).setup().get();
        type(change, R.id.password, "sunny9");
        change.findViewById(R.id.btnOk).performClick();
        assertTrue(waitUntil(change::isFinishing));
        // Robolectric does not route a result back on its own, so change's result code is handed
        // to find, which must finish on it.
        shadowOf(find).receiveResult(next, shadowOf(change).getResultCode(), null);
        assertTrue(find.isFinishing());
        // The new password now signs in demo, the account behind phone 13800000001.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.accout, "demo");
        type(login, R.id.password, "sunny9");
        login.findViewById(R.id.btnOk).performClick();
        assertTrue(waitUntil(login::isFinishing));
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Taps the screen's OK button and waits for the message it gives. */
    private static void ok(Activity screen, String message) throws InterruptedException {
        screen.findViewById(R.id.btnOk).performClick();
        assertToast(message);
    }

    private static String lastBroadcast() {
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Throws if no broadcast was sent, since the index would be -1.
        return sent.get(sent.size() - 1).getAction();
    }
}
