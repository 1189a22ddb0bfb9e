package com.melravan.wb20.android;

/**
 * Holds a text box and its string so the draw can run later. The page is read when run() executes,
 * not when this is built.
 */
class PendingTextDraw implements Runnable {

    final BaseFragment fragment;
    final float left;
    final float top;
    final float right;
    final float bottom;
    final String text;

    PendingTextDraw(BaseFragment fragment, float left, float top, float right, float bottom, String text) {

        this.fragment = fragment;

        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.text = text;

    }

    @Override
    public void run() {
        fragment.wbGame.drawText(fragment.wbGame.getCurrentPage(), left, top, right, bottom, text);
    }
}
