/*
 * Builds a popup with three stroke-width buttons indexed 0, 1 and 2, in the order pen_thin,
 * pen_mid, pen_thick. The static factory inflates the width_popup layout and passes it with the
 * starting index to the constructor. The constructor finds the buttons, marks the starting one,
 * and wires each click to do two things: move the selected mark to that button through
 * changeSelect, then notify the optional listener with the index. Unlike the pen popup, the
 * selection mark updates in place while the popup stays open, and showing the popup is left to the
 * caller.
 */
package com.tortelix.live.recorder.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.tortelix.live.recorder.R;

public class WidthPopup extends PopupWindow {
    private OnWidthSelectConfirmed mConfirmListener;
    private int mWidthPosition;

    ImageView thinBtn;
    ImageView midBtn;
    ImageView thickBtn;

    public static WidthPopup getPopupViewAndShow(Context context, View parent, int height, int widthPosition,
                                                 OnWidthSelectConfirmed confirmListener) {
        //  从上下文获得布局填充器
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //  从布局填充器中填充视图
        View pButtonMenu = inflater.inflate(R.layout.width_popup, null);
        //  获得popupwindow实例
        WidthPopup popup = new WidthPopup(pButtonMenu, context, ViewGroup.LayoutParams.WRAP_CONTENT, height,
                widthPosition, confirmListener);
        // The returned popup is not yet displayed; the caller shows it against its own anchor.
        popup.setOutsideTouchable(false);
        return popup;
    }

    public WidthPopup(View pButtonMenu, Context context, int width, int height, int widthPosition,
                      OnWidthSelectConfirmed confirmListener) {
        super(pButtonMenu, width, height);
        mWidthPosition = widthPosition;
        thinBtn = (ImageView) pButtonMenu.findViewById(R.id.pen_thin);
        midBtn = (ImageView) pButtonMenu.findViewById(R.id.pen_mid);
        thickBtn = (ImageView) pButtonMenu.findViewById(R.id.pen_thick);
        mConfirmListener = confirmListener;
        // This call must come after the three lookups, because changeSelect sets the state on all
        // of them.
        changeSelect(widthPosition);
        thinBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                changeSelect(0);
                // The listener may be null; in that case a click only moves the selected mark.
                if (mConfirmListener != null) mConfirmListener.onWidthClicked(0);
            }
        });
        midBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                changeSelect(1);
                if (mConfirmListener != null) mConfirmListener.onWidthClicked(1);
            }
        });
        thickBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                changeSelect(2);
                if (mConfirmListener != null) mConfirmListener.onWidthClicked(2);
            }
        });
    }

    /**
     * Selects exactly one button for 0, 1 or 2 and clears the other two. Any other value matches
     * no case and leaves every state as it was, so a starting index of 5 shows no button selected.
     */
    private void changeSelect(int widthPosition) {
        switch (widthPosition) {
            case 0:
                thinBtn.setSelected(true);
                midBtn.setSelected(false);
                thickBtn.setSelected(false);
                break;
            case 1:
                thinBtn.setSelected(false);
                midBtn.setSelected(true);
                thickBtn.setSelected(false);
                break;
            case 2:
                thinBtn.setSelected(false);
                midBtn.setSelected(false);
                thickBtn.setSelected(true);
                break;
        }
    }

    /**
     * Called with the clicked index 0, 1 or 2, after the mark has already moved.
     */
    public interface OnWidthSelectConfirmed {
        public void onWidthClicked(int width);
    }
}
