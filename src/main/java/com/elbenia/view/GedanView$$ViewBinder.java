/*
 * Looks up the grid, tag and image views that GedanView marks with @Bind in the inflated layout,
 * casts each to its field type and stores it on the target; findRequiredView throws if an id is
 * missing, and unbind clears the same three fields.
 */
package com.elbenia.view;

import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.elbenia.R;

public class GedanView$$ViewBinder<T extends GedanView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gly, "field 'mGridLayout'");
    target.mGridLayout = finder.castView(view, R.id.gly, "field 'mGridLayout'");
    view = finder.findRequiredView(source, R.id.tag, "field 'mTagView'");
    // The tag view stays a plain View, so it needs no cast.
    target.mTagView = view;
    view = finder.findRequiredView(source, R.id.image, "field 'imageView'");
    target.imageView = finder.castView(view, R.id.image, "field 'imageView'");
  }

  @Override public void unbind(T target) {
    target.mGridLayout = null;
    target.mTagView = null;
    target.imageView = null;
  }
}
