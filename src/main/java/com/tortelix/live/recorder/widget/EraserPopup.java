/*
 * Popup with two text actions, erase and clear all, each reported to one listener as the ERASER or
 * CLEAR_ALL code. The factory inflates eraser_popup and returns the window at content width and
 * the given height. The window is non-focusable, ignores outside touches and is returned without
 * being shown.
 */
package com.tortelix.live.recorder.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tortelix.live.recorder.R;

public class EraserPopup extends PopupWindow{
    /**
     * Codes passed to onEraserClick: 0 for the eraser action and 1 for clearing everything.
     */
    public static final int ERASER = 0;
    public static final int CLEAR_ALL = 1;
    TextView mEraserTv,mClearAllTv;
    private onClearPageListener mConfirmListener;

    public static EraserPopup getPopupViewAndShow(Context ctx, View parent, int height, onClearPageListener listener) {
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.eraser_popup,null);

        EraserPopup popup = new EraserPopup(popupView,ctx, ViewGroup.LayoutParams.WRAP_CONTENT, height, listener);
        popup.setFocusable(false);
        popup.setOutsideTouchable(false);
        return popup;
    }

    /**
     * The listener is called without a null check, so it
     * must be non-null before any tap.
     */
    public  EraserPopup(View view, Context ctx, int width, int height, onClearPageListener listener){
        super(view,width,height);
        mEraserTv= (TextView) view.findViewById(R.id.eraserTv);
        mClearAllTv= (TextView) view.findViewById(R.id.clearAllTv);
        this.mConfirmListener = listener;
        // Taps only report the code, and the popup is not dismissed here.
        mEraserTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              mConfirmListener.onEraserClick(ERASER);
            }
        });
        mClearAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mConfirmListener.onEraserClick(CLEAR_ALL);
            }
        });
    }

    /**
     * eraserType is either ERASER or CLEAR_ALL.
     */
    public interface onClearPageListener {
        public void onEraserClick(int eraserType);
    }
}
