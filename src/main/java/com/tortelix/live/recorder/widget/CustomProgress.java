/*
 * A dialog with a spinner above a message, built in code. show is the usual entry point: it builds
 * the dialog, sets the message, applies cancelable and the cancel listener, and shows it. A touch
 * outside never closes it, and when cancelable is false the back key does not close it either.
 * setMessage hides the text when it is null or empty, so a spinner alone has no blank line under
 * it.
 */
package com.tortelix.live.recorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.utils.ConvertUtils;

/**
 * The waiting dialog: a spinner with an optional message.
 */
public class CustomProgress extends Dialog implements LoadingDialog {

    private final TextView messageView;

    public CustomProgress(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 16 dp of padding on every side, converted to pixels for this device.
        int padding = ConvertUtils.dp2px(context, 16);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        layout.addView(messageView);
        setContentView(layout);
    }

    @Override
    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public static CustomProgress show(Context context, CharSequence message, boolean cancelable,
                                      DialogInterface.OnCancelListener cancelListener) {
        CustomProgress dialog = new CustomProgress(context);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        // A null listener is accepted; cancelling then only closes the dialog.
        dialog.setOnCancelListener(cancelListener);
        dialog.show();
        return dialog;
    }
}
