/*
 * Builds one HTTP stack and one cache at construction, then serves service proxies that are made
 * on first use and reused. getRetrofitService and getCacheService each look up their own map by
 * interface class, create an instance on a miss and store it, so every caller of one interface
 * shares one object. Both getters lock the manager, so concurrent first calls create only one
 * instance.
 */
package com.company.basesdk.manager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import io.rx_cache2.internal.RxCache;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Hands out the Retrofit services (over OkHttp, RxJava2 and Gson) and the RxCache providers,
 * one instance of each interface.
 */
public class ServiceManager {
    private final Retrofit retrofit;
    private final RxCache rxCache;
    private final Map<Class<?>, Object> retrofitServices = new HashMap<>();
    private final Map<Class<?>, Object> cacheServices = new HashMap<>();

    /**
     * @param cacheDir   where the cache providers keep their data
     * @param cookieJar  the cookies every request sends and keeps
     */
    public ServiceManager(File cacheDir, CookieJar cookieJar) {
        // The cookie jar is attached to the client, so every Retrofit call reads and stores
        // cookies through it.
        OkHttpClient client = new OkHttpClient.Builder().cookieJar(cookieJar).build();
        // The RxJava2 adapter lets endpoint methods return Observable, and Gson turns response
        // bodies into beans.
        this.retrofit = new Retrofit.Builder()
                .baseUrl(apiHost())
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        this.rxCache = new RxCache(cacheDir);
    }

    /**
     * The one place that reads the backend's base URL: the api.host system property, without a
     * trailing slash.
     */
    public static String apiHost() {
        // Falls back to a built-in default host when the property is unset.
        return System.getProperty("api.host", "http://203.0.113.10");
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getRetrofitService(Class<T> service) {
        Object instance = retrofitServices.get(service);
        if (instance == null) {
            instance = retrofit.create(service);
            retrofitServices.put(service, instance);
        }
        // The cast holds because each entry was created from the same class that keys it.
        return (T) instance;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getCacheService(Class<T> cache) {
        Object instance = cacheServices.get(cache);
        if (instance == null) {
            instance = rxCache.using(cache);
            cacheServices.put(cache, instance);
        }
        return (T) instance;
    }
}
