package com.bralevo.ngm.games.common4.table.roulette.model.config;

/**
 * Timings of the roulette's flow, in milliseconds: how long a button is held before its hold action
 * starts, and how far apart the action buttons appear.
 */
public class GameFlowConfig {

    /**
     * 500 ms of holding before the hold action starts.
     */
    private int buttonHoldDelay = 500;
    /**
     * 100 ms between one action button appearing and the next.
     */
    private int buttonsAnimationDelay = 100;

    public int getButtonHoldDelay() {
        return buttonHoldDelay;
    }

    public void setButtonHoldDelay(int buttonHoldDelay) {
        this.buttonHoldDelay = buttonHoldDelay;
    }

    public int getButtonsAnimationDelay() {
        return buttonsAnimationDelay;
    }

    public void setButtonsAnimationDelay(int buttonsAnimationDelay) {
        this.buttonsAnimationDelay = buttonsAnimationDelay;
    }
}
