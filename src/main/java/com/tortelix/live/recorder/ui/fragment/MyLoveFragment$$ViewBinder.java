/*
 * Copies three views from the bound source into MyLoveFragment's fields, and later clears them.
 * bind looks each view up by id as a required view and casts it to the field's type. unbind sets
 * the same three fields back to null, and the fragment's reply handlers test recyclerView for that
 * null.
 */
package com.tortelix.live.recorder.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;

public class MyLoveFragment$$ViewBinder<T extends com.tortelix.live.recorder.ui.fragment.MyLoveFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The quoted field name is used in the error message if this id is absent from the source.
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
        target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
        view = finder.findRequiredView(source, R.id.pull_load_recycler_view, "field 'recyclerView'");
        target.recyclerView = finder.castView(view, R.id.pull_load_recycler_view, "field 'recyclerView'");
        view = finder.findRequiredView(source, R.id.view_stub_empty, "field 'viewStubEmpty'");
        target.viewStubEmpty = finder.castView(view, R.id.view_stub_empty, "field 'viewStubEmpty'");
    }

    @Override public void unbind(T target) {
        target.tvTitle = null;
        target.recyclerView = null;
        target.viewStubEmpty = null;
    }
}
