/*
 * Provides an abstract full-size container that switches among loading, error, empty and success
 * views according to an integer state. show() moves an unloaded, failed or empty page into the
 * loading state and hands a LoadingTask to the long-running thread pool. The task calls the
 * subclass's load() off the main thread and posts the returned LoadResult back, where it becomes
 * the new state and showPage() updates visibility. Every visibility change goes through the main
 * thread, and the success view is created only on the first successful load. Subclasses supply
 * load() and createLoadedView(), and may override the other three factory methods, returning null
 * to leave a view out.
 */
package com.elbenia.pager;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.elbenia.R;
import com.elbenia.manager.ThreadManager;
import com.elbenia.utils.UIUtils;

/**
 * 加载页面
 */
public abstract class LoadingPage extends FrameLayout {

    /**
     * States run from UNLOADED to LOADING and then to ERROR, EMPTY or SUCCEED; the last three
     * values are also carried by LoadResult, so all five must stay distinct.
     */
    private static final int STATE_UNLOADED = 1;//未加载
    private static final int STATE_LOADING = 2;//加载中

    public LoadingPage(Context context) {
        super(context);
        init();
    }
    private static final int STATE_ERROR = 3;//加载失败

    private static final int STATE_EMPTY = 4;//内容为空
    private static final int STATE_SUCCEED = 5;//加载成功
    /**
     * Holds one of the five constants; show() and the main-thread callback in LoadingTask write
     * it, and showPage reads it to pick the visible view.
     */
    private int mState;
    private View mLoadingView;
    private View mErrorView;
    private View mEmptyView;
    private View mSucceedView;

    /**
     * Runs from the constructor, so the create methods are called before any subclass constructor
     * body or field initializer has run; the views are stacked full size and the initial UNLOADED
     * state makes the loading view the visible one.
     */
    private void init() {
        setBackgroundColor(UIUtils.getColor(R.color.bg_page));

        mState = STATE_UNLOADED;
        mLoadingView = createLoadingView();
        if (mLoadingView != null) {
            addView(mLoadingView, new FrameLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        mErrorView = createErrorView();
        if (mErrorView != null) {
            addView(mErrorView, new FrameLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        mEmptyView = createEmptyView();
        if (mEmptyView != null) {
            addView(mEmptyView, new FrameLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        //安全显示
        showPageSafe();
    }
    /**
     * Hands showPage to UIUtils.runInMainThread so a redraw can be requested from any thread,
     * including the constructor and the synchronized show().
     */
    private void showPageSafe() {
        UIUtils.runInMainThread(new Runnable() {
            @Override
            public void run() {
                showPage();
            }
        });
    }
    /**
     * 显示页面：根据当前状态显示对应的View，加载成功的View在首次成功时才创建
     */
    private void showPage() {

        if (mLoadingView != null) {
            // UNLOADED counts as loading too, so the loading view shows even before show() is
            // first called; for example state 1 or 2 gives VISIBLE and 3, 4 or 5 give INVISIBLE.
            mLoadingView.setVisibility(mState == STATE_UNLOADED
										|| mState == STATE_LOADING ? VISIBLE : INVISIBLE);
        }

        if (mErrorView != null) {
            mErrorView.setVisibility(mState == STATE_ERROR ? VISIBLE : INVISIBLE);
        }

        if (mEmptyView != null) {
            mEmptyView.setVisibility(mState == STATE_EMPTY ? VISIBLE : INVISIBLE);
        }

        // The success view is built once, on the first SUCCEED, and reused afterwards; later
        // states only hide it.
        if (mState == STATE_SUCCEED && mSucceedView == null) {
            mSucceedView = createLoadedView();
            addView(mSucceedView, new FrameLayout.LayoutParams(
									LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
									));
        }
        if (mSucceedView != null) {
            mSucceedView.setVisibility(mState == STATE_SUCCEED ? VISIBLE : INVISIBLE);
        }
    }
    /**
     * 展示当前页面
     */
    public synchronized void show(){
        //只有当页面是错误或者空的时候才需要重新加载
        if (mState == STATE_ERROR || mState == STATE_EMPTY) {
            mState = STATE_UNLOADED;
        }
        // Only an UNLOADED page submits a task, so calls while LOADING or after SUCCEED just
        // refresh visibility; for example from ERROR (3) the state becomes UNLOADED (1), then
        // LOADING (2), and exactly one task is submitted.
        if (mState == STATE_UNLOADED) {
            mState = STATE_LOADING;
            LoadingTask task = new LoadingTask();
            ThreadManager.getLongPool().execute(task);
        }
        //显示相应的View
        showPageSafe();
    }
    /**
     * 加载任务：在子线程执行加载，然后在主线程处理加载结果
     */
    class LoadingTask implements Runnable {
        @Override
        public void run() {
            //执行加载过程
            final LoadResult loadResult = load();
            //处理结果
            UIUtils.runInMainThread(new Runnable() {
                @Override
                public void run() {
                    // load() must return a non-null result because its value is read here; the
                    // state is written on the main thread before showPage reads it.
                    mState = loadResult.getValue();
                    showPage();
                }
            });
        }
    }
    /**
     * 执行加载过程，在子线程中调用，由子类实现
     * @return 加载结果
     */
    public abstract LoadResult load();
    /**
     * 加载结果
     * 加载数据并通过判断数据是否为空返回相应的结果
     */
    public enum LoadResult{
        ERROR(STATE_ERROR),
        EMPTY(STATE_EMPTY),
        SUCCEED(STATE_SUCCEED);
        int value;

        LoadResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * 创建正在请求数据时显示的view
     */
    protected View createLoadingView() {
        return UIUtils.inflate(R.layout.loading_page_loading);
    }
    /**
     * 当没有返回数据的时候展示，内容为空
     */
    protected View createEmptyView() {
        return UIUtils.inflate(R.layout.loading_page_empty);
    }

    /**
     * 创建请求失败时显示的view
     */
    protected View createErrorView() {
        View view = UIUtils.inflate(R.layout.loading_page_error);

        // The retry button calls show(), which reloads because this view is visible only while the
        // state is ERROR.
        view.findViewById(R.id.page_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show();
            }
        });
        return view;
    }
    /**
     * 创建加载成功后的view，由子类实现，因为每个界面不一样
     */
    public abstract View createLoadedView();
}
