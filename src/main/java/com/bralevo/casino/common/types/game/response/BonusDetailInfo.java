/*
 * Links a bonus id to the codes of the games the bonus can be played on.
 */
package com.bralevo.casino.common.types.game.response;

import java.io.Serializable;
import java.util.List;

/**
 * The games a bonus can be played on.
 */
public class BonusDetailInfo implements Serializable {

    private String remoteBonusId;
    /**
     * The setter keeps the caller's list itself, so later changes to that list show here too. The
     * field is null until set.
     */
    private List<String> gameCodes;

    public String getRemoteBonusId() {
        return remoteBonusId;
    }

    public void setRemoteBonusId(String remoteBonusId) {
        this.remoteBonusId = remoteBonusId;
    }

    public List<String> getGameCodes() {
        return gameCodes;
    }

    public void setGameCodes(List<String> gameCodes) {
        this.gameCodes = gameCodes;
    }

    @Override
    public String toString() {
        return "BonusDetailInfo [" + "remoteBonusId=" + remoteBonusId + ", " + "gameCodes=" + gameCodes + "]";
    }
}
