/*
 * Binds LyricFragment's prompt view into mPromptTextView, failing if it is absent, and clears the
 * field again in unbind.
 */
package com.elbenia.frament;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.elbenia.R;

public class LyricFragment$$ViewBinder<T extends com.elbenia.frament.LyricFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.prompt, "field 'mPromptTextView'");
    target.mPromptTextView = (TextView) finder.castView(view, R.id.prompt, "field 'mPromptTextView'");
  }

  @Override public void unbind(T target) {
    target.mPromptTextView = null;
  }
}
