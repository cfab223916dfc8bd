/*
 * Indexes payouts in two levels, first by symbol id and then by symbol count. A OneSymbolPaytable
 * is created the first time each symbol id appears.
 */
package com.bralevo.ngm.games.common4.slot.model.engine.math.payout;

import java.util.HashMap;
import java.util.Map;

public class Paytable implements IPaytable {

    private Map<Integer, OneSymbolPaytable> paytable = new HashMap<Integer, OneSymbolPaytable>();

    @Override
    public void addPayout(IPayout payout) {
        // Null payouts are skipped, and a repeat of an existing symbol id and count pair throws
        // from the inner table.
        if (payout == null) {
            return;
        }
        if (paytable.containsKey(payout.getSymbolId())) {
            paytable.get(payout.getSymbolId()).addPayout(payout);
        } else {
            OneSymbolPaytable set = new OneSymbolPaytable();
            set.addPayout(payout);
            paytable.put(payout.getSymbolId(), set);
        }
    }

    @Override
    public IPayout getPayout(Integer symbolId, Integer symbolCount) {
        // Returns null when the symbol has no payouts, or none for that count.
        OneSymbolPaytable set = paytable.get(symbolId);
        if (set == null) {
            return null;
        }
        return set.getPayout(symbolCount);
    }

    public Map<Integer, OneSymbolPaytable> getData() {
        return paytable;
    }
}
