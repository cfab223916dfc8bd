/*
 * Mutable payload holding the last multiplier and win of a collect step, plus the fields inherited
 * from AbstractCasinoGameInfo; CircusLaunchCollectResponse carries it as message data.
 */
package com.bralevo.casino.common.types.game.common.response;

import com.bralevo.casino.common.types.game.response.AbstractCasinoGameInfo;

public class CircusLaunchCollectInfo extends AbstractCasinoGameInfo {

    private Double lastMultiplier;
    private Long win;

    public Double getLastMultiplier() {
        return lastMultiplier;
    }

    public void setLastMultiplier(Double lastMultiplier) {
        this.lastMultiplier = lastMultiplier;
    }

    public Long getWin() {
        return win;
    }

    public void setWin(Long win) {
        this.win = win;
    }

    @Override
    public String toString() {
        // Both values are wrapped in single quotes even though they are numbers, so a null shows
        // as 'null'. The parent's fields follow after a comma.
        return "CircusLaunchCollectInfo{"
                + "lastMultiplier='" + lastMultiplier + '\''
                + ", win='" + win + '\''
                + ", " + super.toString()
                + '}';
    }
}
