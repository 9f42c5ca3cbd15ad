package com.elbenia.adapter;

import android.support.v4.app.FragmentManager;

/**
 * The pages of the player screen, in the order they are added: version Y's name for PlayerPagerAdapter.
 */
public class StatusAdapter extends PlayerPagerAdapter {

    public StatusAdapter(FragmentManager fm) {
        super(fm);
    }
}
