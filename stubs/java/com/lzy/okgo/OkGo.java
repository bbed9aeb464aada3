package com.lzy.okgo;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import okhttp3.OkHttpClient;

/**
 * Stand-in for the OkGo 3 HTTP library: GET / POST requests on one shared okhttp3 client.
 */
public class OkGo {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    /**
     * This returns a plain default client; OkGo's own client can be swapped through
     * setOkHttpClient.
     */
    public static OkHttpClient getOkHttpClient() {
        return CLIENT;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }
}
