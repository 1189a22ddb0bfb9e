/*
 * Builds a popup offering three pen choices as image buttons, marks the caller's current choice as
 * selected, and reports clicks to a listener. The static factory inflates the pen_popup layout and
 * hands it to the constructor. The constructor looks up the three images, sets their selected
 * state and wires each click to the listener with its constant. Clicks do not move the selected
 * mark or dismiss the window, and showing the popup is left to the caller.
 */
package com.tortelix.live.recorder.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.tortelix.live.recorder.R;

public class PenPopup extends PopupWindow {
    public static final int PENCIL = 0x000;
    public static final int INK_PEN = 0x001;
    public static final int CHINESE_PEN = 0x002;
    ImageView mPencilIv;
    ImageView mInkpenIv;
    ImageView mChinesepenIv;
    private OnPenSelectListener mOnPenSelectListener;

    /**
     * The popup's width wraps its content, and its height is the value the caller passes.
     */
    public static PenPopup getPopupViewAndShow(Context context, View parent, int height, OnPenSelectListener onPenSelectListener, int currentSelect) {
        //  从上下文获得布局填充器
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //  从布局填充器中填充视图
        View pButtonMenu = inflater.inflate(R.layout.pen_popup, null);
        //  获得popupwindow实例
        PenPopup popup = new PenPopup(pButtonMenu, context, ViewGroup.LayoutParams.WRAP_CONTENT, height, onPenSelectListener, currentSelect);
        popup.setOutsideTouchable(false);
        return popup;
    }

    public PenPopup(View pButtonMenu, Context context, int width, int height, OnPenSelectListener onPenSelectListener, int currentSelect) {
        super(pButtonMenu, width, height);
        mPencilIv = (ImageView) pButtonMenu.findViewById(R.id.pencil);
        mInkpenIv = (ImageView) pButtonMenu.findViewById(R.id.inkpen);
        mChinesepenIv = (ImageView) pButtonMenu.findViewById(R.id.chinesepen);
        //  获取默认选项
        mPencilIv.setSelected(currentSelect == PENCIL);
        // Exactly one image is selected when currentSelect is 0, 1 or 2, for example 1 selects
        // only the ink pen; any other value leaves all three unselected.
        mInkpenIv.setSelected(currentSelect == INK_PEN);
        mChinesepenIv.setSelected(currentSelect == CHINESE_PEN);
        mOnPenSelectListener = onPenSelectListener;
        mPencilIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Only the listener is told; the selected marks keep the state set at
                // construction.
                mOnPenSelectListener.onPenSelect(PENCIL);
            }
        });
        mInkpenIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mOnPenSelectListener.onPenSelect(INK_PEN);
            }
        });
        mChinesepenIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mOnPenSelectListener.onPenSelect(CHINESE_PEN);
            }
        });
    }

    /**
     * Receives PENCIL, INK_PEN or CHINESE_PEN, depending on which image was clicked.
     */
    public interface OnPenSelectListener {
         void onPenSelect(int status);
    }
}
