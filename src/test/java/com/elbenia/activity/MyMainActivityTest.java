/*
 * Builds the MyMainActivity host and checks that all four tab titles appear. It then selects each
 * page in turn and waits for a text that page's fragment shows. shown[i] lists the texts expected
 * in the fragment of tabs[i].
 */
package com.elbenia.activity;

import static com.elbenia.StartRun.fragmentView;
import static com.elbenia.StartRun.waitFor;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.elbenia.MyApplication;
import com.elbenia.R;
import com.elbenia.frament.FirstFragment;
import com.elbenia.frament.FourthFragment;
import com.elbenia.frament.SecondFragment;
import com.elbenia.frament.ThirdFragment;
import com.elbenia.stub.MusicApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyMainActivityTest {

    @Test
    public void hostShowsItsFourTabsWithTheStandInsData() throws Exception {
        MusicApiServer.startForTests();
        MyMainActivity host = Robolectric.buildActivity(MyMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyMainActivity.class)).setup().get();
        // The application Robolectric created must be the one MyApplication.instance() returns.
        assertSame(RuntimeEnvironment.getApplication(), MyApplication.instance());
        for (String title : new String[] {"我的", "乐库", "热搜", "更多"}) {
            assertNotNull(title, waitFor(host.findViewById(R.id.main_indicator), title));
        }
        ViewPager pager = (ViewPager) host.findViewById(R.id.main_pager);
        // Sign-in state; the song-list section of the home page and a list's note; a hot search
        // song; the sleep timer's default time.
        Class<?>[] tabs = {FirstFragment.class, SecondFragment.class, ThirdFragment.class, FourthFragment.class};
        String[][] shown = {{"未登录"}, {"热门歌单", "一路向前"}, {"晴天日记"}, {"10:00"}};
        for (int i = 0; i < 4; i++) {
            // Each page is made current before its fragment's view is searched.
            pager.setCurrentItem(i);
            for (String text : shown[i]) {
                assertNotNull("tab " + i + " shows " + text, waitFor(fragmentView(host, tabs[i]), text));
            }
        }
    }
}
