package com.dalvotix.android.http;

/**
 * The one place that reads the backend's base URL: the api.host system property, without a
 * trailing slash.
 */
public class ApiHost {

    public static String get() {
        return System.getProperty("api.host", "http://203.0.113.10");
    }
}
