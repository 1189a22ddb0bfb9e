package com.melravan.wb20.android;

/**
 * Posted by doMouseDragged. It calls wbGame.penDrag with the same x, y and force on the render
 * thread.
 */
class MouseDragTask implements Runnable {

    final BaseFragment fragment;
    final float x;
    final float y;
    final float force;

    MouseDragTask(BaseFragment fragment, float x, float y, float force) {
        this.fragment = fragment;
        this.x = x;
        this.y = y;
        this.force = force;
    }

    @Override
    public void run() {
        fragment.wbGame.penDrag(x, y, force);
    }
}
