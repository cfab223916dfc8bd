package com.bralevo.casino.common.types.game.common.response;

import java.io.Serializable;

/**
 * The game suite features still pending for the player, as a JSON string.
 */
public class GameSuitePendingFeaturesInfo implements Serializable {

    private String pendingFeaturesJson;

    public String getPendingFeaturesJson() {
        return pendingFeaturesJson;
    }

    /**
     * The JSON is stored as received and not parsed or checked here. toString prints it whole, or
     * "null" if it was never set.
     */
    public void setPendingFeaturesJson(String pendingFeaturesJson) {
        this.pendingFeaturesJson = pendingFeaturesJson;
    }

    @Override
    public String toString() {
        return "GameSuitePendingFeaturesInfo [" + "pendingFeaturesJson=" + pendingFeaturesJson + "]";
    }
}
