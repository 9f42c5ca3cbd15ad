/*
 * Connects a CollectFragment to its layout. bind finds each required view by id and casts it into
 * one of five fragment fields, then attaches debounced click listeners that call heart and back.
 * unbind clears those five fields. The text passed with each lookup names the field or method, so
 * a missing view can be reported.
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
 * CollectFragment$$ViewBinder
 */

public class CollectFragment$$ViewBinder<T extends com.elbenia.frament.CollectFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mLoading = finder.castView(view, R.id.loading, "field 'mLoading'");
    // Here line_load_data is only stored as a field. It gets no click listener, unlike in
    // AllGedanFragment's binder.
    view = finder.findRequiredView(source, R.id.line_load_data, "field 'mLineLoadData'");
    target.mLineLoadData = finder.castView(view, R.id.line_load_data, "field 'mLineLoadData'");
    view = finder.findRequiredView(source, R.id.fresh, "field 'mFresh'");
    target.mFresh = finder.castView(view, R.id.fresh, "field 'mFresh'");
    view = finder.findRequiredView(source, R.id.load_status, "field 'myProgressBar2'");
    target.myProgressBar2 = finder.castView(view, R.id.load_status, "field 'myProgressBar2'");
    // heart is only a method binding, so there is no field to set.
    view = finder.findRequiredView(source, R.id.heart, "method 'heart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.heart();
      }
    });
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // The listeners on heart and back stay attached. Only the fields are set to null.
    target.mTitleTextView = null;
    target.mLoading = null;
    target.mLineLoadData = null;
    target.mFresh = null;
    target.myProgressBar2 = null;
  }
}
