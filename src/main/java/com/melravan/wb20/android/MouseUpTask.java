package com.melravan.wb20.android;

/**
 * Posted by doMouseUp. It calls wbGame.penUp with the same x, y and force on the render thread.
 */
class MouseUpTask implements Runnable {

    final BaseFragment fragment;
    final float x;
    final float y;
    final float force;

    MouseUpTask(BaseFragment fragment, float x, float y, float force) {
        this.fragment = fragment;
        this.x = x;
        this.y = y;
        this.force = force;
    }

    @Override
    public void run() {
        fragment.wbGame.penUp(x, y, force);
    }
}
