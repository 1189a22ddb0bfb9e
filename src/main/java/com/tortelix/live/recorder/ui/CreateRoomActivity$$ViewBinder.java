/*
 * Wires the create-room screen's views to the fields of a CreateRoomActivity. bind looks up each
 * of eighteen views in the source by resource id, casts it to the field's declared type and stores
 * it on the target. For six of those views it also installs a click listener that forwards to the
 * target's single onClick(View). unbind clears the same eighteen fields, so bind must run before
 * any field is read and unbind only once the screen no longer needs them.
 */
package com.tortelix.live.recorder.ui;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.tortelix.live.recorder.R;

/**
 * The type bound keeps target typed as CreateRoomActivity or a subclass, so its package-private
 * fields and onClick can be assigned and called directly from this package.
 */
public class CreateRoomActivity$$ViewBinder<T extends CreateRoomActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView throws an exception naming the quoted field when the id is absent from the
    // source, and castView does likewise on a type mismatch. A layout change that drops or retypes
    // one of these views therefore fails at bind time instead of leaving a null field.
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel' and method 'onClick'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    // The listener goes on the found view. ButterKnife's debouncing base filters clicks that
    // arrive in quick succession before they reach doClick, and onClick then branches on the view
    // id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Views whose description names only a field get no listener; only those that also mention
    // onClick receive one.
    view = finder.findRequiredView(source, R.id.et_room_name, "field 'etRoomName'");
    target.etRoomName = finder.castView(view, R.id.et_room_name, "field 'etRoomName'");
    view = finder.findRequiredView(source, R.id.et_room_detail, "field 'etRoomDetail'");
    target.etRoomDetail = finder.castView(view, R.id.et_room_detail, "field 'etRoomDetail'");
    view = finder.findRequiredView(source, R.id.rl_room_type, "field 'rlRoomType' and method 'onClick'");
    target.rlRoomType = finder.castView(view, R.id.rl_room_type, "field 'rlRoomType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.frame_content, "field 'frameContent'");
    target.frameContent = finder.castView(view, R.id.frame_content, "field 'frameContent'");
    view = finder.findRequiredView(source, R.id.tv_save, "field 'tvSave' and method 'onClick'");
    target.tvSave = finder.castView(view, R.id.tv_save, "field 'tvSave'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_arrow, "field 'ivArrow'");
    target.ivArrow = finder.castView(view, R.id.iv_arrow, "field 'ivArrow'");
    view = finder.findRequiredView(source, R.id.tv_room_type_data, "field 'tvRoomTypeData'");
    target.tvRoomTypeData = finder.castView(view, R.id.tv_room_type_data, "field 'tvRoomTypeData'");
    view = finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
    target.llContent = finder.castView(view, R.id.ll_content, "field 'llContent'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.ll_list, "field 'llList'");
    target.llList = finder.castView(view, R.id.ll_list, "field 'llList'");
    view = finder.findRequiredView(source, R.id.tv_paper_data, "field 'tvPaperData'");
    target.tvPaperData = finder.castView(view, R.id.tv_paper_data, "field 'tvPaperData'");
    view = finder.findRequiredView(source, R.id.rl_paper_type, "field 'rlPaperType' and method 'onClick'");
    target.rlPaperType = finder.castView(view, R.id.rl_paper_type, "field 'rlPaperType'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.paper_view, "field 'paperView'");
    target.paperView = finder.castView(view, R.id.paper_view, "field 'paperView'");
    view = finder.findRequiredView(source, R.id.iv_paper_arrow, "field 'ivPaperArrow'");
    target.ivPaperArrow = finder.castView(view, R.id.iv_paper_arrow, "field 'ivPaperArrow'");
    view = finder.findRequiredView(source, R.id.ic_arrow_back, "field 'icArrowBack' and method 'onClick'");
    target.icArrowBack = finder.castView(view, R.id.ic_arrow_back, "field 'icArrowBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ic_paper_back, "field 'icPaperBack' and method 'onClick'");
    target.icPaperBack = finder.castView(view, R.id.ic_paper_back, "field 'icPaperBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_paper, "field 'llPaper'");
    target.llPaper = finder.castView(view, R.id.ll_paper, "field 'llPaper'");
  }

  /**
   * Only the field references are cleared. The click listeners set in bind stay on the views and
   * still reach the target through the captured reference.
   */
  @Override
  public void unbind(T target) {
    target.tvCancel = null;
    target.etRoomName = null;
    target.etRoomDetail = null;
    target.rlRoomType = null;
    target.frameContent = null;
    target.tvSave = null;
    target.ivArrow = null;
    target.tvRoomTypeData = null;
    target.llContent = null;
    target.recyclerView = null;
    target.llList = null;
    target.tvPaperData = null;
    target.rlPaperType = null;
    target.paperView = null;
    target.ivPaperArrow = null;
    target.icArrowBack = null;
    target.icPaperBack = null;
    target.llPaper = null;
  }
}
