package anetwork.channel.config;

/**
 * Stand-in for the anetwork SDK's global switches: the HTTP cache is on unless turned off.
 */
public class NetworkConfig {

    private static volatile boolean httpCacheEnable = true;

    public static boolean isHttpCacheEnable() {
        return httpCacheEnable;
    }

    public static void setHttpCacheEnable(boolean enable) {
        httpCacheEnable = enable;
    }
}
