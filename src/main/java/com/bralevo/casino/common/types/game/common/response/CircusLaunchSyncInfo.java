/*
 * Mutable payload carried by CircusLaunchSyncResponse, holding the latest multiplier and a boxed
 * exploded flag on top of the inherited AbstractCasinoGameInfo fields.
 */
package com.bralevo.casino.common.types.game.common.response;

import com.bralevo.casino.common.types.game.response.AbstractCasinoGameInfo;

public class CircusLaunchSyncInfo extends AbstractCasinoGameInfo {

    private Double lastMultiplier;
    private Boolean hasExploded;

    public Double getLastMultiplier() {
        return lastMultiplier;
    }

    public void setLastMultiplier(Double lastMultiplier) {
        this.lastMultiplier = lastMultiplier;
    }

    public Boolean getHasExploded() {
        return hasExploded;
    }

    public void setHasExploded(Boolean hasExploded) {
        this.hasExploded = hasExploded;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so nulls appear as 'null', and the string ends
        // with the parent's own toString output.
        return "CircusLaunchSyncInfo{"
                + "lastMultiplier='" + lastMultiplier + '\''
                + ", hasExploded='"  + hasExploded + '\''
                + ", " + super.toString()
                + '}';
    }
}
