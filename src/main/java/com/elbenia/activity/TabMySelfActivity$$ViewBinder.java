/*
 * Connects the views of the my-self layout to TabMySelfActivity. bind looks up each required view
 * by id in source and stores the nickname, login and head views in the activity's fields. It also
 * attaches click listeners that call login, setting and the five line_ handlers. unbind clears
 * only the three stored fields.
 */
package com.elbenia.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elbenia.R;

public class TabMySelfActivity$$ViewBinder<T extends TabMySelfActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup throws an exception naming the quoted field or method if the id is absent from
   * source, and each cast throws if the view has another type. The layout must therefore contain
   * every id used here.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.nick, "field 'mNickTextView'");
    target.mNickTextView = finder.castView(view, R.id.nick, "field 'mNickTextView'");
    // The login view serves twice: it is stored as mLoginTextView and its clicks go to login().
    // The same local view variable carries the listener, so the cast must happen before view is
    // reassigned.
    view = finder.findRequiredView(source, R.id.login, "field 'mLoginTextView' and method 'login'");
    target.mLoginTextView = finder.castView(view, R.id.login, "field 'mLoginTextView'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.login();
      }
    });
    view = finder.findRequiredView(source, R.id.head, "field 'mHeadImage'");
    target.mHeadImage = finder.castView(view, R.id.head, "field 'mHeadImage'");
    // From here on the views are only wired to handlers and are not stored, so unbind has nothing
    // of theirs to clear.
    view = finder.findRequiredView(source, R.id.setting, "method 'setting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.setting();
      }
    });
    view = finder.findRequiredView(source, R.id.line_download, "method 'line_download'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.line_download();
      }
    });
    view = finder.findRequiredView(source, R.id.line_collect, "method 'line_collect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.line_collect();
      }
    });
    view = finder.findRequiredView(source, R.id.line_heart, "method 'line_heart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.line_heart();
      }
    });
    view = finder.findRequiredView(source, R.id.line_history, "method 'line_history'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.line_history();
      }
    });
    view = finder.findRequiredView(source, R.id.line_hate, "method 'line_hate'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.line_hate();
      }
    });
  }

  /**
   * Only the stored references are dropped; the click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mNickTextView = null;
    target.mLoginTextView = null;
    target.mHeadImage = null;
  }
}
