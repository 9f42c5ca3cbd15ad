/*
 * Keeps fragments in a list in insertion order and serves them to the pager by index, so a page's
 * position is the order of its addFrament call.
 */
package com.elbenia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of fragments, in the order they are added.
 */
public class PlayerPagerAdapter extends FragmentPagerAdapter {

    /**
     * Protected so subclasses can read the same pages by position.
     */
    protected final List<Fragment> mList = new ArrayList<Fragment>();

    public PlayerPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFrament(Fragment frament) {
        mList.add(frament);
    }

    @Override
    public Fragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public int getCount() {
        return mList.size();
    }
}
