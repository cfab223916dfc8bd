/*
 * Finds the way wins of a spin. For each paying symbol other than a wild, calculate gathers, reel
 * by reel from the first, the slots showing that symbol or a wild, and stops at the first reel
 * with none. The number of reels gathered selects a PATH payout, whose win is scaled by the ways.
 * The default calculator's wins are appended last.
 */
package com.bralevo.ngm.games.common4.slot.model.engine.math;

import com.bralevo.ngm.games.common4.slot.model.IDisplay;
import com.bralevo.ngm.games.common4.slot.model.common.IBet;
import com.bralevo.ngm.games.common4.slot.model.common.RoundWin;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.model.engine.math.payout.IPayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Way wins: a symbol standing (or a wild for it) on each reel from the first one pays once for
 * every way through those reels: 2 on the first reel, 1 on the second, 3 on the third make 6 ways.
 */
public class WayWinCalculator extends DefaultWinCalculator {

    @Override
    public List<RoundWin> calculate(IDisplay display, IBet bet) {
        List<RoundWin> wins = new ArrayList<>();
        for (int symbolId : getPayoutSymbols()) {
            // Wilds pay no way win of their own; they only stand in, so one wild slot can join the
            // wins of several symbols.
            if (isWild(symbolId)) {
                continue;
            }
            List<List<Slot>> reels = new ArrayList<>();
            for (int x = 0; x < display.getWidth(); x++) {
                List<Slot> onReel = new ArrayList<>();
                for (int y = 0; y < display.getHeight(x); y++) {
                    int id = display.getSymbolPayoutId(x, y);
                    if (id == symbolId || isWild(id)) {
                        onReel.add(new Slot(x, y));
                    }
                }
                // A reel without the symbol or a wild ends the run, and reels after it are not
                // read.
                if (onReel.isEmpty()) {
                    break;
                }
                reels.add(onReel);
            }
            // The count is the number of consecutive reels from the first: a symbol found on reels
            // 1 to 3 only gives 3.
            IPayout payout = getPayout(symbolId, reels.size(), IPayout.Rule.PATH);
            if (payout != null) {
                List<Slot> slots = new ArrayList<>();
                long ways = 1;
                // Only the reels the payout counts take part, and the ways multiply their slot
                // counts: 2, 1 and 3 slots give 6 ways. Way wins carry line number 0.
                for (List<Slot> onReel : reels.subList(0, payout.getSymbolCount())) {
                    slots.addAll(onReel);
                    ways *= onReel.size();
                }
                wins.add(new RoundWin(RoundWin.Type.WAY, getWin(payout, bet, ways), slots, payout, 0));
            }
        }
        wins.addAll(super.calculate(display, bet));
        return wins;
    }
}
