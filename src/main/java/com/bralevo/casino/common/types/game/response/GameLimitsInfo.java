/*
 * Lists the coin sizes allowed for one game group.
 */
package com.bralevo.casino.common.types.game.response;

import java.io.Serializable;
import java.util.List;

/**
 * The coin sizes allowed in a game group.
 */
public class GameLimitsInfo implements Serializable {

    private String gameGroup;
    /**
     * A List<Integer> holds boxed values, so an entry may be null; nothing here sorts, checks or
     * copies the sizes.
     */
    private List<Integer> coinSizes;

    public String getGameGroup() {
        return gameGroup;
    }

    public void setGameGroup(String gameGroup) {
        this.gameGroup = gameGroup;
    }

    public List<Integer> getCoinSizes() {
        return coinSizes;
    }

    public void setCoinSizes(List<Integer> coinSizes) {
        this.coinSizes = coinSizes;
    }

    @Override
    public String toString() {
        return "GameLimitsInfo [" + "gameGroup=" + gameGroup + ", " + "coinSizes=" + coinSizes + "]";
    }
}
