/*
 * Static helpers with no shared state: isZh reads the language of the current configuration,
 * isMobile matches a fixed pattern, and copy puts text on the system clipboard.
 */
package com.tortelix.live.recorder.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import java.util.regex.Pattern;

/**
 * Small helpers: the interface language, phone number check and copying text.
 */
public class CommonUtil {

    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /**
     * True when the app shows Chinese.
     */
    public static boolean isZh(Context context) {
        // Only the language is compared, so every Chinese region, such as zh_CN or zh_TW, counts.
        return "zh".equals(context.getResources().getConfiguration().locale.getLanguage());
    }

    /**
     * A mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isMobile(String mobile) {
        // A null number throws from matcher.
        return MOBILE.matcher(mobile).matches();
    }

    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip gets no label.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
