/*
 * Adds a delay step only during autospin, after a spin with zero total win, no pending feature and
 * no symbols to lock; DelayAnimation supplies the timing itself.
 */
package com.bralevo.ngm.games.common4.slot.ui.animation.win.sections;

import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.IWinAnimatorData;

public class SoundWaitingAnimation extends DelayAnimation {

    public SoundWaitingAnimation(IWinAnimatorData winData, int delay) {
        super(winData, delay);
    }

    @Override
    public boolean isActive() {
        return SlotGame.state().isAutoSpin() && !SlotGame.state().isBeforeFeature()
                && winData.getSpinResult().getTotalWin() == 0 && !winData.getUI().getSymbolsTransformation().hasSymbolsToLock();
    }

}
