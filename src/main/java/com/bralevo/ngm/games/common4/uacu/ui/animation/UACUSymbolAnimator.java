package com.bralevo.ngm.games.common4.uacu.ui.animation;

import com.bralevo.ngm.games.common4.slot.ui.animation.SymbolAnimator;

/**
 * The symbol animator of UACU games: a reel stopped at once still plays its stop animations.
 */
public class UACUSymbolAnimator extends SymbolAnimator {

    public void animateSymbolsOnQuickStop(int reelIndex) {
        // Plays the same animations as a normal stop of that reel.
        animateSymbolsOnReelStop(reelIndex);
    }
}
