/*
 * Reads received and sent bytes from NetworkStatsManager for the network type and the subscriber
 * id given at construction. One method sums the buckets of a single app uid over one range; the
 * other takes one device-wide summary for each range in a list. Every result is a UsageAll of
 * download bytes, upload bytes and the start of its range.
 */
package com.zennotec.networkinfo.wifiinfo.classes;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads received and sent bytes from NetworkStatsManager for one subscriber id.
 */
public class DataUsageManager {

    private final NetworkStatsManager networkStatsManager;
    private final String subscriberId;

    public DataUsageManager(NetworkStatsManager networkStatsManager, String subscriberId) {
        this.networkStatsManager = networkStatsManager;
        this.subscriberId = subscriberId;
    }

    //...Bytes of one app uid over the interval, summed over all of its buckets...
    public UsageAll getUsageApp(TimeInterval interval, NetworkType networkType, int uid) {
        long downloads = 0L;
        long uploads = 0L;
        NetworkStats stats = networkStatsManager.queryDetailsForUid(networkType.getType(), subscriberId,
                interval.getStart(), interval.getEnd(), uid);
        // One Bucket object is reused; each getNextBucket call overwrites it before its bytes are
        // added.
        NetworkStats.Bucket bucket = new NetworkStats.Bucket();
        while (stats.hasNextBucket()) {
            stats.getNextBucket(bucket);
            // Buckets of 300 and 200 received bytes give downloads of 500.
            downloads += bucket.getRxBytes();
            uploads += bucket.getTxBytes();
        }
        stats.close();
        return new UsageAll(downloads, uploads, interval.getStart());
    }

    //...Device-wide bytes for each interval, in the given order...
    public List<UsageAll> getMultiUsageEach(List<TimeInterval> intervals, NetworkType networkType) {
        List<UsageAll> usages = new ArrayList<>();
        for (TimeInterval interval : intervals) {
            try {
                // The device summary is a single bucket that already totals the whole interval, so
                // no loop over buckets is needed.
                NetworkStats.Bucket bucket = networkStatsManager.querySummaryForDevice(networkType.getType(),
                        subscriberId, interval.getStart(), interval.getEnd());
                usages.add(new UsageAll(bucket.getRxBytes(), bucket.getTxBytes(), interval.getStart()));
            } catch (RemoteException e) {
                e.printStackTrace();
                // A failed query adds a zero entry, so seven intervals always give seven results
                // in the same order.
                usages.add(new UsageAll(0L, 0L, interval.getStart()));
            }
        }
        return usages;
    }
}
