package com.tortelix.live.recorder.ui.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;

public class AboutActivity$$ViewBinder<T extends com.tortelix.live.recorder.ui.user.AboutActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = (ImageView) finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = (View) finder.findRequiredView(source, R.id.tv_about, "field 'tvAbout'");
    target.tvAbout = (TextView) finder.castView(view, R.id.tv_about, "field 'tvAbout'");
    view = (View) finder.findRequiredView(source, R.id.tv_version_name, "field 'tvVersionName'");
    target.tvVersionName = (TextView) finder.castView(view, R.id.tv_version_name, "field 'tvVersionName'");
  }

  @Override public void unbind(T target) {
    target.tvCancel = null;
    target.tvAbout = null;
    target.tvVersionName = null;
  }
}
