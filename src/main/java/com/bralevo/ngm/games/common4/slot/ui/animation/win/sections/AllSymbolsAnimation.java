/*
 * Keeps the section's symbol win animations running between its start and its finish, with the
 * reel symbols beneath them hidden meanwhile. hiddenSlots ties the two steps together, so finish
 * shows again exactly the slots that start hid.
 */
package com.bralevo.ngm.games.common4.slot.ui.animation.win.sections;

import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.ui.animation.SymbolAnimator;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.IWinAnimatorData;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.WinAnimationSection;

import java.util.List;

/**
 * Plays the win animations of all winning symbols together, the symbols under them hidden, until
 * it is stopped.
 */
public abstract class AllSymbolsAnimation extends WinAnimationSection {

    protected List<Slot> hiddenSlots;

    public AllSymbolsAnimation(IWinAnimatorData winData) {
        super(winData);
    }

    @Override
    protected void startAnimation() {
        super.startAnimation();
        hiddenSlots = winData.getHiddenSlots(winData.getWinAnimations());
        winData.getUI().getReelsController().hideSymbols(hiddenSlots);
        SymbolAnimator.startAnimations(winData.getWinAnimations().values());
    }

    @Override
    protected void finishAnimation() {
        SymbolAnimator.stopAnimations(winData.getWinAnimations().values());
        // Null when start never ran or finish has already run, so a repeated finish stops the
        // animations again but never shows the slots twice.
        if (hiddenSlots != null) {
            winData.getUI().getReelsController().showSymbols(hiddenSlots);
            hiddenSlots = null;
        }
        super.finishAnimation();
    }
}
