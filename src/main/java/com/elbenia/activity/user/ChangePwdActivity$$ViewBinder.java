/*
 * Wires the password-change screen's views into a ChangePwdActivity. bind looks up each view by id
 * in the source, stores it in the matching package-visible field and attaches click listeners that
 * call the activity's methods, while unbind clears the stored fields. bind must run after the
 * layout is set, because every lookup is required.
 */
package com.elbenia.activity.user;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elbenia.R;

public class ChangePwdActivity$$ViewBinder<T extends com.elbenia.activity.user.ChangePwdActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws with the given description if the id is absent, and castView fails
    // if the view is not of the field's type, so a layout mismatch shows up at bind time rather
    // than as a later null.
    view = finder.findRequiredView(source, R.id.title, "field 'mTitleTextView'");
    target.mTitleTextView = finder.castView(view, R.id.title, "field 'mTitleTextView'");
    view = finder.findRequiredView(source, R.id.password, "field 'mPwd1EditText'");
    target.mPwd1EditText = finder.castView(view, R.id.password, "field 'mPwd1EditText'");
    view = finder.findRequiredView(source, R.id.password1, "field 'mPwd2EditText'");
    target.mPwd2EditText = finder.castView(view, R.id.password1, "field 'mPwd2EditText'");
    // This view is both a field and a click source, so the listener is set on the same view that
    // was just cast into mClear1.
    view = finder.findRequiredView(source, R.id.clear1, "field 'mClear1' and method 'clear1'");
    target.mClear1 = finder.castView(view, R.id.clear1, "field 'mClear1'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear1();
      }
    });
    view = finder.findRequiredView(source, R.id.clear2, "field 'mClear2' and method 'clear2'");
    target.mClear2 = finder.castView(view, R.id.clear2, "field 'mClear2'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clear2();
      }
    });
    // back and onOk only take clicks: no field keeps their views, so unbind has nothing of theirs
    // to clear.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.onOk, "method 'onOk'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOk();
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the five view fields are reset; the listeners stay attached to the views themselves.
    target.mTitleTextView = null;
    target.mPwd1EditText = null;
    target.mPwd2EditText = null;
    target.mClear1 = null;
    target.mClear2 = null;
  }
}
