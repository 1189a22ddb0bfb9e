/*
 * Wraps Android's Base64 with the NO_WRAP flag on both sides, so encode yields one unbroken line
 * and decode reads that same form back.
 */
package com.melravan.utils;

/**
 * Single-line Base64 for whiteboard commands: the encoded text never holds a line break, so a .wbf
 * file keeps one command per CRLF line.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    /**
     * Text that is not Base64 throws IllegalArgumentException.
     */
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
    }
}
