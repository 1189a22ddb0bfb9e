/*
 * Fills HistoryFragment's title, recycler view and empty-view stub fields by looking up each id in
 * the source and casting the view to the field's type. It also clears all three fields on unbind.
 */
package com.tortelix.live.recorder.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;

public class HistoryFragment$$ViewBinder<T extends com.tortelix.live.recorder.ui.fragment.HistoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.pull_load_recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.pull_load_recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.view_stub_empty, "field 'viewStubEmpty'");
    target.viewStubEmpty = finder.castView(view, R.id.view_stub_empty, "field 'viewStubEmpty'");
  }

  @Override
  public void unbind(T target) {
    // Nulling these lets the fragment's callbacks spot a torn-down view by checking recyclerView.
    target.tvTitle = null;
    target.recyclerView = null;
    target.viewStubEmpty = null;
  }
}
