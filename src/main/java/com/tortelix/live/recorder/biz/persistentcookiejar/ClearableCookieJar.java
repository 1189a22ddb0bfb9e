package com.tortelix.live.recorder.biz.persistentcookiejar;

import okhttp3.CookieJar;

/**
 * Adds clear() to OkHttp's CookieJar so stored session cookies can be reset.
 */
public interface ClearableCookieJar extends CookieJar {
    /**
     * Clear all session cookies from the CookieJar.
     */
    void clear();
}
