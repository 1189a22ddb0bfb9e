/*
 * Stand-in for the social SDK's log helper (not served on Maven Central): hands on to
 * android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
