/*
 * Adds and colours a strip behind the status bar. showStatusBar must run first: it creates the
 * strip at the height of the platform's status_bar_height, hidden, and adds it to the window's
 * decor view. setStatusBarTintEnabled and setTintColor only act on that view, and before
 * showStatusBar they meet a null field.
 */
package com.tortelix.live.recorder.ui.base;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Colours the strip behind a translucent status bar: showStatusBar puts a view of the status
 * bar's height at the top of the window; setTintColor paints it.
 */
public class SystemBarTintManager {

    /**
     * Null until showStatusBar. Each call to it adds another view, and this field then points only
     * at the newest one.
     */
    private View statusBarTintView;

    public void showStatusBar(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        statusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
        params.gravity = Gravity.TOP;
        statusBarTintView.setLayoutParams(params);
        statusBarTintView.setVisibility(View.GONE);
        decorView.addView(statusBarTintView);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setTintColor(int color) {
        statusBarTintView.setBackgroundColor(color);
    }

    private static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier answers 0 when the platform has no such dimension, and the strip then gets
        // height 0.
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
