/*
 * Carries one client parameter value read for the player.
 */
package com.bralevo.casino.common.types.game.response;

import java.io.Serializable;

/**
 * A client parameter stored for the player.
 */
public class RouletteReadClientParamInfo implements Serializable {

    /**
     * The value read for a key arrives in this field named statistics, as a String.
     */
    private String statistics;

    public String getStatistics() {
        return statistics;
    }

    public void setStatistics(String statistics) {
        this.statistics = statistics;
    }

    @Override
    public String toString() {
        return "RouletteReadClientParamInfo [" + "statistics=" + statistics + "]";
    }
}
