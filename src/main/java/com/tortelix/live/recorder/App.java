/*
 * Stores the application context statically in onCreate and builds API service proxies through the
 * shared ApiManager with that context.
 */
package com.tortelix.live.recorder;

import android.app.Application;
import android.content.Context;

import com.tortelix.live.recorder.biz.api.ApiManager;

/**
 * The application: keeps its own context for helpers without one and hands out the API services.
 */
public class App extends Application {

    private static Context appCtx;

    @Override
    public void onCreate() {
        super.onCreate();
        appCtx = getApplicationContext();
    }

    public static Context getAppCtx() {
        return appCtx;
    }

    public static <T> T apiService(Class<T> service) {
        // Needs onCreate to have run, since the manager is built from appCtx.
        return ApiManager.getInstance(appCtx).create(service);
    }
}
