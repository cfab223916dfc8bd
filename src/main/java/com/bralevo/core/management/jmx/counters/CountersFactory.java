/*
 * Keeps every counter it creates in one static map, so any code can find it by the same three
 * names.
 */
package com.bralevo.core.management.jmx.counters;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates counters and keeps them by "category/group/name", where they can be read.
 */
public final class CountersFactory {

    private static final Map<String, Object> COUNTERS = new ConcurrentHashMap<>();

    private CountersFactory() {
    }

    public static LatencyCounter createLatencyCounter(String category, String group, String name) {
        LatencyCounter counter = new LatencyCounter();
        // Creating again with the same names replaces the stored counter, and keys can collide:
        // ("a/b","c","d") and ("a","b/c","d") both give "a/b/c/d".
        COUNTERS.put(category + "/" + group + "/" + name, counter);
        return counter;
    }

    public static CallsPerMinuteCounter createCallsPerMinuteCounter(String category, String group, String name) {
        CallsPerMinuteCounter counter = new CallsPerMinuteCounter();
        COUNTERS.put(category + "/" + group + "/" + name, counter);
        return counter;
    }

    public static Object getCounter(String category, String group, String name) {
        return COUNTERS.get(category + "/" + group + "/" + name);
    }
}
