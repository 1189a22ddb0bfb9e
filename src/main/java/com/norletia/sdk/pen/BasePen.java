/*
 * Abstract pen driver that holds the Android context and a connection state, which starts
 * disconnected. A driver must supply initPenRegion. The defaults here are no-ops: listener and
 * activity calls do nothing, connectDevice returns false, getConnectedDevice returns null and OTG
 * mode is off. setLimitedPenRegion is the one default that does work.
 */
package com.norletia.sdk.pen;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import cn.renrador.pen.model.RobotDevice;

import com.norletia.sdk.pen.listener.IPenBaseListener;
import com.norletia.sdk.pen.listener.IPenRegionListener;
import com.norletia.sdk.utils.PrefAppStore;
import com.melravan.utils.BitmapUtil;


/**
 * Common base of the pen drivers that PenSDK chooses between. It keeps the context and the
 * connection state; a driver overrides what its device does differently and keeps its own
 * listeners.
 */
abstract class BasePen {

    protected Context mContext;

    /**
     * PenSDK.STATE_DISCONNETED or PenSDK.STATE_CONNECTED.
     */
    protected int stateConnection = PenSDK.STATE_DISCONNETED;

    BasePen(Context context) {
        mContext = context;
    }

    public void addOnPenListener(IPenBaseListener listener) {
    }

    public void removeListener(IPenBaseListener listener) {
    }

    /**
     * Centres a touchWidth x touchHeight area on the canvas, saves it as the pen region and tells
     * the listener left, top, right and bottom when both sides are positive.
     */
    public void setLimitedPenRegion(float touchWidth, float touchHeight, IPenRegionListener listener) {
        // region is read as x, y, width, height and scale, in that order. The listener gets x and
        // y, then x plus width and y plus height, so its last two values are the right and bottom
        // edges.
        float[] region = BitmapUtil.getAreaCenterParams(touchWidth, touchHeight);
        PrefAppStore.setEquilPenRegionX(mContext, region[0]);
        PrefAppStore.setEquilPenRegionY(mContext, region[1]);
        PrefAppStore.setEquilPenRegionWidth(mContext, region[2]);
        PrefAppStore.setEquilPenRegionHeight(mContext, region[3]);
        PrefAppStore.setEquilPenRegionScale(mContext, region[4]);
        PrefAppStore.setEquilPenRegionEnabled(mContext, true);
        // The region is saved and enabled even when a side is zero or negative; in that case only
        // the listener call is skipped.
        if (touchWidth > 0 && touchHeight > 0 && listener != null) {
            listener.setPenRegion(region[0], region[1], region[0] + region[2], region[1] + region[3]);
        }
    }

    public void registerActivity(Activity activity) {
    }

    public void unregisterActivity(Activity activity) {
    }

    public int getStateConnection() {
        return stateConnection;
    }

    public boolean isOTGMode() {
        return false;
    }

    public void disconnectDevice() {
    }

    public boolean isLandScape() {
        // Read from the current configuration on each call, so the result follows rotation.
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public abstract void initPenRegion(IPenRegionListener listener);

    RobotDevice getConnectedDevice() {
        return null;
    }

    boolean connectDevice(String deviceName) {
        return false;
    }
}
