/*
 * Binds DanQuView's single progress bar. bind finds play_status in the source view, throwing if it
 * is absent, and casts it into mProgress. unbind clears that field.
 */
package com.elbenia.view;

import android.view.View;

import butterknife.ButterKnife;

import com.elbenia.R;

public class DanQuView$$ViewBinder<T extends DanQuView> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.play_status, "field 'mProgress'");
        target.mProgress = finder.castView(view, R.id.play_status, "field 'mProgress'");
    }

    @Override public void unbind(T target) {
        target.mProgress = null;
    }
}
