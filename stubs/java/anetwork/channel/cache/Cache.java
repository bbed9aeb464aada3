package anetwork.channel.cache;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the anetwork SDK's HTTP cache: responses kept by URL.
 */
public interface Cache {

    Entry get(String key);

    void put(String key, Entry entry);

    class Entry {
        public byte[] data;
        public Map<String, List<String>> responseHeaders;
        public String etag;
        /** Until when (epoch millis) the entry may be served without asking the server. */
        public long ttl;

        public boolean isFresh() {
            return System.currentTimeMillis() < ttl;
        }
    }
}
