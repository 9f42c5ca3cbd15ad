/*
 * Binds LikeView's title text and its three LinearLayout sections from the inflated layout by id,
 * throwing if any id is missing; unbind nulls all four so the target no longer holds them.
 */
package com.elbenia.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elbenia.R;

public class LikeView$$ViewBinder<T extends LikeView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
    // castView converts each found view to the field's declared type.
    target.mTitleTextView = finder.castView(view, R.id.title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.danqu, "field 'mDanqu'");
    target.mDanqu = finder.castView(view, R.id.danqu, "field 'mDanqu'");
    view = finder.findRequiredView(source, R.id.yiren, "field 'mYiren'");
    target.mYiren = finder.castView(view, R.id.yiren, "field 'mYiren'");
    view = finder.findRequiredView(source, R.id.gedan, "field 'mGedan'");
    target.mGedan = finder.castView(view, R.id.gedan, "field 'mGedan'");
  }

  @Override public void unbind(T target) {
    target.mTitleTextView = null;
    target.mDanqu = null;
    target.mYiren = null;
    target.mGedan = null;
  }
}
