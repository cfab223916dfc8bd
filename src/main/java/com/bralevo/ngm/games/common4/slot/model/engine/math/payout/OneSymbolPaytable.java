/*
 * Holds the payouts of a single symbol, keyed by how many of that symbol are needed. Paytable
 * keeps one of these per symbol id and forwards count lookups to it.
 */
package com.bralevo.ngm.games.common4.slot.model.engine.math.payout;

import java.util.HashMap;
import java.util.Map;

public class OneSymbolPaytable implements IPaytable {

    /**
     * Payout rules paytable
     * map of <symbol_count, payout>
     */
    private Map<Integer, IPayout> paytable = new HashMap<>();

    @Override
    public void addPayout(IPayout payout) {
        // Each count holds one payout, so a second payout for the same count throws instead of
        // replacing the first.
        if (paytable.containsKey(payout.getSymbolCount())) {
            throw new IllegalStateException("rule already exists for this quantity");
        }
        paytable.put(payout.getSymbolCount(), payout);
    }

    public IPayout getPayout(Integer symbolCount) {
        return paytable.get(symbolCount);
    }

    @Override
    public IPayout getPayout(Integer symbolId, Integer symbolCount) {
        return getPayout(symbolCount);
    }

    public Map<Integer, IPayout> getData() {
        return paytable;
    }
}
