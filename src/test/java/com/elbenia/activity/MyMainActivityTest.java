package com.elbenia.activity;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elbenia.MyApplication;
import com.elbenia.R;
import com.elbenia.stub.MusicApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyMainActivityTest {

    @Test
    public void hostShowsItsFourTabsWithTheStandInsData() throws Exception {
        MusicApiServer.startForTests();
        MyMainActivity host = Robolectric.buildActivity(MyMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyMainActivity.class)).setup().get();
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.instance());
        ViewPager pager = (ViewPager) host.findViewById(R.id.main_pager);
        // Sign-in state; the song-list section of the home page and a list's note; a hot search
        // song; the sleep timer's default time.
        String[][] shown = {{"我的", "乐库", "热搜", "更多", "未登录"}, {"热门歌单", "一路向前"}, {"晴天日记"}, {"10:00"}};
        for (int i = 0; i < 4; i++) {
            pager.setCurrentItem(i);
            for (String text : shown[i]) {
                assertTrue("tab " + i + " shows " + text, waitForText(host.findViewById(R.id.main_root), text));
            }
        }
    }

    private static boolean waitForText(View root, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !texts(root).contains(text); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        return texts(root).contains(text);
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
