/*
 * Hosts a ViewPager of four child fragments under a tab indicator. On the first onCreateView the
 * layout is inflated and initView fills a SecondPagerAdapter with ChildA to ChildD, each given a
 * title from a string resource, then attaches the indicator. Later calls reuse the same view.
 */
package com.elbenia.frament;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elbenia.R;
import com.elbenia.adapter.SecondPagerAdapter;
import com.elbenia.view.pagerindicator.TabPageIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SecondFragment extends BaseFragment {
    private View rootView;

    @ViewInject(R.id.second_pager)
    ViewPager mViewPager;
    @ViewInject(R.id.indicator)
    TabPageIndicator indicator;
    private SecondPagerAdapter mAdapter;

    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();
        // A reused view is detached from its previous parent first, since a view that has a parent
        // cannot be added again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.frament_second, container, false);
            ViewUtils.inject(this, rootView);
            initView();
        }
        return rootView;
    }

    private void initView() {
        // The cast requires the inflater's context to be a FragmentActivity; the pages are managed
        // by that activity's fragment manager.
        mAdapter = new SecondPagerAdapter(((FragmentActivity) mContext).getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);

        ChildAFrament aFrament = new ChildAFrament();
        aFrament.setTitle(getString(R.string.child_a));
        mAdapter.addFrament(aFrament);

        ChildBFrament bFrament = new ChildBFrament();
        bFrament.setTitle(getString(R.string.child_b));
        mAdapter.addFrament(bFrament);

        ChildCFrament cFrament = new ChildCFrament();
        cFrament.setTitle(getString(R.string.child_c));
        mAdapter.addFrament(cFrament);

        ChildDFrament dFrament = new ChildDFrament();
        dFrament.setTitle(getString(R.string.child_d));
        mAdapter.addFrament(dFrament);

        // A limit of 4 pages on each side keeps all four children alive, so switching tabs does
        // not recreate them.
        mViewPager.setOffscreenPageLimit(4);
        indicator.setViewPager(mViewPager);

        // Pages were added after setAdapter, so both the adapter and the indicator are told to
        // refresh and build the four tabs.
        mAdapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
    }
}
