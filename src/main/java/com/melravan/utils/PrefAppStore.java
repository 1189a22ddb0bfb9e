/*
 * Persists app-level settings in the default shared preferences: whether the guide was read, the
 * saved BLE device address and version, and the connection type. Each setter writes one key and
 * blocks on commit. Each getter returns a fixed default until its setter has run: false, an empty
 * string, 1, or Constants.MODE_BLE.
 */
package com.melravan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefAppStore {
    /**
     * These keys share the default preferences with PenUtils, whose PEN_ADDRESS is a different key
     * from BLE_DEVICE here, so the two addresses are stored independently.
     */
    private static final String GUIDE = "guide";
    private static final String CONNECT_TYPE = "connect_type";
    private static final String BLE_DEVICE = "ble_device";
    private static final String BLE_VERSION = "ble_version";
    private static final String END_TIME = "wb_end_time";

    static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isGuideRead(Context context){
        return getSharedPreferences(context).getBoolean(GUIDE, false);
    }

    /**
     * Always writes true, and no method here clears the flag, so once set the guide stays marked
     * as read.
     */
    public static void setGuideRead(Context context) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean(GUIDE, true);
        editor.commit();
    }

    public static String getBleDevice(Context context){
        return getSharedPreferences(context).getString(BLE_DEVICE, "");
    }

    public static void setBleDevice(Context context, String address) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(BLE_DEVICE, address);
        editor.commit();
    }

    public static int getBleVersion(Context context){
        // Version 1 is returned when none has been stored.
        return getSharedPreferences(context).getInt(BLE_VERSION, 1);
    }
    public static void setBleVersion(Context context, int version) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(BLE_VERSION, version);
        editor.commit();
    }

    /**
     * Any int is stored unchecked, and getConnectType returns it unchanged.
     */
    public static void setConnectType(Context context, int type) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putInt(CONNECT_TYPE, type);
        editor.commit();
    }

    public static int getConnectType(Context context) {
        // The default is Constants.MODE_BLE, 0; the other mode in Constants is MODE_USB, 1.
        return getSharedPreferences(context).getInt(CONNECT_TYPE, Constants.MODE_BLE);
    }
}
