/*
 * Finds the load-more row's image by id through the finder, which treats a missing view as an
 * error, and stores it in ivLoadMore; unbind clears that field to null.
 */
package com.tortelix.live.recorder.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;

public class RoomListAdapter$LoadMoreViewHolder$$ViewBinder<T extends RoomListAdapter.LoadMoreViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_load_more, "field 'ivLoadMore'");
    target.ivLoadMore = finder.castView(view, R.id.iv_load_more, "field 'ivLoadMore'");
  }

  @Override public void unbind(T target) {
    target.ivLoadMore = null;
  }
}
