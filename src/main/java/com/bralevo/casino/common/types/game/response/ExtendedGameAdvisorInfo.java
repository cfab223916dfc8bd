/*
 * Holds game advisor data as one JSON string, with no parsing or validation here.
 */
package com.bralevo.casino.common.types.game.response;

import java.io.Serializable;

/**
 * Game advisor data for a game, as a JSON string.
 */
public class ExtendedGameAdvisorInfo implements Serializable {

    private String gameAdvisorJson;

    public String getGameAdvisorJson() {
        return gameAdvisorJson;
    }

    public void setGameAdvisorJson(String gameAdvisorJson) {
        this.gameAdvisorJson = gameAdvisorJson;
    }

    @Override
    public String toString() {
        // Prints the entire JSON string, so log output grows with the advisor data.
        return "ExtendedGameAdvisorInfo [" + "gameAdvisorJson=" + gameAdvisorJson + "]";
    }
}
