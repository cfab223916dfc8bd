package com.bralevo.ngm.games.common4.slot.events.ui;

import com.bralevo.ngm.games.common4.slot.model.common.RoundWin;
import com.bralevo.ngm.uicore.events.Event;

/**
 * Fired when the win of one line (or way) is shown.
 */
public class WinLineEvent extends Event {

    /**
     * Each shown line or way fires its own event, carrying only its own win.
     */
    private final RoundWin win;

    public WinLineEvent(RoundWin win) {
        this.win = win;
    }

    public RoundWin getWin() {
        return win;
    }
}
