/*
 * Binds FindPwdActivity's views. bind resolves the title, phone, code, clear icon, countdown text
 * and code button by id into fields, and attaches debounced click listeners that call clear1,
 * button_code, back and next. unbind nulls the six fields. Every lookup is required, so a layout
 * missing one of these ids fails inside bind.
 */
package com.elbenia.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elbenia.R;

public class FindPwdActivity$$ViewBinder<T extends FindPwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.phone, "field 'mPhoneEditText'");
    target.mPhoneEditText = finder.castView(view, R.id.phone, "field 'mPhoneEditText'");
    view = finder.findRequiredView(source, R.id.code, "field 'mCodeEditText'");
    target.mCodeEditText = finder.castView(view, R.id.code, "field 'mCodeEditText'");
    // This view is both a field and a click source, so the listener goes on the same view that was
    // just cast.
    view = finder.findRequiredView(source, R.id.clear1, "field 'mClear1' and method 'clear1'");
    target.mClear1 = finder.castView(view, R.id.clear1, "field 'mClear1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear1();
      }
    });
    // The countdown text gets no listener; the activity changes its text and visibility directly.
    view = finder.findRequiredView(source, R.id.timer, "field 'mTimerTextView'");
    target.mTimerTextView = finder.castView(view, R.id.timer, "field 'mTimerTextView'");
    // The code button keeps a field because the countdown hides it and later shows it again; its
    // click goes to button_code.
    view = finder.findRequiredView(source, R.id.button_code, "field 'mButtonCode' and method 'button_code'");
    target.mButtonCode = finder.castView(view, R.id.button_code, "field 'mButtonCode'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.button_code();
      }
    });
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    // next only takes clicks and keeps no field.
    view = finder.findRequiredView(source, R.id.next, "method 'next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.next();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Listeners are not removed; only the field references are dropped.
    target.mTitleTextView = null;
    target.mPhoneEditText = null;
    target.mCodeEditText = null;
    target.mClear1 = null;
    target.mTimerTextView = null;
    target.mButtonCode = null;
  }
}
