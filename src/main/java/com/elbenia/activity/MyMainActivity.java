/*
 * Builds a ViewPager of four tab fragments, each titled from a string resource and linked to a
 * TabPageIndicator. While the activity lives, a broadcast receiver turns each OPEN_PLAY_LIST
 * broadcast into a start of PlayerActivity. Back presses go first to the BackHandledFragment that
 * a fragment last registered through setSelectedFragment. The activity handles a press only if no
 * fragment is registered or that fragment declines it.
 */
package com.elbenia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.elbenia.Constant;
import com.elbenia.R;
import com.elbenia.adapter.SecondPagerAdapter;
import com.elbenia.frament.BackHandledFragment;
import com.elbenia.frament.BackHandledInterface;
import com.elbenia.frament.BaseFragment;
import com.elbenia.frament.FirstFragment;
import com.elbenia.frament.FourthFragment;
import com.elbenia.frament.SecondFragment;
import com.elbenia.frament.ThirdFragment;
import com.elbenia.view.pagerindicator.TabPageIndicator;

/**
 * Host of version M: its four tabs (FirstFragment to FourthFragment), and main_frame above them
 * where the tabs open their screens. Started by an Intent. The full player's 播放列表
 * (Constant.OPEN_PLAY_LIST) lands here and opens the queue, PlayerActivity's first page.
 */
public class MyMainActivity extends FragmentActivity implements BackHandledInterface {

    /**
     * Null until a fragment registers itself; after that, this fragment gets the first chance at
     * each back press.
     */
    private BackHandledFragment mBackHandledFragment;

    private BroadcastReceiver mPlayListReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            startActivity(new Intent(MyMainActivity.this, PlayerActivity.class));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_main);
        SecondPagerAdapter adapter = new SecondPagerAdapter(getSupportFragmentManager());
        addTab(adapter, new FirstFragment(), R.string.m_tab_first);
        addTab(adapter, new SecondFragment(), R.string.m_tab_second);
        addTab(adapter, new ThirdFragment(), R.string.m_tab_third);
        addTab(adapter, new FourthFragment(), R.string.m_tab_fourth);
        ViewPager viewPager = (ViewPager) findViewById(R.id.main_pager);
        // With four pages and a limit of three on either side, every tab stays alive whichever one
        // is shown, so swiping never rebuilds a tab.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(adapter);
        ((TabPageIndicator) findViewById(R.id.main_indicator)).setViewPager(viewPager);
        // This registration is paired with the unregister in onDestroy; if the two stop matching,
        // the receiver either leaks or unregisterReceiver throws.
        registerReceiver(mPlayListReceiver, new IntentFilter(Constant.OPEN_PLAY_LIST));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mPlayListReceiver);
    }

    private void addTab(SecondPagerAdapter adapter, BaseFragment tab, int title) {
        // The title is read from the resource and set on the fragment before the fragment goes
        // into the adapter.
        tab.setTitle(getString(title));
        adapter.addFrament(tab);
    }

    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        mBackHandledFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        // A registered fragment that returns true consumes the press; otherwise the default back
        // handling runs.
        if (mBackHandledFragment == null || !mBackHandledFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
