package com.bralevo.gameplatform.event.regulation;

/**
 * The balance changed in the game by a round's result (in cents).
 */
public class GameBalanceChangeEvent {
    /**
     * In cents, so 1 is 0.01; a whole-number long keeps sums free of fractional rounding.
     */
    private final long balanceChangeInCents;

    public GameBalanceChangeEvent(long balanceChangeInCents) {
        this.balanceChangeInCents = balanceChangeInCents;
    }

    public long getBalanceChangeInCents() {
        return balanceChangeInCents;
    }
}
