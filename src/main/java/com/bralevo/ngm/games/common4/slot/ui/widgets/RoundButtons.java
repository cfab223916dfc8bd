package com.bralevo.ngm.games.common4.slot.ui.widgets;

import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.parents.MultistatePanel;

/**
 * The main round buttons (spin, autoplay start and stop...), found by id; its states are the sets of
 * buttons shown (e.g. "spin" and "autoplay").
 */
public class RoundButtons extends MultistatePanel {

    public Widget getButton(String id) {
        return lookup(id);
    }

    /**
     * The animator of the button, null when it has none.
     */
    public RoundButton.Animator getAnimator(String id) {
        // Null when no child has the id.
        Widget button = getButton(id);
        // Only a TweenRoundButton carries an animator; any other widget gives null.
        return button instanceof TweenRoundButton ? ((TweenRoundButton) button).getButtonAnimator() : null;
    }
}
