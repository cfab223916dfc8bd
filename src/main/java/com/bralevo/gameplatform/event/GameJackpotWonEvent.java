package com.bralevo.gameplatform.event;

/**
 * A jackpot was won; the balance changed by the win (in cents).
 */
public class GameJackpotWonEvent {
    /**
     * In cents: 1500 stands for 15.00 in the account currency.
     */
    private final long balanceChange;

    public GameJackpotWonEvent(long balanceChange) {
        this.balanceChange = balanceChange;
    }

    public long getBalanceChange() {
        return balanceChange;
    }
}
