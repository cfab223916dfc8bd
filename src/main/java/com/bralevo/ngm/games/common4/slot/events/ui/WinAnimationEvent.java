/*
 * Carries one action, pause or resume, fixed at construction and returned by getAction to handlers
 * of the event.
 */
package com.bralevo.ngm.games.common4.slot.events.ui;

import com.bralevo.ngm.uicore.events.Event;

/**
 * Pauses or resumes the symbols' win animations.
 */
public class WinAnimationEvent extends Event {

    public enum Action {
        PAUSE, RESUME
    }

    private final Action action;

    public WinAnimationEvent(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }
}
