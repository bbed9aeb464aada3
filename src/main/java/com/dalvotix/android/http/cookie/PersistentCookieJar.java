/*
 * Keeps cookies in an insertion-ordered map keyed by keyOf and mirrors them to the persistor. The
 * constructor loads stored cookies, and saveFromResponse adds new ones to both places.
 * loadForRequest prunes expired cookies from both while collecting matches, and clear empties
 * both. All instance methods lock the jar, and getInstance returns null until init runs.
 */
package com.dalvotix.android.http.cookie;

import android.content.Context;

import com.dalvotix.android.http.cookie.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * The app's one cookie jar: cookies the backend sets are kept in memory and in SharedPreferences,
 * so the session outlives the process. The application calls init(Context) once before any
 * request.
 */
public class PersistentCookieJar implements CookieJar {

    private static PersistentCookieJar instance;

    private final SharedPrefsCookiePersistor persistor;
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    private PersistentCookieJar(SharedPrefsCookiePersistor persistor) {
        this.persistor = persistor;
        for (Cookie cookie : persistor.loadAll()) {
            // Stored cookies load as they are, so any that expired while the app was closed stay
            // until the first loadForRequest drops them.
            cookies.put(SharedPrefsCookiePersistor.keyOf(cookie), cookie);
        }
    }

    public static synchronized void init(Context context) {
        instance = new PersistentCookieJar(new SharedPrefsCookiePersistor(context.getApplicationContext()));
    }

    public static PersistentCookieJar getInstance() {
        return instance;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> list) {
        for (Cookie cookie : list) {
            // A cookie with the same key replaces the older one in memory.
            cookies.put(SharedPrefsCookiePersistor.keyOf(cookie), cookie);
        }
        persistor.saveAll(list);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> matching = new ArrayList<>();
        Iterator<Cookie> iterator = cookies.values().iterator();
        while (iterator.hasNext()) {
            Cookie cookie = iterator.next();
            // The test is strictly earlier than now: a cookie expiring at 1000 is dropped when now
            // is 2000, but kept while now is still 1000.
            if (cookie.expiresAt() < System.currentTimeMillis()) {
                expired.add(cookie);
                iterator.remove();
            } else if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        // Expired cookies are also removed from storage, so they do not come back at the next
        // start.
        persistor.removeAll(expired);
        return matching;
    }

    public synchronized void clear() {
        cookies.clear();
        persistor.clear();
    }
}
