package com.bralevo.ngm.games.common4.slot.ui.widgets.reels;

import com.bralevo.ngm.uicore.events.Event;

/**
 * Fired by a reel tracking its symbols when a symbol is shown by the rolling reel.
 */
public class SymbolShownEvent extends Event {

    /**
     * A new event for each symbol that comes into view, carrying its id.
     */
    private final int symbolId;

    public SymbolShownEvent(int symbolId) {
        this.symbolId = symbolId;
    }

    public int getSymbolId() {
        return symbolId;
    }
}
