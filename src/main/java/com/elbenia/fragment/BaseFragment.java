package com.elbenia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the main screen's fragments: onCreateView returns initView, and initData runs once the
 * host activity is created, after the view exists.
 */
public abstract class BaseFragment extends Fragment {

    public Context context;

    /** Set by a subclass once its data has been loaded. */
    public boolean is_load = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView(inflater);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    public abstract View initView(LayoutInflater inflater);

    public abstract void initData();
}
