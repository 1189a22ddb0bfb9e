/*
 * Saves cookies in a private preferences file under the same keys the cache uses. Saving a cookie
 * therefore overwrites its older copy, and removing one needs only its key. Each value holds the
 * cookie's URL, a newline and its Set-Cookie text; loadAll splits the value at the first newline
 * and parses the two parts back into a cookie.
 */
package com.tortelix.live.recorder.biz.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortelix.live.recorder.biz.persistentcookiejar.cache.SetCookieCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Stores cookies in their own SharedPreferences file, each as the address it belongs to and its
 * Set-Cookie text.
 */
public class SharedPrefsCookiePersistor implements CookiePersistor {

    private static final String PREFS_NAME = "CookiePersistence";

    private final SharedPreferences sharedPreferences;

    public SharedPrefsCookiePersistor(Context context) {
        this.sharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : sharedPreferences.getAll().entrySet()) {
            // Every stored value is a string written by saveAll; valueOf avoids a cast.
            String value = String.valueOf(entry.getValue());
            int split = value.indexOf('\n');
            // Cookie.parse needs a URL to check and default the cookie's domain and path, which is
            // why the URL is stored with each cookie.
            cookies.add(Cookie.parse(HttpUrl.parse(value.substring(0, split)), value.substring(split + 1)));
        }
        return cookies;
    }

    @Override
    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            String url = (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path();
            editor.putString(SetCookieCache.keyOf(cookie), url + "\n" + cookie.toString());
        }
        // commit writes synchronously on the calling thread, which for the jar's saves and loads
        // is OkHttp's.
        editor.commit();
    }

    @Override
    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        for (Cookie cookie : cookies) {
            editor.remove(SetCookieCache.keyOf(cookie));
        }
        editor.commit();
    }

    @Override
    public void clear() {
        sharedPreferences.edit().clear().commit();
    }
}
