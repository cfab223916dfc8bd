/*
 * Orders payouts by multiplier and breaks ties by the group of each payout's symbol, so
 * RoundWinComparator can rank wins. Null payouts sort before any other payout.
 */
package com.bralevo.ngm.games.common4.slot.model.engine.math.payout;

import com.bralevo.ngm.games.common4.slot.model.common.Symbol;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.utils.SlotUtils;

import java.util.Comparator;
import java.util.Map;

public class PayoutComparator implements Comparator<IPayout> {

    protected Map<Integer, Symbol> symbols;

    /**
     * Takes the symbol map from the game config at construction time.
     */
    public PayoutComparator() {
        this(SlotGame.config().getSymbols());
    }

    public PayoutComparator(Map<Integer, Symbol> symbols) {
        this.symbols = symbols;
    }

    @Override
    public int compare(IPayout o1, IPayout o2) {
        if (o1 == null && o2 == null)
            return 0;
        if (o1 == null)
            return -1;
        if (o2 == null)
            return 1;
        // Uses the sign of the float difference: for example, 2.5 against 1.0 gives 1, so the
        // larger multiplier ranks higher.
        int result = (int) Math.signum(o1.getMultiplier() - o2.getMultiplier());
        if (result == 0) {
            Symbol s1 = symbols.get(SlotUtils.getSymbolUIId(o1.getSymbolId()));
            Symbol s2 = symbols.get(SlotUtils.getSymbolUIId(o2.getSymbolId()));
            // Groups compare case-insensitively in reverse: groups A and B give a positive result,
            // so the payout of group A ranks higher. Both symbols must be in the map.
            result = String.CASE_INSENSITIVE_ORDER.compare(s2.getGroup(), s1.getGroup());
        }
        return result;
    }
}
