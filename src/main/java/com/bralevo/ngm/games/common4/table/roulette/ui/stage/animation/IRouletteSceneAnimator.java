package com.bralevo.ngm.games.common4.table.roulette.ui.stage.animation;

/**
 * Moves the roulette scene between its table and wheel layouts.
 */
public interface IRouletteSceneAnimator {

    /**
     * Whether the wheel fills the scene (the table hidden).
     */
    boolean isWheelFullScreen();
}
