/*
 * Render-thread task that BaseFragment.downloadImage posts for an image already in the disk cache.
 * It unpacks the x, y, w, h array and posts again through addLocalImage with the page stack.
 */
package com.melravan.wb20.android;

class AddImageRectTask implements Runnable {

    final BaseFragment fragment;
    final float[] rect;
    final String path;
    final int pageStackId;

    AddImageRectTask(BaseFragment fragment, float[] rect, String path, int pageStackId) {
        this.fragment = fragment;
        this.rect = rect;
        this.path = path;
        this.pageStackId = pageStackId;
    }

    @Override
    public void run() {
        fragment.addLocalImage(rect[0], rect[1], rect[2], rect[3], path, pageStackId);


    }
}
