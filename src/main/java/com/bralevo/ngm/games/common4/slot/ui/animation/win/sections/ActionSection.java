package com.bralevo.ngm.games.common4.slot.ui.animation.win.sections;

import com.bralevo.ngm.games.common4.slot.ui.animation.win.AnimationSection;

/**
 * A section that runs its action and goes straight on to the next one.
 */
public class ActionSection extends AnimationSection {

    protected final Runnable action;

    public ActionSection(Runnable action) {
        this.action = action;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    protected void startAnimation() {
        super.startAnimation();
        // Marked finished before the action runs; in AbstractWinAnimator the action's callback may
        // start a new presentation.
        finishAnimation();
        action.run();
        runNext();
    }
}
