/*
 * A fragment whose view hook returns null and whose data hook does nothing.
 */
package com.elbenia.fragment;

import android.view.LayoutInflater;
import android.view.View;

public class SearchFragment extends BaseFragment {

    @Override
    public View initView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void initData() {

    }
}
