package com.zennotec.networkinfo.wifiinfo.classes;

/**
 * A time range in epoch milliseconds, start inclusive and end exclusive.
 */
public class TimeInterval {

    private final long start;
    private final long end;

    public TimeInterval(long start, long end) {
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }
}
