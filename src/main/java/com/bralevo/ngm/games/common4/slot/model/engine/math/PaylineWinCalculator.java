/*
 * Finds the line wins of a spin. calculate walks each played payline and asks calculateLine for
 * the best win read from the first slot and, depending on the configured behaviour, from the last
 * slot. It then appends the wins the default calculator finds. calculateLine weighs a run of
 * leading wilds against the run of the first other symbol, and createWin turns a symbol and count
 * into a LINE win through the paytable.
 */
package com.bralevo.ngm.games.common4.slot.model.engine.math;

import com.bralevo.ngm.games.common4.slot.model.IDisplay;
import com.bralevo.ngm.games.common4.slot.model.common.IBet;
import com.bralevo.ngm.games.common4.slot.model.common.RoundWin;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration.WinCalculatorBehavior;
import com.bralevo.ngm.games.common4.slot.model.engine.math.payout.IPayout;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Payline;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Line wins: on each played line, the run of one symbol from the first reel (from the last one
 * too, by the win calculator behaviour), wilds standing in for it. A run of wilds pays as wilds
 * when that pays more.
 */
public class PaylineWinCalculator extends DefaultWinCalculator {

    @Override
    public List<RoundWin> calculate(IDisplay display, IBet bet) {
        List<RoundWin> wins = new ArrayList<>();
        List<Payline> lines = config().getPaylines();
        WinCalculatorBehavior behavior = config().getWinCalculatorBehavior();
        for (int i = 0; i < bet.getLines() && i < lines.size(); i++) {
            Payline line = lines.get(i);
            List<Slot> slots = line.getSlots();
            RoundWin left = null;
            // NORMAL reads left to right only, REVERSE reads right to left only, and any other
            // behaviour reads both ways.
            if (behavior != WinCalculatorBehavior.REVERSE) {
                left = calculateLine(display, bet, line, slots, i + 1);
                addWin(wins, left);
            }
            if (behavior != WinCalculatorBehavior.NORMAL) {
                // The reversal is done on a copy, because reversing the payline's own slot list
                // would change the line for later spins.
                List<Slot> reversed = new ArrayList<>(slots);
                Collections.reverse(reversed);
                RoundWin right = calculateLine(display, bet, line, reversed, i + 1);
                // a full line pays once
                if (left == null || right == null || right.getWinningSlots().size() < slots.size()) {
                    addWin(wins, right);
                }
            }
        }
        // The default calculator's wins follow the line wins.
        wins.addAll(super.calculate(display, bet));
        return wins;
    }

    protected void addWin(List<RoundWin> wins, RoundWin win) {
        if (win != null) {
            wins.add(win);
        }
    }

    protected RoundWin calculateLine(IDisplay display, IBet bet, Payline line, List<Slot> slots, int lineNumber) {
        int wilds = 0;
        // Counts the wilds from the start of the line: W W A W B gives 2.
        while (wilds < slots.size() && isWild(display.getSymbolPayoutId(slots.get(wilds)))) {
            wilds++;
        }
        RoundWin best = null;
        if (wilds > 0) {
            // The wilds pay as the symbol on the first slot, for their own count.
            best = createWin(display, bet, line, slots, lineNumber, display.getSymbolPayoutId(slots.get(0)), wilds);
        }
        // A line made only of wilds has no other symbol to read.
        if (wilds < slots.size()) {
            int symbolId = display.getSymbolPayoutId(slots.get(wilds));
            int count = wilds + 1;
            // The run continues over the same symbol or over wilds: in W W A W B, A counts 4 slots
            // and stops at B.
            while (count < slots.size()) {
                int id = display.getSymbolPayoutId(slots.get(count));
                if (id != symbolId && !isWild(id)) {
                    break;
                }
                count++;
            }
            RoundWin win = createWin(display, bet, line, slots, lineNumber, symbolId, count);
            // The symbol's win replaces the wild win when there is no wild win or when it pays
            // strictly more. A null symbol win keeps the wild win, and a tie also goes to the
            // wilds.
            if (best == null || win != null && win.getWin() > best.getWin()) {
                best = win;
            }
        }
        return best;
    }

    protected RoundWin createWin(IDisplay display, IBet bet, Payline line, List<Slot> slots, int lineNumber, int symbolId, int count) {
        // No PATH payout for this symbol and count means no win on this line.
        IPayout payout = getPayout(symbolId, count, IPayout.Rule.PATH);
        if (payout == null) {
            return null;
        }
        // The winning slots are the first as many slots as the payout counts, copied off the
        // sublist view. The amount comes from the payout, the bet and the line's multiplier.
        return new RoundWin(RoundWin.Type.LINE, getWin(payout, bet, line.getMultiplier()),
                new ArrayList<>(slots.subList(0, payout.getSymbolCount())), payout, lineNumber);
    }
}
