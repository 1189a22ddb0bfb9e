/*
 * Stores the pen connection address and a pen region in the app's default SharedPreferences, one
 * key per value. The region is x, y, width, height, scale and an enabled flag. Each setter writes
 * synchronously with commit. Each getter returns a fixed default when the key is unset: an empty
 * address, -1 for position and size, 1 for scale, and false for enabled.
 */
package com.norletia.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PrefAppStore {
    /**
     * Package-private; each call looks up the default preferences for the given context again.
     */
    static SharedPreferences getSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    private static final String CONNECT_PEN = "connect_pen";
    public static void setConnectPenAddress(Context context, String address) {
        // commit blocks the calling thread until the write finishes, and its boolean result is
        // ignored.
        getSharedPreferences(context).edit().putString(CONNECT_PEN, address).commit();
    }
    /**
     * Returns "" when never saved, so callers check for an empty string rather than null.
     */
    public static String getConnectPenAddress(Context context) {
        return getSharedPreferences(context).getString(CONNECT_PEN, "");
    }

    private static final String EQUIL_PEN_REGION_X = "equil_pen_region_x";
    public static void setEquilPenRegionX(Context context, float equilPenRegionX) {
        getSharedPreferences(context).edit().putFloat(EQUIL_PEN_REGION_X, equilPenRegionX).commit();
    }
    public static float getEquilPenRegionX(Context context) {
        // -1 marks an unset value, so a stored -1 reads the same as nothing stored.
        return getSharedPreferences(context).getFloat(EQUIL_PEN_REGION_X, -1);
    }

    private static final String EQUIL_PEN_REGION_Y = "equil_pen_region_y";
    public static void setEquilPenRegionY(Context context, float equilPenRegionY) {
        getSharedPreferences(context).edit().putFloat(EQUIL_PEN_REGION_Y, equilPenRegionY).commit();
    }
    public static float getEquilPenRegionY(Context context) {
        return getSharedPreferences(context).getFloat(EQUIL_PEN_REGION_Y, -1);
    }

    private static final String EQUIL_PEN_REGION_WIDTH = "equil_pen_region_width";
    public static void setEquilPenRegionWidth(Context context, float equilPenRegionWidth) {
        getSharedPreferences(context).edit().putFloat(EQUIL_PEN_REGION_WIDTH, equilPenRegionWidth).commit();
    }
    public static float getEquilPenRegionWidth(Context context) {
        return getSharedPreferences(context).getFloat(EQUIL_PEN_REGION_WIDTH, -1);
    }

    private static final String EQUIL_PEN_REGION_HEIGHT = "equil_pen_region_height";
    public static void setEquilPenRegionHeight(Context context, float equilPenRegionHeight) {
        getSharedPreferences(context).edit().putFloat(EQUIL_PEN_REGION_HEIGHT, equilPenRegionHeight).commit();
    }
    public static float getEquilPenRegionHeight(Context context) {
        return getSharedPreferences(context).getFloat(EQUIL_PEN_REGION_HEIGHT, -1);
    }

    private static final String EQUIL_PEN_REGION_SCALE = "equil_pen_region_scale";
    public static void setEquilPenRegionScale(Context context, float equilPenRegionScale) {
        getSharedPreferences(context).edit().putFloat(EQUIL_PEN_REGION_SCALE, equilPenRegionScale).commit();
    }
    public static float getEquilPenRegionScale(Context context) {
        // Unlike the other region values, scale defaults to 1, a neutral factor.
        return getSharedPreferences(context).getFloat(EQUIL_PEN_REGION_SCALE, 1);
    }
    private static final String EQUIL_PEN_REGION_ENABLED = "equil_pen_region_enabled";
    public static void setEquilPenRegionEnabled(Context context, boolean enabled) {
        getSharedPreferences(context).edit().putBoolean(EQUIL_PEN_REGION_ENABLED, enabled).commit();
    }
    public static boolean getEquilPenRegionEnabled(Context context) {
        // The region counts as disabled until a true is stored.
        return getSharedPreferences(context).getBoolean(EQUIL_PEN_REGION_ENABLED, false);
    }
}
