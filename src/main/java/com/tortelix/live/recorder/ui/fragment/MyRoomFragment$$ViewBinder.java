/*
 * Binds the fragment's two views from the inflated layout. bind looks up the pull-load recycler
 * view and the title by id, fails with the quoted field name if either is missing, and casts each
 * into the target's field. unbind sets both fields back to null.
 */
package com.tortelix.live.recorder.ui.fragment;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.widget.PullLoadRecyclerView;

public class MyRoomFragment$$ViewBinder<T extends MyRoomFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pull_load_recycler_view, "field 'pullLoadrecyclerView'");
    target.pullLoadrecyclerView = finder.castView(view, R.id.pull_load_recycler_view, "field 'pullLoadrecyclerView'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
  }

  @Override
  public void unbind(T target) {
    target.pullLoadrecyclerView = null;
    target.tvTitle = null;
  }
}
