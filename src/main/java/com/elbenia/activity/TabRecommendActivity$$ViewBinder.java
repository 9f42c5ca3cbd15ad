/*
 * Connects the recommend layout to TabRecommendActivity. bind finds each required view by id in
 * source, casts it to the type of the matching activity field and stores it, and sends clicks on
 * the load-data area to refresh(). unbind clears the same ten fields that bind sets.
 */
package com.elbenia.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elbenia.R;
import com.elbenia.view.MyProgressBar2;

public class TabRecommendActivity$$ViewBinder<T extends TabRecommendActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * A missing id or a view of another type makes the lookup or cast throw, with the quoted field
   * named in the message. The layout must therefore hold every id here, including load_status as a
   * MyProgressBar2.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main, "field 'mLinearLayout'");
    target.mLinearLayout = finder.castView(view, R.id.main, "field 'mLinearLayout'");
    view = finder.findRequiredView(source, R.id.transceiver, "field 'mTransceiver'");
    target.mTransceiver = finder.castView(view, R.id.transceiver, "field 'mTransceiver'");
    view = finder.findRequiredView(source, R.id.often, "field 'mOften'");
    target.mOften = finder.castView(view, R.id.often, "field 'mOften'");
    view = finder.findRequiredView(source, R.id.like, "field 'mLike'");
    target.mLike = finder.castView(view, R.id.like, "field 'mLike'");
    view = finder.findRequiredView(source, R.id.date, "field 'mDateTextView'");
    target.mDateTextView = finder.castView(view, R.id.date, "field 'mDateTextView'");
    view = finder.findRequiredView(source, R.id.day, "field 'mDayTextView'");
    target.mDayTextView = finder.castView(view, R.id.day, "field 'mDayTextView'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mLoading = finder.castView(view, R.id.loading, "field 'mLoading'");
    // line_load_data is both stored and clickable. The cast result goes into the field before the
    // same view gets the listener, and rapid repeat taps are debounced before they reach
    // refresh().
    view = finder.findRequiredView(source, R.id.line_load_data, "field 'mLineLoadData' and method 'refresh'");
    target.mLineLoadData = finder.castView(view, R.id.line_load_data, "field 'mLineLoadData'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.refresh();
      }
    });
    view = finder.findRequiredView(source, R.id.fresh, "field 'mFresh'");
    target.mFresh = finder.castView(view, R.id.fresh, "field 'mFresh'");
    view = finder.findRequiredView(source, R.id.load_status, "field 'myProgressBar2'");
    target.myProgressBar2 = finder.castView(view, R.id.load_status, "field 'myProgressBar2'");
  }

  /**
   * The click listener on line_load_data is left in place; only the activity's references are
   * dropped.
   */
  @Override public void unbind(T target) {
    target.mLinearLayout = null;
    target.mTransceiver = null;
    target.mOften = null;
    target.mLike = null;
    target.mDateTextView = null;
    target.mDayTextView = null;
    target.mLoading = null;
    target.mLineLoadData = null;
    target.mFresh = null;
    target.myProgressBar2 = null;
  }
}
