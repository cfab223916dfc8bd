package com.bralevo.ngm.games.common4.table.roulette.model.state.mode;

import com.bralevo.ngm.games.common4.core.model.state.GameMode;

/**
 * Autoplay: a number of deals played without the player, or deals until a feature when there is no
 * count.
 */
public class AutoplayGameMode extends GameMode {

    public static final String NAME = "autoplay";

    /**
     * Set only by the constructor and setSpinsLeft. This class does not end the mode when it
     * reaches 0.
     */
    private int spinsLeft;
    /**
     * Fixed at construction.
     */
    private final boolean autoplayUntilFeature;

    public AutoplayGameMode(int spins, boolean untilFeature) {
        // Every autoplay mode has the same name, NAME.
        super(NAME);
        spinsLeft = spins;
        autoplayUntilFeature = untilFeature;
    }

    public int getSpinsLeft() {
        return spinsLeft;
    }

    public void setSpinsLeft(int spinsLeft) {
        this.spinsLeft = spinsLeft;
    }

    public boolean isAutoplayUntilFeature() {
        return autoplayUntilFeature;
    }
}
