package com.tortelix.live.recorder.biz.persistentcookiejar.persistence;

import java.util.Collection;
import java.util.List;

import okhttp3.Cookie;

/**
 * An interface for a cache persistence
 * <p/>
 * Notice: An implementation is not necessarily threadsafe
 */
public interface CookiePersistor {

    /**
     * Retrieve the entire persisted cookie cache
     *
     * @return list of previously stored cookies
     */
    List<Cookie> loadAll();

    /**
     * Persist the given collection of cookie in addition to those already persisted
     */
    void saveAll(Collection<Cookie> cookies);

    /**
     * Remove cookies from the persistent storage
     */
    void removeAll(Collection<Cookie> cookies);

    /**
     * Clear all cookies from the persistent storage
     */
    void clear();
}
