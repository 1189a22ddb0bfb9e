/*
 * Connects the three option rows in the photo dialog's layout to its fields, looking each one up
 * by id in the given source and casting it to the field's type.
 */
package com.tortelix.live.recorder.util;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;

public class SelectPhotoDialog$$ViewBinder<T extends SelectPhotoDialog> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field name if the layout lacks an id, so the layout and
   * the fields must stay in step.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_open_camera, "field 'llOpenCamera'");
    target.llOpenCamera = finder.castView(view, R.id.ll_open_camera, "field 'llOpenCamera'");
    view = finder.findRequiredView(source, R.id.ll_open_gallery, "field 'llOpenGallery'");
    target.llOpenGallery = finder.castView(view, R.id.ll_open_gallery, "field 'llOpenGallery'");
    view = finder.findRequiredView(source, R.id.ll_cancel, "field 'llCancel'");
    target.llCancel = finder.castView(view, R.id.ll_cancel, "field 'llCancel'");
  }

  /**
   * Clears the references so the dialog no longer holds the views.
   */
  @Override public void unbind(T target) {
    target.llOpenCamera = null;
    target.llOpenGallery = null;
    target.llCancel = null;
  }
}
