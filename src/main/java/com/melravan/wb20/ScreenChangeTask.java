/*
 * Runnable that keeps the direction chosen when it is built, true meaning forward, and passes it
 * to turnPage when run.
 */
package com.melravan.wb20;

/**
 * Render-thread step that turns to the next or the previous page.
 */
class ScreenChangeTask implements Runnable {

    final DrawFragment2 fragment;
    final boolean toNext;

    ScreenChangeTask(DrawFragment2 fragment, boolean toNext) {
        this.fragment = fragment;
        this.toNext = toNext;
    }

    @Override
    public void run() {
        fragment.wbGame.turnPage(toNext);
    }
}
