/*
 * onServiceDisconnected receives the ComponentName of the service whose binding was lost, as
 * Android's ServiceConnection does.
 */
package com.norletia.sdk.pen.listener;

import android.content.ComponentName;

/**
 * Told when the robot pen service is bound and when the binding is lost.
 */
public interface IRobotenPenOtherListener extends IPenBaseListener {

    void onServiceConnected();

    void onServiceDisconnected(ComponentName name);
}
