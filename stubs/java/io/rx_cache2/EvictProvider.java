// Stand-in for RxCache (io.rx_cache2.EvictProvider): when true, drops all of a provider's cached
// data before it loads.
package io.rx_cache2;

public class EvictProvider {
    private final boolean evict;

    public EvictProvider(boolean evict) {
        this.evict = evict;
    }

    public boolean evict() {
        return evict;
    }
}
