/*
 * Keeps one timestamp per call in a deque, oldest first, and drops those older than a minute
 * whenever either synchronized method runs, so memory grows with the call rate.
 */
package com.bralevo.core.management.jmx.counters;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Counts the calls made in the last minute.
 */
public class CallsPerMinuteCounter {

    private static final long MINUTE = 60_000L;

    private final Deque<Long> calls = new ArrayDeque<>();

    public synchronized void incrementCall() {
        long now = System.currentTimeMillis();
        while (!calls.isEmpty() && calls.peekFirst() < now - MINUTE) {
            calls.removeFirst();
        }
        calls.addLast(now);
    }

    public synchronized int getCallsPerMinute() {
        long since = System.currentTimeMillis() - MINUTE;
        // Only strictly older entries go: a call made exactly 60000 ms ago still counts.
        while (!calls.isEmpty() && calls.peekFirst() < since) {
            calls.removeFirst();
        }
        return calls.size();
    }
}
