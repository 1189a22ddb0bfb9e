/*
 * Binds the single text view of a course-category row to the view holder's `tvData` field, failing
 * if the row layout lacks `tv_data`, and clears that field on `unbind`.
 */
package com.tortelix.live.recorder.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;

public class MainTabFragment$PopularCoursesViewHolder$$ViewBinder<T extends MainTabFragment.PopularCoursesViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_data, "field 'tvData'");
    target.tvData = finder.castView(view, R.id.tv_data, "field 'tvData'");
  }

  @Override public void unbind(T target) {
    target.tvData = null;
  }
}
