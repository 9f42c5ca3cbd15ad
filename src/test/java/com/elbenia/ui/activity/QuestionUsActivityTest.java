/*
 * Exercises the feedback form against a local server that records feedback entries; the form is
 * reached either from the More tab's About screen or built directly. send fills both fields, finds
 * the button by its visible text and clicks it, then reports whether the activity began finishing,
 * which is how an accepted submission shows. Rejections are told apart by the latest toast and by
 * the character counter's text and colour. Accepted entries reach the server asynchronously, so
 * the tests wait until the recorded feedback appears.
 */
package com.elbenia.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.StartRun;
import com.elbenia.stub.MusicApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** Feedback (About's feedback row): both fields needed, at most 150 characters, a phone, e-mail or QQ contact. */
@RunWith(RobolectricTestRunner.class)
public class QuestionUsActivityTest {

    private final StartRun start = new StartRun();
    private MusicApiServer server;

    @Before
    public void startServer() throws Exception {
        server = MusicApiServer.startForTests();
        server.reset();
    }

    @After
    public void stop() throws Exception {
        StartRun.stop();
    }

    /** Types into the form and taps send; returns whether the screen closed. */
    private static boolean send(Activity form, String content, String contact) {
        ((EditText) form.findViewById(R.id.to_us_what)).setText(content);
        ((EditText) form.findViewById(R.id.contact_you)).setText(contact);
        // The send button is found by its text rather than an id, and the first match is clicked.
        ArrayList<View> button = new ArrayList<View>();
        form.getWindow().getDecorView().findViewsWithText(button, "发送", View.FIND_VIEWS_WITH_TEXT);
        button.get(0).performClick();
        return form.isFinishing();
    }

    private Activity form() {
        return Robolectric.buildActivity(QuestionUsActivity.class).setup().get();
    }

    @Test
    public void feedbackFromAboutReachesTheServer() throws Exception {
        Activity main = start.launchMain();
        main.findViewById(R.id.rb_more_music).performClick();
        main.findViewById(R.id.relativeLayout8).performClick();
        Activity about = start.run(main, 200);
        about.findViewById(R.id.question_to_us).performClick();
        Activity form = start.run(about, 200);
        assertTrue(form instanceof QuestionUsActivity);
        assertTrue(send(form, "歌词慢了半拍", "13912345678"));
        assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
        // Feedback arrives asynchronously, so the test waits up to 5000 ms for the server to
        // record an entry.
        start.runUntil(form, () -> !server.feedback().isEmpty(), 5000);
        // The recorded entry is the version prefix and the content followed by three contact
        // slots; the 11-digit number appears in the first two slots and the third is null.
        assertEquals("[V.1.0.0版本：歌词慢了半拍 | 13912345678 | 13912345678 | null]", server.feedback().toString());
        assertTrue(server.requests().toString(), server.requests().toString().contains("action=liuyan&content="));
    }

    @Test
    public void eachCheckRefusesWhatItMust() throws Exception {
        Activity form = form();
        // Content or contact that is empty or only whitespace counts as empty, and each case gets
        // the same empty-field toast.
        for (String[] fields : new String[][] {{"", ""}, {"好听", " "}, {" ", "12345"}}) {
            assertFalse(send(form, fields[0], fields[1]));
            assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        }
        TextView counter = (TextView) form.findViewById(R.id.text_number);
        // 151 characters exceed the limit of 150, so the counter reads 151/150 in red; with
        // exactly 150 characters it returns to 150/150 in black, and only the contact is refused.
        char[] longText = new char[151];
        Arrays.fill(longText, '好');
        assertFalse(send(form, new String(longText), "12345"));
        assertEquals("内容超过了最大限制,请重新输入！", ShadowToast.getTextOfLatestToast());
        assertEquals("151/150", counter.getText().toString());
        assertEquals(Color.RED, counter.getCurrentTextColor());
        // With the content at the limit, each of 1234, 0123456 and me@mail is refused with the
        // contact toast.
        for (String contact : new String[] {"1234", "0123456", "me@mail"}) {
            assertFalse(contact, send(form, new String(longText, 0, 150), contact));
            assertEquals("请输入正确的联系方式！", ShadowToast.getTextOfLatestToast());
        }
        assertEquals("150/150", counter.getText().toString());
        assertEquals(Color.BLACK, counter.getCurrentTextColor());
        // None of the rejected attempts reached the server.
        assertEquals(0, server.feedback().size());

        // Each accepted send uses a fresh form because an accepted form finishes; the e-mail goes
        // into the last slot and the five digits into the middle one.
        assertTrue(send(form(), "a", "me.too@mail.example.com"));
        assertTrue(send(form(), "b", "10001"));
        start.runUntil(form, () -> server.feedback().size() == 2, 5000);
        assertTrue(server.feedback().contains("V.1.0.0版本：a | null | null | me.too@mail.example.com"));
        assertTrue(server.feedback().contains("V.1.0.0版本：b | null | 10001 | null"));
    }
}
