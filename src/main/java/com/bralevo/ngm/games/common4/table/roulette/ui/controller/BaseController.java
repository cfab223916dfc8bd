package com.bralevo.ngm.games.common4.table.roulette.ui.controller;

import com.bralevo.ngm.games.common4.table.roulette.ui.utils.Registrations;
import com.bralevo.utils.concurrent.HandlerRegistration;

/**
 * A controller of the roulette's UI: told when its scene is shown and when the game resets; the
 * handlers it registers are removed when it is destroyed.
 */
public class BaseController {

    protected final Registrations registrations = new Registrations();

    /**
     * A null registration is not kept (see Registrations.add).
     */
    protected void addRegistration(HandlerRegistration registration) {
        registrations.add(registration);
    }

    public void onShow() {
    }

    public void reset() {
    }

    public void destroy() {
        // Removes every kept handler. An override should call this so its handlers are removed
        // too.
        registrations.clear();
    }
}
