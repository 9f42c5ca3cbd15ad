/*
 * Wires FmFragment's bound views and click handlers to its inflated layout. bind stores seven
 * views in the target's fields, two of them the category and child ListViews. It sends clicks on
 * the status panel, the back view and the fm view to refresh, back and fm. Every lookup uses
 * findRequiredView, so a layout missing any of these ids fails at bind time with the quoted
 * description in the error. unbind nulls the seven fields and leaves the listeners attached.
 */
package com.elbenia.frament;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elbenia.R;
import com.elbenia.view.MyProgressBar2;

public class FmFragment$$ViewBinder<T extends FmFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Called through ButterKnife.bind(this, view) in FmFragment.onCreateView, before the fragment
   * reads any bound field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.listview_category, "field 'mCategoryListView'");
    target.mCategoryListView = finder.castView(view, R.id.listview_category, "field 'mCategoryListView'");
    view = finder.findRequiredView(source, R.id.listview_child, "field 'mChildListView'");
    target.mChildListView = finder.castView(view, R.id.listview_child, "field 'mChildListView'");
    view = finder.findRequiredView(source, R.id.loading, "field 'mLoading'");
    target.mLoading = finder.castView(view, R.id.loading, "field 'mLoading'");
    // line_load_data is both a field and a click target, so its description names both for the
    // error message.
    view = finder.findRequiredView(source, R.id.line_load_data, "field 'mLineLoadData' and method 'refresh'");
    target.mLineLoadData = finder.castView(view, R.id.line_load_data, "field 'mLineLoadData'");
    // A tap on the status panel reaches refresh. refresh acts only when the fragment is in its
    // error state.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.refresh();
      }
    });
    view = finder.findRequiredView(source, R.id.fresh, "field 'mFresh'");
    target.mFresh = finder.castView(view, R.id.fresh, "field 'mFresh'");
    view = finder.findRequiredView(source, R.id.load_status, "field 'myProgressBar2'");
    target.myProgressBar2 = finder.castView(view, R.id.load_status, "field 'myProgressBar2'");
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.fm, "method 'fm'");
    // Bound even though fm has an empty body, so the id must exist in the layout.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.fm();
      }
    });
  }

  /**
   * Only the fields are cleared. The status panel, back and fm views keep their listeners.
   */
  @Override public void unbind(T target) {
    target.mTitleTextView = null;
    target.mCategoryListView = null;
    target.mChildListView = null;
    target.mLoading = null;
    target.mLineLoadData = null;
    target.mFresh = null;
    target.myProgressBar2 = null;
  }
}
