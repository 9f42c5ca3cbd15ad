/*
 * Binds CommenView's two progress bars. bind looks up play_status1 and play_status2 in the source
 * view, throwing if either is absent, and casts them into mProgress1 and mProgress2. unbind sets
 * both fields back to null.
 */
package com.elbenia.view;

import android.view.View;

import butterknife.ButterKnife;

import com.elbenia.R;

public class CommenView$$ViewBinder<T extends CommenView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.play_status1, "field 'mProgress1'");
        target.mProgress1 = finder.castView(view, R.id.play_status1, "field 'mProgress1'");
        view = finder.findRequiredView(source, R.id.play_status2, "field 'mProgress2'");
        target.mProgress2 = finder.castView(view, R.id.play_status2, "field 'mProgress2'");
    }

    /**
     * After unbind, the progress fields are null, so the view's broadcast handlers must not run on
     * this target.
     */
    @Override public void unbind(T target) {
        target.mProgress1 = null;
        target.mProgress2 = null;
    }
}
