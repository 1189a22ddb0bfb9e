/*
 * Render-thread task that ImageLoadListener posts after a load completes. It adds the image at
 * rect x, y, w, h to the listener's page stack through BaseFragment.addLocalImage.
 */
package com.melravan.wb20.android;

class AddLoadedImageTask implements Runnable {

    final ImageLoadListener owner;
    final float[] rect;
    final String path;

    AddLoadedImageTask(ImageLoadListener owner, float[] rect, String path) {
        this.owner = owner;
        this.rect = rect;
        this.path = path;
    }

    @Override
    public void run() {
        owner.fragment.addLocalImage(rect[0], rect[1], rect[2], rect[3], path, owner.pageStackId);
    }
}
