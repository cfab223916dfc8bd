package com.bralevo.core.management.jmx.counters;

/**
 * Running average of the latencies added to it.
 */
public class LatencyCounter {

    private long count;
    private long total;

    public synchronized void incrementAvg(long latency) {
        count++;
        total += latency;
    }

    public synchronized long getAverage() {
        // Integer division truncates, so latencies 1 and 2 average to 1. With no samples the
        // result is 0.
        return count == 0 ? 0 : total / count;
    }
}
