/*
 * Fills PaperTypeView's four tile fields from the views with ids paper_a_5_l, paper_16_9_l,
 * paper_a_5_p and paper_16_9_p under the given source, and nulls them on unbind. Each lookup is
 * required, so the layout must contain all four ids or binding fails. The quoted field name labels
 * that failure.
 */
package com.tortelix.live.recorder.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;

public class PaperTypeView$$ViewBinder<T extends com.tortelix.live.recorder.widget.PaperTypeView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.paper_a_5_l, "field 'paperA5L'");
    target.paperA5L = finder.castView(view, R.id.paper_a_5_l, "field 'paperA5L'");
    view = finder.findRequiredView(source, R.id.paper_16_9_l, "field 'paper169L'");
    target.paper169L = finder.castView(view, R.id.paper_16_9_l, "field 'paper169L'");
    view = finder.findRequiredView(source, R.id.paper_a_5_p, "field 'paperA5P'");
    target.paperA5P = finder.castView(view, R.id.paper_a_5_p, "field 'paperA5P'");
    view = finder.findRequiredView(source, R.id.paper_16_9_p, "field 'paper169P'");
    target.paper169P = finder.castView(view, R.id.paper_16_9_p, "field 'paper169P'");
  }

  @Override public void unbind(T target) {
    target.paperA5L = null;
    target.paper169L = null;
    target.paperA5P = null;
    target.paper169P = null;
  }
}
