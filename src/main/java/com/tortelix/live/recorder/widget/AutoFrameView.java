/*
 * Fixes its own height at two thirds of the width it is offered and measures its children against
 * these exact sizes; the incoming height spec is ignored. For example, width 300 gives 200, and
 * width 301 also gives 200 after truncating 200.67.
 */
package com.tortelix.live.recorder.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout two thirds as high as it is wide, like AutoImageView, so it can lie over one.
 */
public class AutoFrameView extends FrameLayout {

    public AutoFrameView(Context context) {
        super(context);
    }

    public AutoFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) ((width / 3.0f) * 2);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
