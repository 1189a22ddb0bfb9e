/*
 * Wires the preview activity's layout views into its fields. bind looks up each of the seven views
 * by resource id in the given source, casts it to the field's type and assigns it. unbind sets the
 * same seven fields back to null.
 */
package com.tortelix.live.recorder.ui.video;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;

public class LocalPreviewVideoActivity$$ViewBinder<T extends LocalPreviewVideoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails if an id is absent from the source, so the layout must hold all seven
   * ids; the quoted field name only labels that failure and the cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ijk_video, "field 'ijkVideo'");
    target.ijkVideo = finder.castView(view, R.id.ijk_video, "field 'ijkVideo'");
    view = finder.findRequiredView(source, R.id.video_controller, "field 'videoController'");
    target.videoController = finder.castView(view, R.id.video_controller, "field 'videoController'");
    view = finder.findRequiredView(source, R.id.tv_error, "field 'tvError'");
    target.tvError = finder.castView(view, R.id.tv_error, "field 'tvError'");
    view = finder.findRequiredView(source, R.id.first_bg, "field 'firstBg'");
    target.firstBg = finder.castView(view, R.id.first_bg, "field 'firstBg'");
    view = finder.findRequiredView(source, R.id.iv_loading, "field 'ivLoading'");
    target.ivLoading = finder.castView(view, R.id.iv_loading, "field 'ivLoading'");
    view = finder.findRequiredView(source, R.id.iv_completion, "field 'ivCompletion'");
    target.ivCompletion = finder.castView(view, R.id.iv_completion, "field 'ivCompletion'");
    view = finder.findRequiredView(source, R.id.frame_video, "field 'frameVideo'");
    target.frameVideo = finder.castView(view, R.id.frame_video, "field 'frameVideo'");
  }

  /**
   * Clears every field that bind set, so the activity no longer holds the views after unbinding.
   */
  @Override public void unbind(T target) {
    target.ijkVideo = null;
    target.videoController = null;
    target.tvError = null;
    target.firstBg = null;
    target.ivLoading = null;
    target.ivCompletion = null;
    target.frameVideo = null;
  }
}
