/*
 * Handler task posted by WbEventRelay.showToast. It turns the text into a String and shows it,
 * using the relay fragment's activity as context.
 */
package com.melravan.wb20.android;

import com.melravan.utils.Utils;

class ShowToastTask implements Runnable {

    final WbEventRelay owner;
    final CharSequence toast;

    ShowToastTask(WbEventRelay owner, CharSequence toast) {
        this.owner = owner;
        this.toast = toast;
    }

    @Override
    public void run() {
        Utils.showToast(owner.fragment.getActivity(), toast.toString());
    }
}
