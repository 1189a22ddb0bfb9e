/*
 * Render-thread task posted by BaseFragment.resetTouchUp. It passes the integer touch coordinates
 * to wbGame.notifyTouch.
 */
package com.melravan.wb20.android;

class ResetTouchUpTask implements Runnable {

    final BaseFragment fragment;
    final int x;
    final int y;

    ResetTouchUpTask(BaseFragment fragment, int x, int y) {
        this.fragment = fragment;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        fragment.wbGame.notifyTouch(x, y);
    }
}
