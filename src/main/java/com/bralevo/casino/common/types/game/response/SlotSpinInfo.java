package com.bralevo.casino.common.types.game.response;

import java.util.List;

/**
 * A spin as the server played it: a stop on each reel strip, the round's maximum win (in major
 * units, none when null), the bet taken and the win paid (in cents).
 */
public class SlotSpinInfo extends AbstractCasinoGameInfo {

    /**
     * One entry per reel strip, so the list size is the reel count.
     */
    private List<Integer> stops;
    /**
     * Major units as text, while bet and win are in cents: a maxWin of "5" equals 500 in bet's
     * units. Null means there is no maximum.
     */
    private String maxWin;
    private long bet;
    private long win;

    public List<Integer> getStops() {
        return stops;
    }

    public void setStops(List<Integer> stops) {
        this.stops = stops;
    }

    public String getMaxWin() {
        return maxWin;
    }

    public void setMaxWin(String maxWin) {
        this.maxWin = maxWin;
    }

    public long getBet() {
        return bet;
    }

    public void setBet(long bet) {
        this.bet = bet;
    }

    public long getWin() {
        return win;
    }

    public void setWin(long win) {
        this.win = win;
    }

    @Override
    public String toString() {
        return "SlotSpinInfo [stops=" + stops + ", maxWin=" + maxWin + ", bet=" + bet + ", win=" + win + "]";
    }
}
