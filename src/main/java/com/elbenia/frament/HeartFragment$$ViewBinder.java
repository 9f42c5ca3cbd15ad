/*
 * Binds the heart screen's fragment to its inflated layout. bind() finds each required view by
 * resource id and assigns it to the matching package-visible field on the target. It then attaches
 * debounced click listeners that forward to the target's heart(), back() and random() methods.
 * unbind() clears only the field references; the click listeners stay on the views.
 */
package com.elbenia.frament;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elbenia.R;
import com.elbenia.view.MyProgressBar2;

public class HeartFragment$$ViewBinder<T extends HeartFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required view is looked up and then cast in turn. The description string is the text
   * ButterKnife puts in the exception when the id is absent from the layout or the view has the
   * wrong type.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mLoading = finder.castView(view, R.id.loading, "field 'mLoading'");
    view = finder.findRequiredView(source, R.id.line_load_data, "field 'mLineLoadData'");
    target.mLineLoadData = finder.castView(view, R.id.line_load_data, "field 'mLineLoadData'");
    view = finder.findRequiredView(source, R.id.fresh, "field 'mFresh'");
    target.mFresh = finder.castView(view, R.id.fresh, "field 'mFresh'");
    view = finder.findRequiredView(source, R.id.load_status, "field 'myProgressBar2'");
    target.myProgressBar2 = finder.castView(view, R.id.load_status, "field 'myProgressBar2'");
    // These three views are only wired to methods and never stored in fields, so unbind has
    // nothing to clear for them.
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
    view = finder.findRequiredView(source, R.id.random, "method 'random'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.random();
      }
    });
  }

  /**
   * Nulling the fields drops the fragment's references to views, so they must not be used again
   * until bind runs once more.
   */
  @Override public void unbind(T target) {
    target.mTitleTextView = null;
    target.mLoading = null;
    target.mLineLoadData = null;
    target.mFresh = null;
    target.myProgressBar2 = null;
  }
}
