/*
 * Wires PlayFragment's two ImageView fields to the image_circle and play_image views of its
 * layout, and nulls both on unbind so no view references outlive the view.
 */
package com.elbenia.frament;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.elbenia.R;

public class PlayFragment$$ViewBinder<T extends PlayFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A missing view fails here, and the error names the field.
    view = finder.findRequiredView(source, R.id.image_circle, "field 'mStartImage'");
    target.mStartImage = finder.castView(view, R.id.image_circle, "field 'mStartImage'");
    view = finder.findRequiredView(source, R.id.play_image, "field 'mPlayImage'");
    target.mPlayImage = finder.castView(view, R.id.play_image, "field 'mPlayImage'");
  }

  @Override public void unbind(T target) {
    target.mStartImage = null;
    target.mPlayImage = null;
  }
}
