package com.tortelix.live.recorder.util;

import android.content.Context;

import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

public class UploadVideoManager {
    /**
     * volatile so that, under double-checked locking, other threads never see a partly built
     * manager.
     */
    private static volatile UploadManager manager = null;

    public static UploadManager  createUploadManager(Context context){
        if(manager == null){
            synchronized (UploadVideoManager.class){
                if(manager == null){
                    // The constructor assigns the static manager as a side effect; the instance
                    // itself is discarded.
                    new UploadVideoManager(context);
                }
            }
        }
        return manager;
    }

    private UploadVideoManager(Context context){
        // 重用uploadManager。一般地，只需要创建一个uploadManager对象
        Configuration config = new Configuration.Builder()
                .zone(Zone.httpAutoZone)
                .build();
        // Only reached once, inside the synchronized check, so one UploadManager is shared.
        manager = new UploadManager(config);
    }
}
