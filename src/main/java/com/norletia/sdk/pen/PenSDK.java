/*
 * Chooses a BasePen implementation once, at construction, from the static pen type. It then
 * forwards listener, region, state and connection calls to that implementation.
 */
package com.norletia.sdk.pen;

import android.app.Activity;

import cn.renrador.pen.model.RobotDevice;

import com.norletia.sdk.pen.listener.IPenBaseListener;
import com.norletia.sdk.pen.listener.IPenRegionListener;

public class PenSDK {
    public static final int STATE_DISCONNETED = 0;
    public static final int STATE_CONNECTED = 1;

    /**
     * Shared by all instances; changing it affects only PenSDK objects constructed afterwards.
     */
    private static PenType PEN_TYPE = PenType.ROBOT_PEN;

    public static PenType getPenType() {
        return PEN_TYPE;
    }

    public static void setPenType(PenType penType) {
        PEN_TYPE = penType;
    }

    private Activity mContext;
    private BasePen mPen;

    public PenSDK(Activity activity) {
        mContext = activity;
        registerActivity(mContext);
    }


    /**
     * EQUIL_PEN reuses the singleton built on the application context and registers this
     * activity's receivers. ROBOT_PEN creates a new RenradorSDK for each PenSDK.
     */
    private void registerActivity(Activity activity) {
        switch (PEN_TYPE) {
            case EQUIL_PEN:
                mPen = EquilSDK.getInstance(mContext.getApplicationContext());
                mPen.registerActivity(activity);
                break;
            case ROBOT_PEN:
                mPen = new RenradorSDK(activity);
                break;

        }
    }


    public void addOnPenListener(IPenBaseListener listener) {
        mPen.addOnPenListener(listener);
    }

    public void removeListener(IPenBaseListener listener) {
        mPen.removeListener(listener);
    }

    /**
     * Leaves mPen null, so any later call on this object throws NullPointerException.
     */
    public void release() {
        mPen.unregisterActivity(mContext);
        mPen = null;
    }

    /**
     * Obtain the connection state of the pen.
     */
    public int getState() {
        return mPen.getStateConnection();
    }

    /**
     * Sets the area of the bounded pen.
     *
     * @param touchWidth  Touch width
     * @param touchHeight Touch height
     */
    public void setLimitedPenRegion(float touchWidth, float touchHeight, IPenRegionListener listener) {
        this.mPen.setLimitedPenRegion(touchWidth, touchHeight, listener);
    }

    /**
     * Initializes the pen area and reports it to the listener.
     */
    public void initPenRegion(IPenRegionListener listener) {
        this.mPen.initPenRegion(listener);
    }

    /**
     * Get the connected device.
     */
    public RobotDevice getConnectedDevice() {
        return mPen.getConnectedDevice();
    }


    boolean connectDevice(String deviceName) {
        return this.mPen.connectDevice(deviceName);
    }

    /**
     * Get whether the pen is connected through OTG
     */
    public boolean isOTGMode() {
        return mPen.isOTGMode();
    }

    /**
     * Disconnect the current pen
     */
    public void disconnectDevice() {
        mPen.disconnectDevice();
    }


    public boolean isLandScape() {
        return mPen.isLandScape();
    }

}
