/*
 * Looks up each view that PlayVideoActivity declares with @Bind in the given source, casts it to
 * that field's type and stores it on the activity, then clears the same fields on unbind. Every
 * lookup is required, so the layout must contain all twenty ids, and bind has to run after the
 * content view is set and before the activity reads any of these fields. One view, ll_love, also
 * gets a click listener that forwards to the activity's onItemClick.
 */
package com.tortelix.live.recorder.ui.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.widget.VideoFrameLayout;
import com.tortelix.live.recorder.widget.media.IjkVideoView;

public class PlayVideoActivity$$ViewBinder<T extends PlayVideoActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * The quoted description names the field, and the method if there is one, that a view is for; it
   * goes into the exception message when a required id is missing or its view cannot be cast.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ijk_video, "field 'ijkVideo'");
    target.ijkVideo = finder.castView(view, R.id.ijk_video, "field 'ijkVideo'");
    view = finder.findRequiredView(source, R.id.tv_video_love, "field 'tvVideoLove'");
    target.tvVideoLove = finder.castView(view, R.id.tv_video_love, "field 'tvVideoLove'");
    view = finder.findRequiredView(source, R.id.ll_bottom, "field 'llBottom'");
    target.llBottom = finder.castView(view, R.id.ll_bottom, "field 'llBottom'");
    view = finder.findRequiredView(source, R.id.view_right, "field 'viewRight'");
    // viewRight, viewLine and firstBg are declared as plain View, so they are stored without a
    // cast.
    target.viewRight = view;
    view = finder.findRequiredView(source, R.id.frame_video, "field 'frameVideo'");
    target.frameVideo = finder.castView(view, R.id.frame_video, "field 'frameVideo'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.iv_love, "field 'ivLove'");
    target.ivLove = finder.castView(view, R.id.iv_love, "field 'ivLove'");
    // This one view serves both a field and the onItemClick method, so its description lists both,
    // and the listener is attached to the same view that is cast into llLove.
    view = finder.findRequiredView(source, R.id.ll_love, "field 'llLove' and method 'onItemClick'");
    target.llLove = finder.castView(view, R.id.ll_love, "field 'llLove'");
    // The debouncing listener drops any click that arrives before the runnable it posts to
    // re-enable itself has run, so a quick double tap on the favourite button reaches onItemClick
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onItemClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tv_detail, "field 'tvDetail'");
    target.tvDetail = finder.castView(view, R.id.tv_detail, "field 'tvDetail'");
    view = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    target.viewLine = view;
    view = finder.findRequiredView(source, R.id.first_bg, "field 'firstBg'");
    target.firstBg = view;
    view = finder.findRequiredView(source, R.id.iv_loading, "field 'ivLoading'");
    target.ivLoading = finder.castView(view, R.id.iv_loading, "field 'ivLoading'");
    view = finder.findRequiredView(source, R.id.tv_error, "field 'tvError'");
    target.tvError = finder.castView(view, R.id.tv_error, "field 'tvError'");
    view = finder.findRequiredView(source, R.id.iv_completion, "field 'ivCompletion'");
    target.ivCompletion = finder.castView(view, R.id.iv_completion, "field 'ivCompletion'");
    view = finder.findRequiredView(source, R.id.video_controller, "field 'videoController'");
    target.videoController = finder.castView(view, R.id.video_controller, "field 'videoController'");
    view = finder.findRequiredView(source, R.id.iv_share, "field 'ivShare'");
    target.ivShare = finder.castView(view, R.id.iv_share, "field 'ivShare'");
    view = finder.findRequiredView(source, R.id.tv_video_share, "field 'tvVideoShare'");
    target.tvVideoShare = finder.castView(view, R.id.tv_video_share, "field 'tvVideoShare'");
    view = finder.findRequiredView(source, R.id.ll_share, "field 'llShare'");
    target.llShare = finder.castView(view, R.id.ll_share, "field 'llShare'");
  }

  /**
   * Drops the activity's references to its views, so any code reading these fields afterwards gets
   * null; the click listener set on ll_love in bind is not removed here.
   */
  @Override public void unbind(T target) {
    target.ijkVideo = null;
    target.tvVideoLove = null;
    target.llBottom = null;
    target.viewRight = null;
    target.frameVideo = null;
    target.recyclerView = null;
    target.ivLove = null;
    target.llLove = null;
    target.tvTitle = null;
    target.tvName = null;
    target.tvDetail = null;
    target.viewLine = null;
    target.firstBg = null;
    target.ivLoading = null;
    target.tvError = null;
    target.ivCompletion = null;
    target.videoController = null;
    target.ivShare = null;
    target.tvVideoShare = null;
    target.llShare = null;
  }
}
