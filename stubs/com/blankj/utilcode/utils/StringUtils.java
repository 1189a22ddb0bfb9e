// Stand-in for the utility library (this version is not served): the one string check the app calls.
package com.blankj.utilcode.utils;

public class StringUtils {

    public static boolean isEmpty(CharSequence string) {
        return string == null || string.length() == 0;
    }
}
