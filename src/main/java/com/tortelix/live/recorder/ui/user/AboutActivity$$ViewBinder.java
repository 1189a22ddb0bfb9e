/*
 * Connects AboutActivity's three view fields to the views with matching ids, and clears them
 * again. bind looks each id up as a required view, failing with the quoted field name if it is
 * absent, then casts it to the field's type. unbind sets every field back to null.
 */
package com.tortelix.live.recorder.ui.user;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;

public class AboutActivity$$ViewBinder<T extends com.tortelix.live.recorder.ui.user.AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.tv_about, "field 'tvAbout'");
    target.tvAbout = finder.castView(view, R.id.tv_about, "field 'tvAbout'");
    view = finder.findRequiredView(source, R.id.tv_version_name, "field 'tvVersionName'");
    target.tvVersionName = finder.castView(view, R.id.tv_version_name, "field 'tvVersionName'");
  }

  @Override public void unbind(T target) {
    target.tvCancel = null;
    target.tvAbout = null;
    target.tvVersionName = null;
  }
}
