package com.bralevo.ngm.games.common4.core.ui.animation;

/**
 * An animated widget that may not be ready to play yet (its resources still loading).
 */
public interface IBaseAnimation {

    boolean isReady();
}
