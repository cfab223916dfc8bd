/*
 * Game request carrying a bet and a first time interval as boxed Long fields, both null until set,
 * under the ID from MessagesEnumCasino.
 */
package com.bralevo.casino.gateway.game.messages.common;

import com.bralevo.casino.common.types.game.MessagesEnumCasino;
import com.bralevo.casino.gateway.game.messages.AbstractGameRequest;

public class CircusLaunchStartRequest extends AbstractGameRequest {

    public static final int ID = MessagesEnumCasino.CasinoCircusLaunchStartRequest.getId();

    /**
     * This field is boxed, so an unset bet is null rather than zero. This class does not fix the
     * unit.
     */
    private Long bet;
    private Long firstTimeInterval;

    public CircusLaunchStartRequest() {
        super(ID);
    }

    public Long getBet() {
        return bet;
    }

    public void setBet(Long bet) {
        this.bet = bet;
    }

    public Long getFirstTimeInterval() {
        return firstTimeInterval;
    }

    public void setFirstTimeInterval(Long firstTimeInterval) {
        this.firstTimeInterval = firstTimeInterval;
    }

    @Override
    public String toString() {
        // Prints both fields by name, and a null shows as the text null.
        return "CircusLaunchStartRequest["
                + "bet="  + bet
                + ", firstTimeInterval=" + firstTimeInterval
                + "]";
    }
}
