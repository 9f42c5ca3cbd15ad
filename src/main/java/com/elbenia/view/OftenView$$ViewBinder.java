/*
 * Fills OftenView's title TextView and content LinearLayout from the inflated layout by id,
 * casting each to its field type and throwing if an id is missing; unbind sets both back to null.
 */
package com.elbenia.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elbenia.R;

public class OftenView$$ViewBinder<T extends OftenView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.content, "field 'mLinearLayout'");
    target.mLinearLayout = finder.castView(view, R.id.content, "field 'mLinearLayout'");
  }

  @Override public void unbind(T target) {
    target.mTitleTextView = null;
    target.mLinearLayout = null;
  }
}
