/*
 * Binds the tab fragment's layout views to its fields by resource id and wires the four tab rows
 * to its click handler. `bind` looks up each view under `source`, casts it to the field's type and
 * assigns it, then attaches a debounced listener to each of the four row layouts. `unbind` clears
 * the same sixteen fields.
 */
package com.tortelix.live.recorder.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelix.live.recorder.R;

public class MainTabFragment$$ViewBinder<T extends MainTabFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails, with a message built from the quoted description, if `source` has
   * no view with that id; `castView` fails the same way if the view is not of the field's type, so
   * a layout change surfaces at bind time, not later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_user_icon, "field 'ivUserIcon'");
    target.ivUserIcon = finder.castView(view, R.id.iv_user_icon, "field 'ivUserIcon'");
    view = finder.findRequiredView(source, R.id.tv_open_recorder, "field 'tvOpenRecorder'");
    target.tvOpenRecorder = finder.castView(view, R.id.tv_open_recorder, "field 'tvOpenRecorder'");
    view = finder.findRequiredView(source, R.id.iv_collection, "field 'ivCollection'");
    target.ivCollection = finder.castView(view, R.id.iv_collection, "field 'ivCollection'");
    view = finder.findRequiredView(source, R.id.tv_collection, "field 'tvCollection'");
    target.tvCollection = finder.castView(view, R.id.tv_collection, "field 'tvCollection'");
    view = finder.findRequiredView(source, R.id.iv_history, "field 'ivHistory'");
    target.ivHistory = finder.castView(view, R.id.iv_history, "field 'ivHistory'");
    view = finder.findRequiredView(source, R.id.tv_history, "field 'tvHistory'");
    target.tvHistory = finder.castView(view, R.id.tv_history, "field 'tvHistory'");
    view = finder.findRequiredView(source, R.id.iv_popular_courses, "field 'ivPopularCourses'");
    target.ivPopularCourses = finder.castView(view, R.id.iv_popular_courses, "field 'ivPopularCourses'");
    view = finder.findRequiredView(source, R.id.tv_popular_courses, "field 'tvPopularCourses'");
    target.tvPopularCourses = finder.castView(view, R.id.tv_popular_courses, "field 'tvPopularCourses'");
    // One view backs both a field and the click handler, so the description names both for the
    // error message; the field is assigned before the listener is attached.
    view = finder.findRequiredView(source, R.id.ll_open_recorder, "field 'llOpenRecorder' and method 'onClick'");
    target.llOpenRecorder = finder.castView(view, R.id.ll_open_recorder, "field 'llOpenRecorder'");
    // ButterKnife's debouncing listener drops a click that comes in right after another, so a
    // quick double tap on a row runs `onClick` once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        // All four rows call the same `onClick`, which tells them apart by the clicked view's id.
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_collection, "field 'llCollection' and method 'onClick'");
    target.llCollection = finder.castView(view, R.id.ll_collection, "field 'llCollection'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_history, "field 'llHistory' and method 'onClick'");
    target.llHistory = finder.castView(view, R.id.ll_history, "field 'llHistory'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_popular_courses, "field 'llPopularCourses' and method 'onClick'");
    target.llPopularCourses = finder.castView(view, R.id.ll_popular_courses, "field 'llPopularCourses'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_open_recorder, "field 'ivOpenRecorder'");
    target.ivOpenRecorder = finder.castView(view, R.id.iv_open_recorder, "field 'ivOpenRecorder'");
    // The stub is bound like any other view; once inflated it leaves the hierarchy, but this field
    // still holds it until `unbind`.
    view = finder.findRequiredView(source, R.id.view_stub_popular_courses, "field 'viewStubPopularCourses'");
    target.viewStubPopularCourses = finder.castView(view, R.id.view_stub_popular_courses, "field 'viewStubPopularCourses'");
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tv_name, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.ll_tab, "field 'llTab'");
    target.llTab = finder.castView(view, R.id.ll_tab, "field 'llTab'");
  }

  /**
   * Only the fields are cleared; the click listeners stay on the views, which are dropped with the
   * fragment's view.
   */
  @Override public void unbind(T target) {
    target.ivUserIcon = null;
    target.tvOpenRecorder = null;
    target.ivCollection = null;
    target.tvCollection = null;
    target.ivHistory = null;
    target.tvHistory = null;
    target.ivPopularCourses = null;
    target.tvPopularCourses = null;
    target.llOpenRecorder = null;
    target.llCollection = null;
    target.llHistory = null;
    target.llPopularCourses = null;
    target.ivOpenRecorder = null;
    target.viewStubPopularCourses = null;
    target.tvName = null;
    target.llTab = null;
  }
}
