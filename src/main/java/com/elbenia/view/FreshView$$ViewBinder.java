/*
 * Binds FreshView's views. bind finds play_status, loading and fresh in the source view, throwing
 * if any is absent, and casts them into mProgress, mLoading and mFresh. It also attaches a click
 * listener on fresh that calls target.fresh(). unbind clears the three fields.
 */
package com.elbenia.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elbenia.R;

public class FreshView$$ViewBinder<T extends FreshView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.play_status, "field 'mProgress'");
        target.mProgress = finder.castView(view, R.id.play_status, "field 'mProgress'");
        view = finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
        target.mLoading = finder.castView(view, R.id.loading, "field 'mLoading'");
        view = finder.findRequiredView(source, R.id.fresh, "field 'mFresh' and method 'fresh'");
        target.mFresh = finder.castView(view, R.id.fresh, "field 'mFresh'");
        // DebouncingOnClickListener filters rapid repeat clicks, so a fast double tap on refresh
        // triggers fresh() once.
        view.setOnClickListener(new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.fresh();
          }
        });
    }

    @Override public void unbind(T target) {
        target.mProgress = null;
        target.mLoading = null;
        target.mFresh = null;
    }
}
