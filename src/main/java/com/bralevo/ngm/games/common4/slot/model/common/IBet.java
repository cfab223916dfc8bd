package com.bralevo.ngm.games.common4.slot.model.common;

public interface IBet {

    int getLines();

    long getCoinSize();

    int getCoinsPerLine();

    /**
     * Coin size times coins per line.
     */
    long getBetPerLine();

    /**
     * The base that TOTAL_BET payouts are multiplied by (see DefaultWinCalculator.getWin).
     */
    long getTotalBet();
}
