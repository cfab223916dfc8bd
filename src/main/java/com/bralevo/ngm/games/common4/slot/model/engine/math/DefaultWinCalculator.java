package com.bralevo.ngm.games.common4.slot.model.engine.math;

import com.bralevo.ngm.games.common4.slot.model.IDisplay;
import com.bralevo.ngm.games.common4.slot.model.common.IBet;
import com.bralevo.ngm.games.common4.slot.model.common.RoundWin;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.model.engine.math.payout.IPayout;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.utils.MathUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Wins of a display by the paytable. The base pays the SCATTER rules: so many of a symbol anywhere
 * on the display. Subclasses add the PATH rules (lines, ways).
 */
public class DefaultWinCalculator {

    protected SlotGameConfiguration config() {
        return SlotGame.config();
    }

    public List<RoundWin> calculate(IDisplay display, IBet bet) {
        List<RoundWin> wins = new ArrayList<>();
        // Each payout id is paid once, even when several configured symbols share it, because the
        // set drops duplicates.
        for (int symbolId : getPayoutSymbols()) {
            List<Slot> slots = display.getSlotsOf(symbolId);
            IPayout payout = getPayout(symbolId, slots.size(), IPayout.Rule.SCATTER);
            if (payout != null) {
                // Multiplier 1, because a scatter is paid once rather than per line. Line number
                // 0, because it has no line.
                wins.add(new RoundWin(RoundWin.Type.SCATTER, getWin(payout, bet, 1), slots, payout, 0));
            }
        }
        return wins;
    }

    /**
     * The payout ids of the configured symbols.
     */
    protected Set<Integer> getPayoutSymbols() {
        // LinkedHashSet keeps the order in which symbols are first met in the config map.
        Set<Integer> ids = new LinkedHashSet<>();
        for (Integer id : config().getSymbols().keySet()) {
            ids.add(config().getSymbols().get(id).getPayoutId());
        }
        return ids;
    }

    /**
     * The payout of the rule for the largest count up to the given one that the paytable pays.
     */
    protected IPayout getPayout(int symbolId, int count, IPayout.Rule rule) {
        // Counts whose payout has another rule are skipped. For example, 4 scatters with payouts
        // only for 3 and 5 are paid as 3, and a count of 0 finds none.
        for (int n = count; n > 0; n--) {
            IPayout payout = config().getPaytable().getPayout(symbolId, n);
            if (payout != null && payout.getRule() == rule) {
                return payout;
            }
        }
        return null;
    }

    /**
     * The payout's multiplier times its bet, times the given multiplier (a payline's, a way count).
     */
    protected long getWin(IPayout payout, IBet bet, long multiplier) {
        long base = payout.getType() == IPayout.Type.TOTAL_BET ? bet.getTotalBet() : bet.getBetPerLine();
        // Multiplied as double, then rounded: a multiplier of 2.5 on a bet per line of 10 with 3
        // ways gives 75.
        return MathUtils.round((double) payout.getMultiplier() * base * multiplier);
    }

    protected boolean isWild(int payoutId) {
        Integer wild = config().getWildSymbolId();
        // Unboxed comparison. In a game without a wild, nothing is wild.
        return wild != null && wild == payoutId;
    }
}
