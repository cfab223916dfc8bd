package com.bralevo.ngm.games.common4.slot.ui.widgets.reels;

import com.bralevo.ngm.uicore.events.Event;

/**
 * Fired by a reel tracking its symbols when a symbol is hidden by the rolling reel.
 */
public class SymbolHiddenEvent extends Event {

    /**
     * Unlike the shared reel events, each firing is a new event carrying its symbol id.
     */
    private final int symbolId;

    public SymbolHiddenEvent(int symbolId) {
        this.symbolId = symbolId;
    }

    public int getSymbolId() {
        return symbolId;
    }
}
