package com.bralevo.ngm.games.common4.table.roulette.model.engine;

import com.bralevo.ngm.games.common4.table.roulette.model.common.bet.BetHistoryItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The bets of the round being placed, and those of the rounds played.
 */
public class RouletteEngine {

    private long totalBet;
    private final List<BetHistoryItem> history = new ArrayList<>();

    public void placeBet(long amount) {
        // Amounts add up. A negative amount lowers the total.
        totalBet += amount;
    }

    public void clearBets() {
        totalBet = 0;
    }

    public long getTotalBet() {
        return totalBet;
    }

    public boolean isBetPlaced() {
        // A total of 0 or less counts as no bet.
        return totalBet > 0;
    }

    /**
     * Closes the round: its bets go to the history and the next round starts with none.
     */
    public void finishRound() {
        // A round without bets still goes in the history, as 0.
        history.add(new BetHistoryItem(totalBet));
        totalBet = 0;
    }

    /**
     * The last round played; null before the first.
     */
    public BetHistoryItem getPreviousRoundItem() {
        return history.isEmpty() ? null : history.get(history.size() - 1);
    }
}
