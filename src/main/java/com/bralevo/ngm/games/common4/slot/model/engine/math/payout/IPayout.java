package com.bralevo.ngm.games.common4.slot.model.engine.math.payout;

/**
 * A paytable entry: so many of a symbol pay the multiplier times the line bet or the total bet.
 */
public interface IPayout {

    /**
     * Says which bet the multiplier is applied to.
     */
    enum Type {
        LINE_BET, TOTAL_BET
    }

    /**
     * How the symbols must stand: PATH along a line or a way from the first reel, SCATTER
     * anywhere on the display.
     */
    enum Rule {
        PATH, SCATTER
    }

    int getSymbolId();

    /**
     * How many of the symbol the entry pays for. The calculators take that many slots as the win's
     * slots.
     */
    int getSymbolCount();

    float getMultiplier();

    Type getType();

    Rule getRule();
}
