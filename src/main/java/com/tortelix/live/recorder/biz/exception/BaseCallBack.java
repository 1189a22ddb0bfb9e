/*
 * Gives API callers a no-op onResponse to override and an onFailure that logs every error and, for
 * exceptions, shows a toast through ExceptionProcessor.
 */
package com.tortelix.live.recorder.biz.exception;

import android.content.Context;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for the API calls: a reply whose envelope says failure arrives in onFailure as a
 * ResultException, so onResponse only sees successful bodies. getDialogContext gives the screen
 * that shows the error: onFailure hands a failure to ExceptionProcessor.
 */
public abstract class BaseCallBack<T> implements Callback<T> {

    private static final String TAG = "BaseCallBack";

    /**
     * Empty, so subclasses override it only when they use the body.
     */
    @Override
    public void onResponse(Call<T> call, Response<T> response) {
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        Log.w(TAG, "request failed", t);
        // A throwable that is not an Exception is only logged and never shown.
        if (t instanceof Exception) {
            ExceptionProcessor.showExceptionToast(getDialogContext(), (Exception) t);
        }
    }

    public abstract Context getDialogContext();
}
