package com.elbenia.adapter;

import android.support.v4.app.FragmentManager;

import com.elbenia.frament.BaseFragment;

/**
 * Pages of BaseFragments, each tab titled with its fragment's title.
 */
public class SecondPagerAdapter extends PlayerPagerAdapter {

    public SecondPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((BaseFragment) mList.get(position)).getTitle();
    }
}
