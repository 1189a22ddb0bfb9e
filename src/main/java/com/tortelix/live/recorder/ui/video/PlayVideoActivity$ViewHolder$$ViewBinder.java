/*
 * Finds the three views of one recommendation row inside the given item view, casts each one to
 * its field type and stores it on the ViewHolder, and unbind clears them again. All three ids must
 * exist in the row layout, or the required lookup throws.
 */
package com.tortelix.live.recorder.ui.video;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.widget.AutoImageView;

public class PlayVideoActivity$ViewHolder$$ViewBinder<T extends PlayVideoActivity.ViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.auto_image, "field 'autoImage'");
    target.autoImage = finder.castView(view, R.id.auto_image, "field 'autoImage'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_show_time, "field 'tvShowTime'");
    target.tvShowTime = finder.castView(view, R.id.tv_show_time, "field 'tvShowTime'");
  }

  /**
   * Only the holder's fields are nulled; nothing else is released.
   */
  @Override public void unbind(T target) {
    target.autoImage = null;
    target.tvName = null;
    target.tvShowTime = null;
  }
}
