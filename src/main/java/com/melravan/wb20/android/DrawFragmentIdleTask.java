/*
 * Task that WbEventRelay.onDrawReady posts to its Handler; run only checks whether the relay's
 * fragment is a DrawFragment2.
 */
package com.melravan.wb20.android;

import com.melravan.wb20.DrawFragment2;

class DrawFragmentIdleTask implements Runnable {

    final WbEventRelay owner;

    DrawFragmentIdleTask(WbEventRelay owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.fragment instanceof DrawFragment2) {

        }
    }
}
