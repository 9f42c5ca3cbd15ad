package com.elbenia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the player screen, in the order they are added.
 */
public class StatusAdapter extends FragmentPagerAdapter {
    private List<Fragment> mList = new ArrayList<Fragment>();

    public StatusAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFrament(Fragment fragment) {
        mList.add(fragment);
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
