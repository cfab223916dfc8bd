package com.bralevo.ngm.games.common4.table.roulette.ui.common.controller;

import com.bralevo.ngm.games.common4.table.roulette.ui.stage.animation.IRouletteSceneAnimator;

/**
 * Drives the roulette's action buttons: their panel's state follows the game's.
 */
public interface IButtonsController {

    /**
     * Sets the panel's state from the game's.
     */
    void update();

    /**
     * The name of one of the button panel's states.
     */
    void setState(String state);

    void updateAutoplayButton();

    void setDisabled(boolean disabled);

    void setVisible(boolean visible);

    /**
     * What the controller asks of the scene it is in.
     */
    interface Listener {
        /**
         * Lets the controller ask whether the wheel fills the scene.
         */
        IRouletteSceneAnimator sceneAnimator();
    }
}
