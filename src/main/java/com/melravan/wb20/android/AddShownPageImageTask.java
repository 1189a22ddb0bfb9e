/*
 * Runnable that keeps an image's place, size and file path and hands them to the game's addImage
 * when run.
 */
package com.melravan.wb20.android;

/**
 * Holds an image's place and path so it can be added later. The page is read when run() executes,
 * not when this is built.
 */
class AddShownPageImageTask implements Runnable {

    final BaseFragment fragment;
    final float x;
    final float y;
    final float w;
    final float h;
    final String path;

    AddShownPageImageTask(BaseFragment fragment, float x, float y, float w, float h, String path) {

        this.fragment = fragment;

        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.path = path;

    }

    @Override
    public void run() {
        // A page turn that runs first therefore changes which page receives the image.
        fragment.wbGame.addImage(fragment.wbGame.getCurrentPage(), x, y, w, h, path);
    }
}
