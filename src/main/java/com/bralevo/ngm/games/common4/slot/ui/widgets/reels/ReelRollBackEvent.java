package com.bralevo.ngm.games.common4.slot.ui.widgets.reels;

import com.bralevo.ngm.uicore.events.Event;

/**
 * Fired by a reel when it reaches its stop symbol, before the end tilt rolls it back. Shared instance: it carries no state.
 */
public class ReelRollBackEvent extends Event {

    /**
     * The same object is fired every time, so two firings cannot be told apart by identity.
     */
    private static final ReelRollBackEvent INSTANCE = new ReelRollBackEvent();

    public static ReelRollBackEvent getInstance() {
        return INSTANCE;
    }

    protected ReelRollBackEvent() {
    }
}
