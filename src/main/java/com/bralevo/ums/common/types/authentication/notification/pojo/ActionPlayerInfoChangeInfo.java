/*
 * Carries a map of changed player data by name; the setter stores the caller's map reference and
 * the getter returns that same map, and toString prints it through the map's own toString.
 */
package com.bralevo.ums.common.types.authentication.notification.pojo;

import java.io.Serializable;
import java.util.Map;

/**
 * Player data that changed, by name.
 */
public class ActionPlayerInfoChangeInfo implements Serializable {

    private Map<String, String> playerData;

    public Map<String, String> getPlayerData() {
        return playerData;
    }

    public void setPlayerData(Map<String, String> playerData) {
        this.playerData = playerData;
    }

    @Override
    public String toString() {
        return "ActionPlayerInfoChangeInfo [" + "playerData=" + playerData + "]";
    }
}
