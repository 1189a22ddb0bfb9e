/*
 * Callback for the asynchronous image load that BaseFragment.downloadImage starts when the image
 * is not in the disk cache. Only completion is handled. It recomputes the centred rectangle from
 * the cached file and posts AddLoadedImageTask to the render thread, which adds the image to the
 * page stack captured at construction. Start, failure and cancellation leave the page unchanged.
 */
package com.melravan.wb20.android;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.aldavan.proto.WbProto3;
import com.melravan.utils.BitmapUtil;
import com.melravan.utils.ImageLoaderUtil;

class ImageLoadListener implements ImageLoadingListener {

    final BaseFragment fragment;
    final WbProto3.WLImage image;
    final int pageStackId;

    ImageLoadListener(BaseFragment fragment, WbProto3.WLImage image, int pageStackId) {
        this.fragment = fragment;
        this.image = image;
        this.pageStackId = pageStackId;
    }


    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The path comes from image.getUri, not the imageUri argument, and is the same disk-cache
        // lookup downloadImage uses for cached images.
        String path = ImageLoaderUtil.getDiscCachePath(fragment.getActivity(), image.getUri());

        // para holds x, y, w, h in that order. fragment.isVertical is read when the load
        // completes, not when it was requested.
        float[] para = BitmapUtil.getBitmapCenterParams(fragment.getActivity(), path, fragment.isVertical);
        WbProto3.WLImage.Builder builderImage = WbProto3.WLImage.newBuilder();
        builderImage.setUri(image.getUri());//资源名称
        WbProto3.WLRect.Builder builderRect = WbProto3.WLRect.newBuilder();
        builderRect.setX(para[0]);
        builderRect.setY(para[1]);
        builderRect.setW(para[2]);
        builderRect.setH(para[3]);
        builderImage.setRect(builderRect.build());//设置rect

        Runnable r = new AddLoadedImageTask(this, para, path);

        fragment.postRunnable(r);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
