package com.bralevo.ngm.games.common4.table.roulette.model.common.bet;

/**
 * What was bet in a finished round: its total bet, in cents.
 */
public class BetHistoryItem {

    /**
     * The round's bets summed when it closed; 0 for a round without bets.
     */
    private final long totalBet;

    public BetHistoryItem(long totalBet) {
        this.totalBet = totalBet;
    }

    public long getTotalBet() {
        return totalBet;
    }
}
