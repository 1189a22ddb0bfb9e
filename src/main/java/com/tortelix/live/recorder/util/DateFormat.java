/*
 * Formats a millisecond timestamp as "yyyy-MM-dd HH:mm" in the device's time zone and locale.
 */
package com.tortelix.live.recorder.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The date shown on a room card.
 */
public class DateFormat {

    public static String getDateString(long time, Context context) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(time));
    }
}
