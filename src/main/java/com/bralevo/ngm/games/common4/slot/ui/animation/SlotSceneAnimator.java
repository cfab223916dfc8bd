package com.bralevo.ngm.games.common4.slot.ui.animation;

/**
 * Animates the scene into and out of autoplay and the free spins bonus; each callback runs when
 * its animation ends.
 */
public interface SlotSceneAnimator {

    void startAutoplay(Runnable callback);

    void stopAutoplay(Runnable callback);

    void finishAutoplay(Runnable callback);

    void startFreeSpinBonus(Runnable endCallback);

    void stopFreeSpinBonus(Runnable endCallback);
}
