package com.bralevo.ngm.games.common4.slot.ui.widgets;

import com.bralevo.ngm.games.common4.slot.ui.animation.widget.button.DefaultAnimator;
import com.bralevo.ngm.uicore.animation.IAnimation;

/**
 * A round button of the main controls ("round-button"), animated by its animator.
 */
public class RoundButton extends TweenRoundButton {

    /**
     * Plays a button's animations; show and hide give the animation for the caller to start.
     */
    public interface Animator {

        /**
         * Each method returns an animation, so the caller can sequence or combine them.
         */
        IAnimation press();

        IAnimation release();

        IAnimation cancel();

        IAnimation show();

        IAnimation hide();

        void reset();
    }
}
