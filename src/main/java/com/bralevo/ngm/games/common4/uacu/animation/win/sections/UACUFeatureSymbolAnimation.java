package com.bralevo.ngm.games.common4.uacu.animation.win.sections;

import com.bralevo.ngm.games.common4.slot.ui.animation.win.IWinAnimatorData;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.sections.FeatureSymbolAnimation;

/**
 * Also plays the section's sound once the feature symbol animation starts.
 */
public class UACUFeatureSymbolAnimation extends FeatureSymbolAnimation {
    /**
     * Instantiates a new feature symbol animation section
     *
     * @param winData the win animator data
     */
    public UACUFeatureSymbolAnimation(IWinAnimatorData winData) {
        super(winData);
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        playSound();
    }
}
