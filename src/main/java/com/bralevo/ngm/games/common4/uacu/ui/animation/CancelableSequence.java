package com.bralevo.ngm.games.common4.uacu.ui.animation;

import com.bralevo.ngm.games.common4.core.ui.animation.ImpatientSequence;
import com.bralevo.ngm.uicore.animation.Animation;

/**
 * A sequence whose stop cancels the step it is running, so the step's handlers hear of it.
 */
public class CancelableSequence extends ImpatientSequence {

    public CancelableSequence(Animation... animations) {
        // Everything this class does comes from ImpatientSequence.
        super(animations);
    }
}
