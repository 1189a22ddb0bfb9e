/*
 * Binds the fields named in PopularCoursesFragment's @Bind annotations. bind looks up each id in
 * the source view and casts the view into the target's field. findRequiredView fails when the id
 * is missing, so both ids must exist in the layout the fragment inflates. unbind nulls the fields,
 * so the fragment holds no views after ButterKnife.unbind in onDestroyView.
 */
package com.tortelix.live.recorder.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;

/**
 * Binds the title and list of PopularCoursesFragment and clears them again on unbind.
 */
public class PopularCoursesFragment$$ViewBinder<T extends com.tortelix.live.recorder.ui.fragment.PopularCoursesFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.pull_load_recycler_view, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.pull_load_recycler_view, "field 'recyclerView'");
    }

    @Override public void unbind(T target) {
        target.tvTitle = null;
        target.recyclerView = null;
    }
}
