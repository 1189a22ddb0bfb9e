/*
 * Runnable with no state of its own; when run, it calls resetTimer on the fragment's game.
 */
package com.melravan.wb20;

/**
 * Posted to the render thread when recording begins: segment and page times count from here.
 */
class TimerTickTask implements Runnable {

    final DrawFragment2 fragment;

    TimerTickTask(DrawFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.wbGame.resetTimer();
    }
}
