/*
 * Wraps the Universal Image Loader singleton so callers can load images and look up cached files
 * without setting it up themselves. Every public entry goes through getImageLoader, which
 * initializes the shared loader with getImageConfig on the first call and reuses it afterwards.
 * The configuration is therefore fixed by whichever call comes first, and later Context arguments
 * do not change it.
 */
package com.melravan.utils;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

public class ImageLoaderUtil {


    private static ImageLoader getImageLoader(Context context) {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // init runs only while isInited is false, so the configuration built below is applied once
        // and every later call gets the already configured singleton.
        if (!imageLoader.isInited()) {
            imageLoader.init(getImageConfig(context));
        }

        return imageLoader;
    }

    public static ImageLoaderConfiguration getImageConfig(Context context) {
        ImageLoaderConfiguration.Builder builder =
                new ImageLoaderConfiguration.Builder(context)
                        .threadPriority(Thread.NORM_PRIORITY - 2)
                        .denyCacheImageMultipleSizesInMemory()
                        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                        .diskCacheSize(50 * 1024 * 1024) // 50 Mb
                        .memoryCache(new LruMemoryCache((int) (Runtime.getRuntime().maxMemory() / 8)))// 1/8 of the memory
                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                        .writeDebugLogs();

        return builder.build();
    }

    /**
     * 带监听的单张图片加载
     */
    public static void loadImageWithListener(Context context,
                                             ImageLoadingListener listener,
                                             String url,
                                             DisplayImageOptions options) {
        ImageLoader imageLoader = getImageLoader(context);
        // Null options fall back to the loader's default display options instead of the caching
        // ones built in getImageOptions.
        if (options!=null){
            imageLoader.loadImage(url, options,listener);
        }else{
            imageLoader.loadImage(url, listener);
        }
    }

    public static void loadImageWithListener(Context context,
                                             ImageLoadingListener listener,
                                             String url) {
        // This overload always passes non-null options, so its loads are cached in memory and on
        // disk and follow EXIF orientation.
        loadImageWithListener(context, listener, url, getImageOptions());
    }

    private static DisplayImageOptions getImageOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * 获取本地磁盘的存储路径
     *
     * @param context  ctx
     * @param imageUrl 图片url
     * @return file path
     */
    public static String getDiscCachePath(Context context, String imageUrl) {
        // The disk cache lookup gives null for a URL that was never saved, so the method returns
        // null rather than a path.
        File discCache = getImageLoader(context).getDiskCache().get(imageUrl);
        return discCache == null ? null : discCache.getPath();
    }

}
