/*
 * Links each of VideoControllerView's eight view fields to its view in the already inflated
 * layout, and clears them again. bind asks the ButterKnife finder for each id as a required view,
 * casts it to the field's type and stores it in the target. unbind sets the same eight fields back
 * to null. bind must run after the layout is inflated and before the controller touches any of
 * these fields; VideoControllerView's initView calls it in that order.
 */
package com.tortelix.live.recorder.ui.video;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;

public class VideoControllerView$$ViewBinder<T extends com.tortelix.live.recorder.ui.video.VideoControllerView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted field name is the text ButterKnife reports if this id is missing or its view has
    // the wrong type.
    view = finder.findRequiredView(source, R.id.pause, "field 'mPauseButton'");
    target.mPauseButton = finder.castView(view, R.id.pause, "field 'mPauseButton'");
    view = finder.findRequiredView(source, R.id.time_current, "field 'mCurrentTime'");
    target.mCurrentTime = finder.castView(view, R.id.time_current, "field 'mCurrentTime'");
    view = finder.findRequiredView(source, R.id.mediacontroller_progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.mediacontroller_progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.time, "field 'mEndTime'");
    target.mEndTime = finder.castView(view, R.id.time, "field 'mEndTime'");
    view = finder.findRequiredView(source, R.id.iv_change_screen, "field 'mChangeScreen'");
    target.mChangeScreen = finder.castView(view, R.id.iv_change_screen, "field 'mChangeScreen'");
    view = finder.findRequiredView(source, R.id.title_view, "field 'titleView'");
    target.titleView = finder.castView(view, R.id.title_view, "field 'titleView'");
    view = finder.findRequiredView(source, R.id.ll_controller, "field 'llBottom'");
    target.llBottom = finder.castView(view, R.id.ll_controller, "field 'llBottom'");
    view = finder.findRequiredView(source, R.id.frame_seek_bar, "field 'frameSeekBar'");
    target.frameSeekBar = finder.castView(view, R.id.frame_seek_bar, "field 'frameSeekBar'");
  }

  /**
   * Clears exactly the fields bind set, so the target keeps no references to the old view tree.
   */
  @Override public void unbind(T target) {
    target.mPauseButton = null;
    target.mCurrentTime = null;
    target.mProgress = null;
    target.mEndTime = null;
    target.mChangeScreen = null;
    target.titleView = null;
    target.llBottom = null;
    target.frameSeekBar = null;
  }
}
