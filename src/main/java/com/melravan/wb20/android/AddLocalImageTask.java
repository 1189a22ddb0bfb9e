/*
 * Last step of the image-adding chain. On the render thread it hands the stored page stack,
 * rectangle and file path to wbGame.addImageToPage, unchanged.
 */
package com.melravan.wb20.android;

class AddLocalImageTask implements Runnable {

    final BaseFragment fragment;
    final int pageStackId;
    final float x;
    final float y;
    final float w;
    final float h;
    final String path;

    AddLocalImageTask(BaseFragment fragment, int pageStackId, float x, float y, float w, float h, String path) {
        this.fragment = fragment;
        this.pageStackId = pageStackId;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.path = path;
    }

    @Override
    public void run() {
        fragment.wbGame.addImageToPage(pageStackId, x, y, w, h, path);
    }
}
