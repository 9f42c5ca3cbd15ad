/*
 * Connects a TabSearchActivity to its inflated views. bind looks up each required view by id in
 * source, casts it into the matching target field, and attaches click listeners that call the
 * target's refresh, clear and start methods. unbind nulls the six view fields again.
 */
package com.elbenia.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elbenia.R;

public class TabSearchActivity$$ViewBinder<T extends TabSearchActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent, and the quoted text names the field or method in
    // that error.
    view = finder.findRequiredView(source, R.id.listView1, "field 'mListView1'");
    target.mListView1 = finder.castView(view, R.id.listView1, "field 'mListView1'");
    view = finder.findRequiredView(source, R.id.listView2, "field 'mListView2'");
    target.mListView2 = finder.castView(view, R.id.listView2, "field 'mListView2'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mLoading = finder.castView(view, R.id.loading, "field 'mLoading'");
    // The load-data row is used twice: it is stored in mLineLoadData and it also carries the
    // refresh click listener, so the same view is reused before view is reassigned.
    view = finder.findRequiredView(source, R.id.line_load_data, "field 'mLineLoadData' and method 'refresh'");
    target.mLineLoadData = finder.castView(view, R.id.line_load_data, "field 'mLineLoadData'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.refresh();
      }
    });
    view = finder.findRequiredView(source, R.id.fresh, "field 'mFresh'");
    target.mFresh = finder.castView(view, R.id.fresh, "field 'mFresh'");
    view = finder.findRequiredView(source, R.id.load_status, "field 'myProgressBar2'");
    target.myProgressBar2 = finder.castView(view, R.id.load_status, "field 'myProgressBar2'");
    // The clear and start buttons only get listeners, with no field, so unbind has nothing of
    // theirs to reset.
    view = finder.findRequiredView(source, R.id.clear, "method 'clear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.clear();
      }
    });
    view = finder.findRequiredView(source, R.id.start, "method 'start'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.start();
      }
    });
  }

  /**
   * Only the fields are nulled; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mListView1 = null;
    target.mListView2 = null;
    target.mLoading = null;
    target.mLineLoadData = null;
    target.mFresh = null;
    target.myProgressBar2 = null;
  }
}
