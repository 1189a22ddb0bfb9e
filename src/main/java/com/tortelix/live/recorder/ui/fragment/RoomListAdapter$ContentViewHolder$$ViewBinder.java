/*
 * Fills the eight view fields of a content row holder from its layout and clears them again. bind
 * looks up each id in source through the finder, which treats a missing view as an error and names
 * the quoted field in its message, then casts the view to the field's type and stores it. unbind
 * sets the same eight fields to null. bind has to run before the holder touches any of these
 * fields.
 */
package com.tortelix.live.recorder.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;

public class RoomListAdapter$ContentViewHolder$$ViewBinder<T extends RoomListAdapter.ContentViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rl_auto_parent, "field 'rlAutoParent'");
    target.rlAutoParent = finder.castView(view, R.id.rl_auto_parent, "field 'rlAutoParent'");
    view = finder.findRequiredView(source, R.id.auto_image, "field 'autoView'");
    target.autoView = finder.castView(view, R.id.auto_image, "field 'autoView'");
    view = finder.findRequiredView(source, R.id.iv_upload, "field 'ivUpload'");
    target.ivUpload = finder.castView(view, R.id.iv_upload, "field 'ivUpload'");
    view = finder.findRequiredView(source, R.id.iv_user_icon, "field 'ivUserIcon'");
    target.ivUserIcon = finder.castView(view, R.id.iv_user_icon, "field 'ivUserIcon'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = finder.findRequiredView(source, R.id.tv_del, "field 'tvDel'");
    target.tvDel = finder.castView(view, R.id.tv_del, "field 'tvDel'");
    view = finder.findRequiredView(source, R.id.ll_del, "field 'llDel'");
    target.llDel = finder.castView(view, R.id.ll_del, "field 'llDel'");
  }

  /**
   * After this, any use of these fields sees null until bind runs again.
   */
  @Override public void unbind(T target) {
    target.rlAutoParent = null;
    target.autoView = null;
    target.ivUpload = null;
    target.ivUserIcon = null;
    target.tvTitle = null;
    target.tvDate = null;
    target.tvDel = null;
    target.llDel = null;
  }
}
