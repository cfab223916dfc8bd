package com.bralevo.ngm.games.common4.slot.model.engine.math.payout;

public interface IPaytable {

    /**
     * Adds an entry, which getPayout then finds by its symbol and count.
     */
    void addPayout(IPayout payout);

    /**
     * The payout for so many of the symbol, or null.
     */
    IPayout getPayout(Integer symbolId, Integer symbolCount);
}
