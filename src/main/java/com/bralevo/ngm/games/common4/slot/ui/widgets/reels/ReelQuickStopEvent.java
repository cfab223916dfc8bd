package com.bralevo.ngm.games.common4.slot.ui.widgets.reels;

import com.bralevo.ngm.uicore.events.Event;

/**
 * Fired by a reel when a quick stop begins. Shared instance: it carries no state.
 */
public class ReelQuickStopEvent extends Event {

    private static final ReelQuickStopEvent INSTANCE = new ReelQuickStopEvent();

    public static ReelQuickStopEvent getInstance() {
        return INSTANCE;
    }

    /**
     * Protected, so other instances come only from subclasses; callers use getInstance().
     */
    protected ReelQuickStopEvent() {
    }
}
