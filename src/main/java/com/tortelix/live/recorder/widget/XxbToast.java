/*
 * Shows a centered toast whose text sits in a custom layout, keeping one static Toast for reuse
 * across calls. Both public methods pass App.getAppCtx() and a Toast length to showToast.
 * showToast creates the toast on first use, swaps in a fresh one if the cached view cannot take
 * the text, then sets gravity and duration and shows it. Any exception is swallowed, so callers
 * never see a failure.
 */
package com.tortelix.live.recorder.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tortelix.live.recorder.App;
import com.tortelix.live.recorder.R;

public class XxbToast {
    /**
     * Created lazily on the first call, with the context passed at that time, and reused
     * afterward.
     */
    private static Toast xxbToast;
    private XxbToast(){}

    /**
     * 显示toast
     *
     * @param context
     * @param text       显示内容
     * @param duration   显示时间Toast.LENGTH_LONG或Toast.LENGTH_SHORT
     */
    private static void showToast(Context context, String text, int duration) {
        try {
            if (xxbToast == null) {
                xxbToast =new Toast(context);
                LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.ll_transient_notification, null);
                xxbToast.setView(layout);
            }
            // If finding or filling the message view fails, a newly inflated toast replaces the
            // cached one and receives the text instead.
            try {
                TextView textView = (TextView) xxbToast.getView().findViewById(R.id.message);
                textView.setText(text);
            } catch (Exception e) {
                xxbToast= new Toast(context);
                LayoutInflater inflater =
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.ll_transient_notification, null);
                xxbToast.setView(layout);
                TextView textView = (TextView) xxbToast.getView().findViewById(R.id.message);
                textView.setText(text);
            }
            // Gravity and duration are set again on every call, because the shared toast may last
            // have been shown with the other length.
            xxbToast.setGravity(Gravity.CENTER,0,0);
            xxbToast.setDuration(duration);
            xxbToast.show();
        } catch (Exception e) {
        }
    }


    public static void showLongToast(String text) {
        showToast(App.getAppCtx(),text,Toast.LENGTH_LONG);
    }

    public static void showShortToast(String text) {
        showToast(App.getAppCtx(),text,Toast.LENGTH_SHORT);
    }

}
