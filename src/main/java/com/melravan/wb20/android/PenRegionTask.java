/*
 * Render-thread task posted by BaseFragment.setPenRegion. It passes the x, y, w, h region
 * unchanged to wbGame.setPenRegion.
 */
package com.melravan.wb20.android;

class PenRegionTask implements Runnable {

    final BaseFragment fragment;
    final float x;
    final float y;
    final float w;
    final float h;

    PenRegionTask(BaseFragment fragment, float x, float y, float w, float h) {
        this.fragment = fragment;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    @Override
    public void run() {
        fragment.wbGame.setPenRegion(x, y, w, h);
    }
}
