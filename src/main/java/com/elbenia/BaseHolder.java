package com.elbenia;

import android.view.View;

/**
 * A list row's holder: it makes its view once (initView) and shows its data (refreshView) each
 * time the data is set.
 */
public abstract class BaseHolder<T> {

    private View mRootView;
    private T mData;

    public BaseHolder() {
        mRootView = initView();
    }

    public void setData(T data) {
        mData = data;
        refreshView();
    }

    public T getData() {
        return mData;
    }

    public View getRootView() {
        return mRootView;
    }

    public abstract View initView();

    public abstract void refreshView();
}
