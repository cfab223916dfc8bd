/*
 * Carries the player's game suite state as one JSON string that stays unparsed here; it is null
 * until the setter runs.
 */
package com.bralevo.casino.common.types.game.common.response;

import java.io.Serializable;

/**
 * The player's game suite state as a JSON string.
 */
public class PlayerGameSuitInfo implements Serializable {

    private String gameSuitInfoJson;

    public String getGameSuitInfoJson() {
        return gameSuitInfoJson;
    }

    public void setGameSuitInfoJson(String gameSuitInfoJson) {
        this.gameSuitInfoJson = gameSuitInfoJson;
    }

    @Override
    public String toString() {
        // Prints the full JSON string, so its length follows the suite data.
        return "PlayerGameSuitInfo [" + "gameSuitInfoJson=" + gameSuitInfoJson + "]";
    }
}
