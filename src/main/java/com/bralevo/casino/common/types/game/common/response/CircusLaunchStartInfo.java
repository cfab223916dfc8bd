/*
 * Mutable payload carried by CircusLaunchStartResponse, holding an initial multiplier and a boxed
 * exploded flag alongside the inherited AbstractCasinoGameInfo fields.
 */
package com.bralevo.casino.common.types.game.common.response;

import com.bralevo.casino.common.types.game.response.AbstractCasinoGameInfo;

public class CircusLaunchStartInfo extends AbstractCasinoGameInfo {

    private Double initialMultiplier;
    /**
     * This is a boxed Boolean, so it can be null as well as true or false, and any caller that
     * unboxes it must check for null first.
     */
    private Boolean hasExploded;

    public Double getInitialMultiplier() {
        return initialMultiplier;
    }

    public void setInitialMultiplier(Double initialMultiplier) {
        this.initialMultiplier = initialMultiplier;
    }

    public Boolean getHasExploded() {
        return hasExploded;
    }

    public void setHasExploded(Boolean hasExploded) {
        this.hasExploded = hasExploded;
    }

    @Override
    public String toString() {
        return "CircusLaunchStartInfo{"
                + "initialMultiplier='" + initialMultiplier + '\''
                + ", hasExploded='" + hasExploded + '\''
                + ", " + super.toString()
                + '}';
    }
}
