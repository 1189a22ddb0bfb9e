/*
 * Minimal contract for a progress dialog: change its message, check whether it is showing, dismiss
 * it, and observe its dismissal.
 */
package com.tortelix.live.recorder.widget;

import android.content.DialogInterface;

public interface LoadingDialog {

    void setMessage(CharSequence message);

    boolean isShowing();

    void dismiss();

    void setOnDismissListener(DialogInterface.OnDismissListener listener);
}
