/*
 * Saves, loads and deletes OkHttp cookies in the private preferences file "CookiePersistence",
 * each under the key built by keyOf and holding the cookie's toString() text. saveAll and
 * removeAll gather their changes in one editor and apply it once, so the disk write happens in the
 * background. loadAll rebuilds each cookie by parsing that text against a plain http URL on the
 * domain read back out of the key.
 */
package com.dalvotix.android.http.cookie.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Keeps OkHttp cookies in SharedPreferences, one entry per cookie, stored in its Set-Cookie form.
 */
public class SharedPrefsCookiePersistor {

    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    /**
     * The key a cookie is kept under: a later cookie with the same key replaces it.
     */
    public static String keyOf(Cookie cookie) {
        return (cookie.secure() ? "https" : "http") + "://" + cookie.domain() + cookie.path() + "|" + cookie.name();
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            String key = entry.getKey();
            // Takes the text between "://" and the first '/' after it, which is where keyOf puts
            // the domain, just ahead of the path.
            String domain = key.substring(key.indexOf("://") + 3, key.indexOf('/', key.indexOf("://") + 3));
            HttpUrl url = new HttpUrl.Builder().scheme("http").host(domain).build();
            Cookie cookie = Cookie.parse(url, String.valueOf(entry.getValue()));
            // Cookie.parse returns null for text it cannot read, so such entries are skipped
            // instead of failing the whole load.
            if (cookie != null) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            editor.putString(keyOf(cookie), cookie.toString());
        }
        editor.apply();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie cookie : cookies) {
            editor.remove(keyOf(cookie));
        }
        editor.apply();
    }

    public void clear() {
        prefs.edit().clear().apply();
    }
}
