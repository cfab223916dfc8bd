package com.bralevo.ngm.games.common4.core.ui.animation;

import com.bralevo.ngm.uicore.animation.Animation;

import java.util.ArrayList;

/**
 * A group that does not wait for its running animations when it is stopped: it stops them too, so their
 * handlers hear of the cancel.
 */
public class ImpatientGroup extends Animation.Group {

    public ImpatientGroup(Animation... animations) {
        super(animations);
    }

    @Override
    public void stop() {
        // Read before super.stop(), since afterwards the group could no longer tell whether
        // anything was running.
        boolean active = isAnimating();
        super.stop();
        if (active) {
            // Iterates a copy, so a stop handler that changes the list cannot break the loop.
            for (Animation animation : new ArrayList<>(animations)) {
                animation.stop();
            }
        }
    }
}
