/*
 * Connects CodeActivity to its layout. bind resolves the title, clear icon, phone and code fields
 * by id into the activity's fields, and routes debounced clicks on back, getCode and login to the
 * activity's back, code and login methods. unbind nulls the four fields.
 */
package com.elbenia.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elbenia.R;

public class CodeActivity$$ViewBinder<T extends CodeActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.title, "field 'mTitleTextView'");
    // On this screen the clear icon is only a field; no click listener is attached to it.
    view = finder.findRequiredView(source, R.id.clear1, "field 'mClear1'");
    target.mClear1 = finder.castView(view, R.id.clear1, "field 'mClear1'");
    view = finder.findRequiredView(source, R.id.accout, "field 'mEditAccout'");
    target.mEditAccout = finder.castView(view, R.id.accout, "field 'mEditAccout'");
    view = finder.findRequiredView(source, R.id.code, "field 'mEditCode'");
    target.mEditCode = finder.castView(view, R.id.code, "field 'mEditCode'");
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // The getCode view keeps no field, and its click calls code rather than a method of the same
    // name.
    view = finder.findRequiredView(source, R.id.getCode, "method 'code'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.code();
      }
    });
    view = finder.findRequiredView(source, R.id.login, "method 'login'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.login();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the field references are dropped; the views keep their listeners.
    target.mTitleTextView = null;
    target.mClear1 = null;
    target.mEditAccout = null;
    target.mEditCode = null;
  }
}
