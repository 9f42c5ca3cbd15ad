package com.elbenia.frament;

import com.elbenia.R;

/**
 * The song lists the user has collected; a tap opens the list's songs.
 */
public class GedanTwoFrament extends GedanOneFrament {

    @Override
    protected String getListTitle() {
        return "收藏的歌单";
    }

    @Override
    protected int getListType() {
        return R.string.gedancollect;
    }
}
