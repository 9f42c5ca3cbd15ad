/*
 * Wires MenuPopWindow to its popup layout. Two image fields are looked up and cast, and five ids
 * get click listeners that call like, share, download, collect or cancel on the target.
 * DebouncingOnClickListener ignores clicks that arrive right after one it has just handled, so a
 * quick double tap runs the action once. unbind clears only the two fields; the listeners stay on
 * the views.
 */
package com.elbenia.view;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elbenia.R;

public class MenuPopWindow$$ViewBinder<T extends MenuPopWindow> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.hate, "field 'mHateImage'");
    target.mHateImage = finder.castView(view, R.id.hate, "field 'mHateImage'");
    view = finder.findRequiredView(source, R.id.image_download, "field 'mDownload'");
    target.mDownload = finder.castView(view, R.id.image_download, "field 'mDownload'");
    // The description string names the method in the error raised when the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.like, "method 'like'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.like();
      }
    });
    view = finder.findRequiredView(source, R.id.share, "method 'share'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.share();
      }
    });
    view = finder.findRequiredView(source, R.id.download, "method 'download'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.download();
      }
    });
    view = finder.findRequiredView(source, R.id.collect, "method 'collect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.collect();
      }
    });
    view = finder.findRequiredView(source, R.id.cancel, "method 'cancel'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.cancel();
      }
    });
  }

  @Override public void unbind(T target) {
    target.mHateImage = null;
    target.mDownload = null;
  }
}
