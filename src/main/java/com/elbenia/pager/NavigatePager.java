/*
 * Builds the tabbed music-library screen: a ViewPager driven by a TabPageIndicator whose four tabs
 * hold home, rank, singer and radio pagers, each made from one entry of the list passed in.
 * initData creates the four pagers and calls initData on each straight away. It then copies them
 * into a list owned by this instance and binds that copy to both the adapter and the page-change
 * listener. Tab titles go into mDatas in the same loop, so titles and pagers share indices.
 */
package com.elbenia.pager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.elbenia.R;
import com.elbenia.bean.MusicLibInfo;
import com.elbenia.utils.LogUtils;
import com.elbenia.view.pagerindicator.TabPageIndicator;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面tabIndicator
 */
public class NavigatePager extends BasePager {
    @ViewInject(R.id.indicator)
    private TabPageIndicator indicator;
    @ViewInject(R.id.pager)
    private ViewPager view_pager;
    private View view;
    /**
     * Holds the selected tab index; initData ends by reselecting it, so a rebuilt indicator
     * returns to the tab chosen last.
     */
    private int mCurrentPosition = 0;
    private List<String> mDatas = new ArrayList<String>();
    private List<MusicLibInfo.Data> data;
    /**
     * This list is static and shared by every NavigatePager. Each initData call puts its four
     * pagers in it, in place of an earlier NavigatePager's, so indices 0 to 3 are the ones shown.
     */
    public static List<BasePager> mLists = new ArrayList<BasePager>();
    /**
     * Returns the view inflated by initView; it stays null until initView has run.
     */
    @Override
    public View getRootView() {
        return view;
    }
    public NavigatePager(Context context) {
        super(context);
    }
    public NavigatePager(Context context, List<MusicLibInfo.Data> data) {
        super(context);
        this.data = data;
    }

    @Override
    public View initView() {

        view = View.inflate(context, R.layout.frag_tabindicator, null);
        ViewUtils.inject(this, view);
        view.setDrawingCacheEnabled(true);

        return view;
    }
    @Override
    public void initData() {
        // Clearing first means that mLists.get(i) in each case below returns the pager added in
        // that same pass.
        mLists.clear();
        // The loop reads entries 0 to 3, so the list passed in needs at least four entries or
        // data.get throws IndexOutOfBoundsException.
        for (int i = 0; i < 4; i++) {
            MusicLibInfo.Data dataInstide = data.get(i);

            switch (i) {
                case 0:
                    mDatas.add("首页");
                    // Each pager gets its entry's url and has initData called at once, before any
                    // tab is chosen.
                    mLists.add(new HomePager(context, dataInstide.url));
                    LogUtils.e("HomePager-->" + dataInstide.url);
                    if (mLists != null) {
                        mLists.get(0).initData();
                    }
                    break;
                case 1:
                    mDatas.add("榜单");
                    mLists.add(new RankPager(context, dataInstide.url));
                    LogUtils.e("RankPager-->" + dataInstide.url);
                    if (mLists != null) {
                        mLists.get(1).initData();
                    }
                    break;
                case 2:
                    mDatas.add("歌手");
                    mLists.add(new SingerPager(context, dataInstide.url));
                    LogUtils.e("SingerPager-->" + dataInstide.url);
                    if (mLists != null) {
                        mLists.get(2).initData();
                    }
                    break;
                case 3:
                    mDatas.add("电台");
                    mLists.add(new FMPager(context, dataInstide.url));
                    LogUtils.e("FMPager-->" + dataInstide.url);
                    if (mLists != null) {
                        mLists.get(3).initData();
                    }
                    break;
                default:
                    break;

            }
        }


        // This instance keeps its own copy of the four pagers it added.
        final List<BasePager> pagers = new ArrayList<BasePager>(mLists);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // A pager whose is_load flag is still false gets initData on selection; a pager
                // that set the flag during its first load is not loaded again.
                mCurrentPosition = position;
                LogUtils.e("indicator" + position);
                // The selected position indexes this instance's pagers, which line up with mDatas
                // because both were filled in one loop.
                BasePager basePager = pagers.get(position);
                //当前页面还未加载任何数据，则要先加载数据
                if (!basePager.is_load) {
                    NavigatePager.this.is_load = true;
                    basePager.initData();
                }
            }

            @Override
            public void onPageScrollStateChanged(int position) {

            }
        });

        // The adapter keeps this instance's copy, not the shared static list.
        ViewPagerAdapter adapter = new ViewPagerAdapter(pagers);
        view_pager.setAdapter(adapter);
        // The adapter goes on first, then the indicator, then the saved position, so the indicator
        // is handed a ViewPager that already has its pages.
        indicator.setViewPager(view_pager);
        //设置当前Item项
        indicator.setCurrentItem(mCurrentPosition);
    }

    @Override
    public void refreshView() {
    }

    //viewPager适配器
    private class ViewPagerAdapter extends PagerAdapter {

        private List<BasePager> mViewPager = null;

        public ViewPagerAdapter(List<BasePager> mLists) {
            mViewPager = mLists;
        }

        /**
         * Only the root view is detached; the pager stays in the list, so instantiateItem can add
         * the same view back with its state.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((ViewPager) container).removeView(mViewPager.get(position).getRootView());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mDatas.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // A view may have only one parent, and addView throws IllegalStateException otherwise,
            // so any earlier parent is emptied first; removeAllViews drops every child of that
            // parent, not just this view.
            ViewGroup parent = (ViewGroup) mViewPager.get(position).getRootView().getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
            ((ViewPager) container).addView(mViewPager.get(position).getRootView());
            // The root view itself serves as the page key, which isViewFromObject checks by
            // identity.
            return mViewPager.get(position).getRootView();
        }

        @Override
        public int getCount() {
            // The count comes from the titles, which one initData run fills with four entries that
            // match the four pagers.
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object arg1) {
            return view == arg1;
        }

    }
}
