package com.zennotec.networkinfo.wifiinfo.classes;

/**
 * Received (downloads) and sent (uploads) bytes of one interval, and the interval's start.
 */
public class UsageAll {

    private final long downloads;
    private final long uploads;
    private final long timestamp;

    public UsageAll(long downloads, long uploads, long timestamp) {
        this.downloads = downloads;
        this.uploads = uploads;
        this.timestamp = timestamp;
    }

    public long getDownloads() {
        return downloads;
    }

    public long getUploads() {
        return uploads;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
