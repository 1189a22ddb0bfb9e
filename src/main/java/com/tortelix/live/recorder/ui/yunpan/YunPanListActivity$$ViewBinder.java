/*
 * Looks up the required yunpan_view in the layout, casts it into YunPanListActivity's yunpanView
 * field, and sets that field to null on unbind.
 */
package com.tortelix.live.recorder.ui.yunpan;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;
import com.tortelix.live.recorder.widget.YunPanListView;

public class YunPanListActivity$$ViewBinder<T extends YunPanListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // findRequiredView fails with the field name in its message when the layout has no view with
    // this id.
    view = (View) finder.findRequiredView(source, R.id.yunpan_view, "field 'yunpanView'");
    target.yunpanView = (YunPanListView) finder.castView(view, R.id.yunpan_view, "field 'yunpanView'");
  }

  @Override public void unbind(T target) {
    target.yunpanView = null;
  }
}
