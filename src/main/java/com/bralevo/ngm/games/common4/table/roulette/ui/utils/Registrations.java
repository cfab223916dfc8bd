/*
 * Collects handler registrations so they can all be removed in one call. Null registrations are
 * dropped, so size() counts only the kept ones.
 */
package com.bralevo.ngm.games.common4.table.roulette.ui.utils;

import com.bralevo.utils.concurrent.HandlerRegistration;

import java.util.ArrayList;
import java.util.List;

/**
 * Handler registrations kept to be removed together.
 */
public class Registrations {

    private final List<HandlerRegistration> registrations = new ArrayList<>();

    public void add(HandlerRegistration registration) {
        if (registration != null) {
            registrations.add(registration);
        }
    }

    public int size() {
        return registrations.size();
    }

    /**
     * Removes every handler kept and forgets them.
     */
    public void clear() {
        // Each handler is removed before the list is emptied. The instance can then be reused, and
        // clearing an empty one does nothing.
        for (HandlerRegistration registration : registrations) {
            registration.removeHandler();
        }
        registrations.clear();
    }
}
