package com.tortelix.live.recorder.biz.api;

import retrofit2.Callback;

/**
 * A Retrofit callback that also hears how much of an upload has been sent (FileRequestBody).
 */
public abstract class RetrofitCallback<T> implements Callback<T> {

    /**
     * Called on the main thread while the request body is written.
     */
    public abstract void onLoading(long contentLength, long bytesWritten);
}
