/*
 * Lazily creates one UploadManager shared by the whole process, with double-checked locking on the
 * class so that concurrent first calls build only one. Its zone is fixed when it is created: if
 * Env gives an upload prefix, the custom zone sends uploads there; otherwise the SDK's automatic
 * zone is used.
 */
package com.tortelix.live.recorder.util;

import android.content.Context;

import com.qiniu.android.common.ServiceAddress;
import com.qiniu.android.common.Zone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

public class UploadVideoManager {
    /**
     * volatile, so a thread that skips the lock sees a fully built manager.
     */
    private static volatile UploadManager manager = null;

    public static UploadManager  createUploadManager(Context context){
        if(manager == null){
            synchronized (UploadVideoManager.class){
                if(manager == null){
                    // The constructor stores the manager in the static field; the instance itself
                    // is discarded.
                    new UploadVideoManager(context);
                }
            }
        }
        return manager;
    }

    /**
     * Env's upload address, read at each upload so that the shared manager follows the setting.
     */
    private static final Zone LOCAL_ZONE = new Zone() {
        @Override
        public ServiceAddress upHost(String token) {
            return new ServiceAddress(Env.getUploadServerPrefix());
        }

        @Override
        public ServiceAddress upHostBackup(String token) {
            // The backup host is the same address as the primary one.
            return upHost(token);
        }

        @Override
        public void preQuery(String token, QueryHandler complete) {
            // Reports success at once, skipping any zone lookup.
            complete.onSuccess();
        }
    };

    private UploadVideoManager(Context context){
        // 重用uploadManager。一般地，只需要创建一个uploadManager对象
        Configuration config = new Configuration.Builder()
                .zone(Env.getUploadServerPrefix() == null ? Zone.httpAutoZone : LOCAL_ZONE)
                .build();
        // Env's prefix is checked for null only here, so if it later switches between null and
        // non-null, the zone does not change.
        manager = new UploadManager(config);
    }
}
