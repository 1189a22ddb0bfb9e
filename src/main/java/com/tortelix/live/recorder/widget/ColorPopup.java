/*
 * Small popup of five pen-colour buttons that marks one button as selected and reports each tap as
 * a position number. The factory inflates the color_popup layout and builds the window. The
 * constructor finds the buttons, marks the starting position, and wires each button to
 * changeSelect followed by the optional listener. mColorPostion records the current choice, but it
 * is read nowhere outside changeSelect's callers in this class.
 */
package com.tortelix.live.recorder.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.tortelix.live.recorder.R;

public class ColorPopup extends PopupWindow{
    ImageView blackBtn,redBtn,blueBtn,yellowBtn,greenBtn;
    private OnColorSelectConfirmed mConfirmListener;
    private int mColorPostion;

    /**
     * Builds the popup at content width and the given height, non-focusable and ignoring outside
     * touches. It returns the popup without showing it, so the caller must display it.
     */
    public static ColorPopup getPopupViewAndShow(Context ctx, View parent, int height, int colorPostion, OnColorSelectConfirmed listener) {
        LayoutInflater inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.color_popup,null);

        ColorPopup popup = new ColorPopup(popupView,ctx, ViewGroup.LayoutParams.WRAP_CONTENT, height, colorPostion, listener);
        popup.setFocusable(false);
        popup.setOutsideTouchable(false);
        popup.setBackgroundDrawable(new BitmapDrawable());
        return popup;
    }

    /**
     * The initial position is applied before the click handlers are attached, so it never triggers
     * onColorPicked.
     */
    public  ColorPopup(View view, Context ctx, int width, int height, int colorPostion,
                       OnColorSelectConfirmed listener){
        super(view,width,height);
        mColorPostion = colorPostion;
        blackBtn = (ImageView) view.findViewById(R.id.pen_black);
        redBtn = (ImageView) view.findViewById(R.id.pen_red);
        blueBtn = (ImageView) view.findViewById(R.id.pen_blue);
        yellowBtn = (ImageView) view.findViewById(R.id.pen_yellow);
        greenBtn = (ImageView) view.findViewById(R.id.pen_green);
        this.mConfirmListener = listener;
        this.changeSelect(mColorPostion);
        // colour positions: 0 black, 1 red, 2 blue, 3 green, 4 yellow
        blackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selection is updated before the listener runs, so the buttons already show the
                // new choice when it is notified. The popup stays open after a pick.
                changeSelect(0);
                // The listener may be null, in which case a tap only moves the selection.
                if(mConfirmListener!=null){
                    mConfirmListener.onColorPicked(0);
                }
            }
        });
        redBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelect(1);
                if(mConfirmListener!=null){
                    mConfirmListener.onColorPicked(1);
                }
            }
        });
        blueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelect(2);
                if(mConfirmListener!=null){
                    mConfirmListener.onColorPicked(2);
                }
            }
        });
        // Green is wired as 3 and yellow as 4, matching the order of the cases in changeSelect
        // rather than the order in which the buttons were found.
        greenBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelect(3);
                if(mConfirmListener!=null){
                    mConfirmListener.onColorPicked(3);
                }
            }
        });
        yellowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSelect(4);
                if(mConfirmListener!=null){
                    mConfirmListener.onColorPicked(4);
                }
            }
        });
    }


    /**
     * Stores the position and sets the selected state so that only the matching button is on; for
     * example, 2 selects blue and clears the other four. A value outside 0 to 4 is stored but
     * matches no case, so every button keeps its state.
     */
    private void changeSelect(int colorPostion) {
        this.mColorPostion = colorPostion;
        switch (colorPostion){
            case 0:
                blackBtn.setSelected(true);
                redBtn.setSelected(false);
                blueBtn.setSelected(false);
                greenBtn.setSelected(false);
                yellowBtn.setSelected(false);
                break;
            case 1:
                blackBtn.setSelected(false);
                redBtn.setSelected(true);
                blueBtn.setSelected(false);
                greenBtn.setSelected(false);
                yellowBtn.setSelected(false);
                break;
            case 2:
                blackBtn.setSelected(false);
                redBtn.setSelected(false);
                blueBtn.setSelected(true);
                greenBtn.setSelected(false);
                yellowBtn.setSelected(false);
                break;
            case 3:
                blackBtn.setSelected(false);
                redBtn.setSelected(false);
                blueBtn.setSelected(false);
                greenBtn.setSelected(true);
                yellowBtn.setSelected(false);
                break;
            case 4:
                blackBtn.setSelected(false);
                redBtn.setSelected(false);
                blueBtn.setSelected(false);
                greenBtn.setSelected(false);
                yellowBtn.setSelected(true);
                break;
        }
    }


    /**
     * Callback for a tap on a colour button; colorPostion is that button's position, from 0 to 4.
     */
    public interface OnColorSelectConfirmed {

        public void onColorPicked(int colorPostion);

    }

}
