/*
 * Click handler that reads the dialog from the fragment at click time, so it closes whichever
 * dialog the fragment holds then.
 */
package com.melravan.wb20;

import android.view.View;

/**
 * The wb_dialog's cancel button: closes the dialog and changes nothing.
 */
class CancelClickListener implements View.OnClickListener {

    final DrawFragment2 fragment;

    CancelClickListener(DrawFragment2 fragment, int showType) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment._alertDialog != null) {
            fragment._alertDialog.dismiss();
        }
    }
}
