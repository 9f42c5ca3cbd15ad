/*
 * Wires TransceiverView's title and content fields to views in the inflated layout and routes
 * allFm clicks to the target, clearing the fields on unbind.
 */
package com.elbenia.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elbenia.R;

public class TransceiverView$$ViewBinder<T extends TransceiverView> implements ButterKnife.ViewBinder<T> {
  /**
   * Each findRequiredView fails immediately if the id is absent, so a layout lacking title,
   * content or allFm cannot bind.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
    target.mTitleTextView = (TextView) finder.castView(view, R.id.title, "field 'mTitleTextView'");
    view = (View) finder.findRequiredView(source, R.id.content, "field 'mLinearLayout'");
    target.mLinearLayout = (LinearLayout) finder.castView(view, R.id.content, "field 'mLinearLayout'");
    view = (View) finder.findRequiredView(source, R.id.allFm, "method 'allFm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.allFm();
      }
    });
  }

  /**
   * Only the two fields are cleared; the click listener stays on its view.
   */
  @Override public void unbind(T target) {
    target.mTitleTextView = null;
    target.mLinearLayout = null;
  }
}
