/*
 * Dialog with camera, gallery and cancel rows. Each tap is forwarded to a listener the caller
 * sets, and the views are bound when onCreate runs.
 */
package com.tortelix.live.recorder.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tortelix.live.recorder.R;

/**
 * 选择图片的dialog
 */
public class SelectPhotoDialog extends Dialog {

    /**
     * Optional; while it is null, taps on the rows do nothing.
     */
    onItemClickListener onItemClickListener;
    @Bind(R.id.ll_open_camera)
    LinearLayout llOpenCamera;
    @Bind(R.id.ll_open_gallery)
    LinearLayout llOpenGallery;
    @Bind(R.id.ll_cancel)
    LinearLayout llCancel;

    public SelectPhotoDialog(Context context) {
        super(context);
    }

    public SelectPhotoDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected SelectPhotoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Can be set before or after the dialog is shown, because each click reads the field at the
     * moment it happens.
     */
    public void setOnItemClickListener(SelectPhotoDialog.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding so the ids can be found.
        setContentView(R.layout.view_select_photo);
        // Fills the three row fields from the content view; they stay null until onCreate has run.
        ButterKnife.bind(this);
        llOpenCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onOpenCamera();
                }
            }
        });
        llOpenGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onOpenGallery();
                }
            }
        });
        // Cancel only notifies the listener; the dialog is not dismissed here, so the listener has
        // to dismiss it.
        llCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onCancel();
                }
            }
        });
    }

    /**
     * Implemented by callers to react to the three rows.
     */
    public interface onItemClickListener {
        void onOpenCamera();

        void onOpenGallery();

        void onCancel();
    }
}
