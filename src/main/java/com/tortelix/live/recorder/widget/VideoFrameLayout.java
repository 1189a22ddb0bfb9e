/*
 * Provides a FrameLayout that, while match is off, forces its height to 16:9 of the width it is
 * offered, whatever height the parent asked for. With match on, the parent's measure specs pass
 * through unchanged. Toggling goes through setMatch so that a new layout pass is requested.
 */
package com.tortelix.live.recorder.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class VideoFrameLayout extends FrameLayout {
    /**
     * Starts false, so the view is 16:9 by default; writing this public field directly skips the
     * relayout that setMatch asks for.
     */
    public boolean isMatch = false;

    public VideoFrameLayout(Context context) {
        super(context);
    }

    public VideoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setMatch(boolean match) {
        isMatch = match;
        // Without this request the new mode would only take effect on some later, unrelated
        // measure pass.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height mode is discarded here and replaced by an EXACTLY spec computed from
        // the width.
        if (!isMatch) {
            // keep a 16:9 aspect ratio based on the width
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, width 1920 gives 1080, and 1000 gives 562 after truncation.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / 16.0f * 9.0f), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
