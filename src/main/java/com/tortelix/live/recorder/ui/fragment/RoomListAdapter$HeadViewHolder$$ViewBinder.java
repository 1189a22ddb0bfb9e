/*
 * Fills a header row holder's divider and title fields through the finder, which treats a missing
 * id as an error; unbind sets both back to null.
 */
package com.tortelix.live.recorder.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;

public class RoomListAdapter$HeadViewHolder$$ViewBinder<T extends RoomListAdapter.HeadViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    // The divider field is a plain View, so no cast is needed.
    target.viewLine = view;
    view = finder.findRequiredView(source, R.id.tv_head, "field 'tvHead'");
    target.tvHead = finder.castView(view, R.id.tv_head, "field 'tvHead'");
  }

  @Override public void unbind(T target) {
    target.viewLine = null;
    target.tvHead = null;
  }
}
