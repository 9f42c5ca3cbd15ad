/*
 * Connects the views declared in GedanListFragment to its fields and click handlers after the
 * fragment's layout is inflated. bind looks up each required view by id through the Finder, casts
 * it to the field's type and stores it on the target. It also gives the back, gedan and collect
 * views click listeners that call the matching target methods. unbind must run after bind, and it
 * only nulls the ten view fields.
 */
package com.elbenia.frament;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elbenia.R;
import com.elbenia.view.MyProgressBar2;

public class GedanListFragment$$ViewBinder<T extends GedanListFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The description string is what ButterKnife reports if this id is missing from the layout, so
    // a layout without the view fails here during bind rather than later.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
    // The cast takes its type from the field being assigned, so if the layout uses a different
    // widget class for this id, the failure is caught at binding time.
    target.mTitleTextView = finder.castView(view, R.id.title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.caption, "field 'mCaptionTextView'");
    target.mCaptionTextView = finder.castView(view, R.id.caption, "field 'mCaptionTextView'");
    view = finder.findRequiredView(source, R.id.content, "field 'mContentTextView'");
    target.mContentTextView = finder.castView(view, R.id.content, "field 'mContentTextView'");
    view = finder.findRequiredView(source, R.id.image, "field 'mImageView'");
    target.mImageView = finder.castView(view, R.id.image, "field 'mImageView'");
    view = finder.findRequiredView(source, R.id.pv, "field 'mPvTextView'");
    target.mPvTextView = finder.castView(view, R.id.pv, "field 'mPvTextView'");
    view = finder.findRequiredView(source, R.id.listView, "field 'mListView'");
    target.mListView = finder.castView(view, R.id.listView, "field 'mListView'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mLoading = finder.castView(view, R.id.loading, "field 'mLoading'");
    view = finder.findRequiredView(source, R.id.line_load_data, "field 'mLineLoadData'");
    target.mLineLoadData = finder.castView(view, R.id.line_load_data, "field 'mLineLoadData'");
    view = finder.findRequiredView(source, R.id.fresh, "field 'mFresh'");
    target.mFresh = finder.castView(view, R.id.fresh, "field 'mFresh'");
    view = finder.findRequiredView(source, R.id.load_status, "field 'myProgressBar2'");
    target.myProgressBar2 = finder.castView(view, R.id.load_status, "field 'myProgressBar2'");
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    // The debouncing listener drops repeat clicks that arrive before the previous click has been
    // handled, so one fast double tap calls back() only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.gedan, "method 'gedan'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gedan();
      }
    });
    view = finder.findRequiredView(source, R.id.collect, "method 'collect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.collect();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the fields are cleared; the click listeners set in bind stay on the views and keep
    // referring to the target.
    target.mTitleTextView = null;
    target.mCaptionTextView = null;
    target.mContentTextView = null;
    target.mImageView = null;
    target.mPvTextView = null;
    target.mListView = null;
    target.mLoading = null;
    target.mLineLoadData = null;
    target.mFresh = null;
    target.myProgressBar2 = null;
  }
}
