package com.elbenia.adapter;

import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.elbenia.frament.BaseFragment;

/**
 * Pages of BaseFragments, each tab titled with its fragment's title.
 */
public class SecondPagerAdapter extends PlayerPagerAdapter {
    private int mPosition;
    private Object mPage;

    public SecondPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return ((BaseFragment) mList.get(position)).getTitle();
    }

    /**
     * The pages load when they become visible and then use their activity and views, so the shown
     * page is told only once the pages are attached (finishUpdate).
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        mPosition = position;
        mPage = object;
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
        if (mPage != null) {
            super.setPrimaryItem(container, mPosition, mPage);
        }
    }
}
