/*
 * Fills PDFActivity's seven view fields by resource id when the activity is bound, and sets them
 * back to null on unbind.
 */
package com.tortelix.live.recorder.pdf;

import android.view.View;

import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;

public class PDFActivity$$ViewBinder<T extends PDFActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_cancel, "field 'tvCancel'");
    target.tvCancel = finder.castView(view, R.id.tv_cancel, "field 'tvCancel'");
    view = finder.findRequiredView(source, R.id.iv_pdf, "field 'ivPdf'");
    target.ivPdf = finder.castView(view, R.id.iv_pdf, "field 'ivPdf'");
    view = finder.findRequiredView(source, R.id.tv_title_name, "field 'tvTitleName'");
    target.tvTitleName = finder.castView(view, R.id.tv_title_name, "field 'tvTitleName'");
    view = finder.findRequiredView(source, R.id.iv_last_page, "field 'ivLastPage'");
    target.ivLastPage = finder.castView(view, R.id.iv_last_page, "field 'ivLastPage'");
    view = finder.findRequiredView(source, R.id.iv_next_page, "field 'ivNextPage'");
    target.ivNextPage = finder.castView(view, R.id.iv_next_page, "field 'ivNextPage'");
    view = finder.findRequiredView(source, R.id.tv_page, "field 'tvPage'");
    target.tvPage = finder.castView(view, R.id.tv_page, "field 'tvPage'");
    view = finder.findRequiredView(source, R.id.tv_upload, "field 'tvUpload'");
    target.tvUpload = finder.castView(view, R.id.tv_upload, "field 'tvUpload'");
  }

  @Override
  public void unbind(T target) {
    target.tvCancel = null;
    target.ivPdf = null;
    target.tvTitleName = null;
    target.ivLastPage = null;
    target.ivNextPage = null;
    target.tvPage = null;
    target.tvUpload = null;
  }
}
