package anet.channel.monitor;

import anet.channel.util.ALog;

/**
 * Stand-in for the anet network SDK's bandwidth sampler: logs the speed of a sampled download.
 */
public class BandwidthSampler {

    private static final BandwidthSampler INSTANCE = new BandwidthSampler();

    public static BandwidthSampler getInstance() {
        return INSTANCE;
    }

    public void onDataReceived(long start, long end, long size) {
        if (end > start) {
            ALog.i("anet.BandwidthSampler", "sample", null, "KB/s", size * 1000 / 1024 / (end - start));
        }
    }
}
