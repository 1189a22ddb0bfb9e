/*
 * Connects UnusualView's three view fields to the views with ids tv_title, tv_content and
 * btn_login found under the given source, and clears them again on unbind. Each lookup is
 * required, so a layout missing one of these ids fails during binding rather than leaving a null
 * field. The quoted field name labels that failure.
 */
package com.tortelix.live.recorder.view;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;

public class UnusualView$$ViewBinder<T extends com.tortelix.live.recorder.view.UnusualView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_content, "field 'tvContent'");
    target.tvContent = finder.castView(view, R.id.tv_content, "field 'tvContent'");
    view = finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin'");
    target.btnLogin = finder.castView(view, R.id.btn_login, "field 'btnLogin'");
  }

  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvContent = null;
    target.btnLogin = null;
  }
}
