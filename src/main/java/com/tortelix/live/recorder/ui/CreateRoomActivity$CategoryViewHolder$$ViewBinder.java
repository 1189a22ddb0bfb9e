/*
 * Binds one category row: bind finds the check icon and name text inside the row view passed as
 * source and stores them on the holder, failing if either id is missing; unbind clears both
 * references.
 */
package com.tortelix.live.recorder.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;

public class CreateRoomActivity$CategoryViewHolder$$ViewBinder<T extends CreateRoomActivity.CategoryViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_check, "field 'ivCheck'");
    target.ivCheck = finder.castView(view, R.id.iv_check, "field 'ivCheck'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
  }

  @Override
  public void unbind(T target) {
    target.ivCheck = null;
    target.tvName = null;
  }
}
