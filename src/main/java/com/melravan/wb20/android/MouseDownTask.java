package com.melravan.wb20.android;

/**
 * Posted by doMouseDown. It calls wbGame.penDown with the same x, y and force on the render
 * thread.
 */
class MouseDownTask implements Runnable {

    final BaseFragment fragment;
    final float x;
    final float y;
    final float force;

    MouseDownTask(BaseFragment fragment, float x, float y, float force) {
        this.fragment = fragment;
        this.x = x;
        this.y = y;
        this.force = force;
    }

    @Override
    public void run() {
        fragment.wbGame.penDown(x, y, force);
    }
}
