/*
 * Single-method callback; as an IPenBaseListener, it can be passed to addOnPenListener.
 */
package com.norletia.sdk.pen.listener;

/**
 * Told the pen's connection state: PenSDK.STATE_DISCONNETED or PenSDK.STATE_CONNECTED.
 */
public interface IPenStateChange extends IPenBaseListener {

    void onStateChange(int state);
}
