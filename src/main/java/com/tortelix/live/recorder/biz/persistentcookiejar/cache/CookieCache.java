package com.tortelix.live.recorder.biz.persistentcookiejar.cache;

import java.util.Collection;

import okhttp3.Cookie;

/**
 * A cookie cache based on a {@link Collection<Cookie>}
 * <p/>
 * Notice: This interface is not necessarily threadsafe
 */
public interface CookieCache extends Iterable<Cookie> {
    /**
     * Add cookies to the cache
     */
    void addAll(Collection<Cookie> cookies);

    /**
     * Clear the cache
     */
    void clear();
}
