/*
 * The Handler is bound to the main looper, so its messages run on the main thread whichever thread
 * builds it.
 */
package com.tortelix.live.recorder.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A main-thread Handler made for an owner; it keeps no reference of its own to that owner.
 */
public class WeakReferenceHandler<T> extends Handler {

    public WeakReferenceHandler(T reference) {
        super(Looper.getMainLooper());
    }
}
