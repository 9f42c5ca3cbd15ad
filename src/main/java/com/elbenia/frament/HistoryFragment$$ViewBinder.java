/*
 * Connects HistoryFragment to its layout. bind looks up each view by id in source, casts it, and
 * stores it in one of the target's five view fields. It also hooks four views (heart, back,
 * random, clear) to the matching target methods through ButterKnife's DebouncingOnClickListener,
 * which drops rapid repeat clicks. unbind nulls the five fields again but leaves the click
 * listeners on the views.
 */
package com.elbenia.frament;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elbenia.R;
import com.elbenia.view.MyProgressBar2;

public class HistoryFragment$$ViewBinder<T extends com.elbenia.frament.HistoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails at bind time if the id is absent from source. The quoted text names
    // the field in that failure's message, and castView uses it in the same way if the view has
    // the wrong type.
    view = (View) finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
    target.mTitleTextView = (TextView) finder.castView(view, R.id.title, "field 'mTitleTextView'");
    view = (View) finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mLoading = (LinearLayout) finder.castView(view, R.id.loading, "field 'mLoading'");
    view = (View) finder.findRequiredView(source, R.id.line_load_data, "field 'mLineLoadData'");
    target.mLineLoadData = (LinearLayout) finder.castView(view, R.id.line_load_data, "field 'mLineLoadData'");
    view = (View) finder.findRequiredView(source, R.id.fresh, "field 'mFresh'");
    target.mFresh = (TextView) finder.castView(view, R.id.fresh, "field 'mFresh'");
    view = (View) finder.findRequiredView(source, R.id.load_status, "field 'myProgressBar2'");
    target.myProgressBar2 = (MyProgressBar2) finder.castView(view, R.id.load_status, "field 'myProgressBar2'");
    // Click targets are only looked up, not stored, so they get no field and nothing to clear in
    // unbind.
    view = (View) finder.findRequiredView(source, R.id.heart, "method 'heart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.heart();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.back();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.random, "method 'random'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.random();
      }
    });
    view = (View) finder.findRequiredView(source, R.id.clear, "method 'clear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View view) {
        target.clear();
      }
    });
  }

  /**
   * Only the stored view fields are released here, so the target holds no views after its own view
   * is gone.
   */
  @Override public void unbind(T target) {
    target.mTitleTextView = null;
    target.mLoading = null;
    target.mLineLoadData = null;
    target.mFresh = null;
    target.myProgressBar2 = null;
  }
}
