/*
 * Layout callback that does its work once, on the first pass where the container has a non-zero
 * size. It writes DrawFragment2's static maxWidth and maxHeight before calling initRegion, then
 * reads the static scales and offsets to size and place _canvasView.
 */
package com.melravan.wb20;

import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.melravan.utils.Constants;

/**
 * Once the container has its size: measures it, works out the paper's scale and offsets
 * (initRegion) and adds the board's view at the paper's size, centred. Runs once.
 */
class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final DrawFragment2 fragment;

    GlobalLayoutListener(DrawFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {
        RelativeLayout container = fragment.container;
        // Zero sizes mean layout has not finished; returning early leaves the listener registered
        // for the next pass.
        if (!fragment.initLayout || container.getWidth() == 0 || container.getHeight() == 0) {
            return;
        }
        fragment.initLayout = false;
        DrawFragment2.maxWidth = container.getWidth();
        DrawFragment2.maxHeight = container.getHeight();
        fragment.initRegion();

        boolean landscape = DrawFragment2.maxWidth > DrawFragment2.maxHeight;
        // In landscape the long side runs across. For example, a 1200 long side and a 900 short
        // side give a 1200 x 900 view, or 900 x 1200 in portrait.
        float longSide = DrawFragment2.dy * Constants.STANDARD_HEIGHT;
        float shortSide = DrawFragment2.dx * Constants.STANDARD_WIDTH;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                (int) (landscape ? longSide : shortSide), (int) (landscape ? shortSide : longSide));
        // dx_added centres the paper across its short side, dy_added along its long side.
        params.leftMargin = (int) (landscape ? DrawFragment2.dy_added : DrawFragment2.dx_added);
        params.topMargin = (int) (landscape ? DrawFragment2.dx_added : DrawFragment2.dy_added);
        container.addView(fragment._canvasView, params);
        container.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
