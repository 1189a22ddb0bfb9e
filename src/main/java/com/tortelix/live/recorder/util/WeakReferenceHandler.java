package com.tortelix.live.recorder.util;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

/**
 * A main-thread Handler that holds its owner weakly, so pending messages do not keep a screen alive.
 */
public class WeakReferenceHandler<T> extends Handler {

    private final WeakReference<T> reference;

    public WeakReferenceHandler(T reference) {
        super(Looper.getMainLooper());
        this.reference = new WeakReference<T>(reference);
    }

    public T getReference() {
        return reference.get();
    }
}
