/*
 * Keeps the pen's tag string and BLE address in the app's default shared preferences, so both
 * survive restarts. Each getter returns a fixed default until its setter has run.
 */
package com.melravan.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PenUtils {
    private static final String PEN_TAG = "PEN_TAG";
    private static final String PEN_ADDRESS = "PEN_ADDRESS";

    /**
     * This is the same default preferences file PrefAppStore uses, so key names in both classes
     * share one namespace and must not collide.
     */
    static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPenTag(Context context) {
        // Until setPenTag runs, the tag is the fixed class-name string given here.
        return getSharedPreferences(context).getString(PEN_TAG, "cn.renrador.core.services.UsbPenService");
    }

    public static void setPenTag(Context context, String pentag) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PEN_TAG, pentag);
        // commit writes synchronously, blocking the caller until the value is saved.
        editor.commit();
    }

    public static String getBlePenAddress(Context context) {
        // An empty string means no address has been saved yet.
        return getSharedPreferences(context).getString(PEN_ADDRESS, "");
    }

    public static void setBlePenAddress(Context context, String penaddress) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(PEN_ADDRESS, penaddress);
        editor.commit();
    }
}
