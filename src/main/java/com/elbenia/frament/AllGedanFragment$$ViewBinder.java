/*
 * Connects an AllGedanFragment to its inflated layout. bind looks up each required view in the
 * source by id, casts it into the matching fragment field, and attaches debounced click listeners
 * that call refresh, back and all_gedan on the fragment. unbind later clears the fields that bind
 * set. The string passed with each lookup names the field or method, so a missing or wrongly typed
 * view can be reported.
 */
package com.elbenia.frament;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elbenia.R;
import com.elbenia.view.MyProgressBar2;

/**
 * AllGedanFragment$$ViewBinder
 */

public class AllGedanFragment$$ViewBinder<T extends com.elbenia.frament.AllGedanFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = finder.castView(view, R.id.root, "field 'mRoot'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mLoading = finder.castView(view, R.id.loading, "field 'mLoading'");
    // The same view is stored in a field and also given a click listener, so the cast field and
    // the listener both point at this one view.
    view = finder.findRequiredView(source, R.id.line_load_data, "field 'mLineLoadData' and method 'refresh'");
    target.mLineLoadData = finder.castView(view, R.id.line_load_data, "field 'mLineLoadData'");
    // The debouncing listener calls refresh for this click, and further clicks that come in right
    // after it are dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.refresh();
      }
    });
    view = finder.findRequiredView(source, R.id.fresh, "field 'mFresh'");
    target.mFresh = finder.castView(view, R.id.fresh, "field 'mFresh'");
    view = finder.findRequiredView(source, R.id.load_status, "field 'myProgressBar2'");
    target.myProgressBar2 = finder.castView(view, R.id.load_status, "field 'myProgressBar2'");
    // back has no field, so this view is only looked up and given a listener.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.all_gedan, "method 'all_gedan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.all_gedan();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the six fields set in bind are cleared here. The click listeners stay on the views.
    target.mTitleTextView = null;
    target.mRoot = null;
    target.mLoading = null;
    target.mLineLoadData = null;
    target.mFresh = null;
    target.myProgressBar2 = null;
  }
}
