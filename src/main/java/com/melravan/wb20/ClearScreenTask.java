/*
 * Runnable with a fixed order: the shown layer 0 is blanked first, and the clear is sent only
 * after that.
 */
package com.melravan.wb20;

/**
 * Render-thread step that wipes the ink of the shown page (layer 0) and records the clear: the
 * elapsed time goes out through the host callback, which sends the page's clear command.
 */
class ClearScreenTask implements Runnable {

    final DrawFragment2 fragment;

    ClearScreenTask(DrawFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.wbGame.clearShownLayer(0);
        fragment.wbGame.sendClearPage();
    }
}
