/*
 * A thin wrapper over Glide: the same placeholder covers loading and errors, and into replaces any
 * earlier request on the same view.
 */
package com.tortelix.live.recorder.util;

import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads a server URL or a local file path into an ImageView, with a placeholder until it arrives
 * (and in its place when there is nothing to load).
 */
public class ImageLoaderUtil {

    public static void loadImage(ImageView imageView, String url, int placeholder) {
        Glide.with(imageView.getContext()).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }
}
