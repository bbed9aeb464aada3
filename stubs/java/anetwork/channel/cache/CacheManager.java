package anetwork.channel.cache;

import java.util.Map;

/**
 * Stand-in for the anetwork SDK's cache registry: the cache added last serves every URL.
 */
public class CacheManager {

    private static volatile Cache cache;

    public static void addCache(Cache c) {
        cache = c;
    }

    public static Cache getCache(String url, Map<String, String> headers) {
        return cache;
    }
}
