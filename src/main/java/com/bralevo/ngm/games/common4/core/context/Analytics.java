/*
 * Joins each event's parts with "|", appends the result to one static list in call order and
 * writes it to the debug log.
 */
package com.bralevo.ngm.games.common4.core.context;

import com.bralevo.utils.log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's actions reported to the game's analytics ("googleAnalyticsId"); kept in order as
 * "category|action|value" lines.
 */
public final class Analytics {

    /**
     * This class never clears the list, and getEvents returns the list itself.
     */
    private static final List<String> events = new ArrayList<>();

    private Analytics() {
    }

    public static void log(String category, String action) {
        add(category + "|" + action);
    }

    public static void log(String category, String action, Object value) {
        // A null value is written as text: log("spin", "bet", null) adds spin|bet|null.
        add(category + "|" + action + "|" + value);
    }

    public static void logValue(String name, Object value) {
        add(name + "|" + value);
    }

    public static void logClick(String name) {
        add(name + "|click");
    }

    public static List<String> getEvents() {
        return events;
    }

    private static void add(String event) {
        events.add(event);
        Logger.debug("[Analytics] " + event);
    }
}
