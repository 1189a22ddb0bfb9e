/*
 * Task that WbEventRelay.onFragmentCreated posts to its Handler. It calls onFragmentCreated only
 * when the relay's fragment is a DrawFragment2.
 */
package com.melravan.wb20.android;

import com.melravan.wb20.DrawFragment2;

class FragmentCreatedTask implements Runnable {

    final WbEventRelay owner;

    FragmentCreatedTask(WbEventRelay owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.fragment instanceof DrawFragment2) {
            ((DrawFragment2) owner.fragment).onFragmentCreated();
        }
    }
}
