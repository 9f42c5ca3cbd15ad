/*
 * Binds SearchFragment's edit box, clear icon and two list views by id, and hooks the clear,
 * search and cancel views to the fragment's methods of the same names. Click handlers go through
 * DebouncingOnClickListener, which drops clicks arriving in quick succession. unbind nulls the
 * four fields but leaves the listeners on the views.
 */
package com.elbenia.frament;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elbenia.R;

public class SearchFragment$$ViewBinder<T extends SearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'mEditText'");
    target.mEditText = finder.castView(view, R.id.content, "field 'mEditText'");
    // The clear view is both stored in mClear and given a click listener, so one lookup serves
    // both.
    view = finder.findRequiredView(source, R.id.clear, "field 'mClear' and method 'clear'");
    target.mClear = finder.castView(view, R.id.clear, "field 'mClear'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear();
      }
    });
    view = finder.findRequiredView(source, R.id.listView1, "field 'mListView1'");
    target.mListView1 = finder.castView(view, R.id.listView1, "field 'mListView1'");
    view = finder.findRequiredView(source, R.id.listView2, "field 'mListView2'");
    target.mListView2 = finder.castView(view, R.id.listView2, "field 'mListView2'");
    // Search and cancel are looked up only to attach listeners, and no field keeps them.
    view = finder.findRequiredView(source, R.id.search, "method 'search'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.search();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.cancel();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mEditText = null;
    target.mClear = null;
    target.mListView1 = null;
    target.mListView2 = null;
  }
}
