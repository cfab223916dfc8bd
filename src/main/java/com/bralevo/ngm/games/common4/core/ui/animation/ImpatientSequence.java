package com.bralevo.ngm.games.common4.core.ui.animation;

import com.bralevo.ngm.uicore.animation.Animation;

/**
 * A sequence that does not wait for its running step when it is stopped: it stops that step too, so its
 * handlers hear of the cancel.
 */
public class ImpatientSequence extends Animation.Sequence {

    public ImpatientSequence(Animation... animations) {
        super(animations);
    }

    @Override
    public void stop() {
        boolean active = isAnimating();
        super.stop();
        // Only the current step is stopped. An index past the end means every step finished, so
        // there is nothing to stop.
        if (active && index < animations.size()) {
            animations.get(index).stop();
        }
    }
}
