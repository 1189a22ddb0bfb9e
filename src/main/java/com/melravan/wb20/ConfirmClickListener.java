/*
 * Click handler that dismisses the dialog first and then acts on showType, which is fixed when the
 * listener is built. Any type not listed falls to default and only closes the dialog.
 */
package com.melravan.wb20;

import android.view.View;

import com.melravan.utils.Constants;
import com.melravan.wb20.service.WBWritingFileService20;

/**
 * The wb_dialog's confirm button, by dialog type: 1 (leave without saving) and 6 (end the live
 * class) close the activity, 2 clears the shown page, 3 (end the recording) stops the service and
 * reports state 2 to the host.
 */
class ConfirmClickListener implements View.OnClickListener {

    final DrawFragment2 fragment;
    final int showType;

    ConfirmClickListener(DrawFragment2 fragment, int showType) {
        this.fragment = fragment;
        this.showType = showType;
    }

    @Override
    public void onClick(View v) {
        if (fragment._alertDialog != null) {
            fragment._alertDialog.dismiss();
        }
        switch (showType) {
            case Constants.DIALOG_TYPE_EXIT:
            case Constants.DIALOG_TYPE_STOP_LIVE:
                // getActivity returns null once the fragment is detached, and then only the dialog
                // closes.
                if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
                break;
            case Constants.DIALOG_TYPE_CLEAR_ALL:
                fragment.clearCurrentScreen();
                break;
            case Constants.DIALOG_TYPE_STOP_REC:
                // The service can be absent; the fragment still receives STATE_STOP either way.
                WBWritingFileService20 service = WBWritingFileService20.getInstance();
                if (service != null) {
                    service.setPlayState(Constants.STATE_STOP);
                }
                fragment.onEventState(Constants.STATE_STOP);
                break;
            default:
                break;
        }
    }
}
