// Stand-in for RxCache (io.rx_cache2.EvictDynamicKey): when true, drops only the entry of the given
// DynamicKey before the provider loads.
package io.rx_cache2;

public class EvictDynamicKey extends EvictProvider {
    public EvictDynamicKey(boolean evict) {
        super(evict);
    }
}
