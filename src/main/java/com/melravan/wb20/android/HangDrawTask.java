/*
 * Render-thread task posted by BaseFragment.doHangDraw. It passes the point unchanged, with no
 * pressure value, to wbGame.addPenPoint.
 */
package com.melravan.wb20.android;

class HangDrawTask implements Runnable {

    final BaseFragment fragment;
    final float x;
    final float y;

    HangDrawTask(BaseFragment fragment, float x, float y) {
        this.fragment = fragment;
        this.x = x;
        this.y = y;
    }

    @Override
    public void run() {
        fragment.wbGame.addPenPoint(x, y);
    }
}
