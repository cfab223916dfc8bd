/*
 * Supplies RoundButton.Animator behaviour for a widget given at construction. Animations are
 * returned unstarted, so the caller decides when the visibility change happens.
 */
package com.bralevo.ngm.games.common4.slot.ui.animation.widget.button;

import com.bralevo.ngm.games.common4.slot.ui.widgets.RoundButton;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.IAnimation;
import com.bralevo.ngm.uicore.widget.Widget;

/**
 * The plain button animator: press, release and cancel play nothing; show and hide make the
 * button visible or hidden.
 */
public class DefaultAnimator implements RoundButton.Animator {

    protected final Widget btn;

    public DefaultAnimator(Widget btn) {
        this.btn = btn;
    }

    @Override
    public IAnimation press() {
        // A null result, not an empty animation, is what a caller gets for press, release and
        // cancel.
        return null;
    }

    @Override
    public IAnimation release() {
        return null;
    }

    @Override
    public IAnimation cancel() {
        return null;
    }

    @Override
    public IAnimation show() {
        return new Animation.Action() {
            @Override
            public void run() {
                // Runs only when the returned action is started, not when show is called.
                btn.setVisible(true);
            }
        };
    }

    @Override
    public IAnimation hide() {
        return new Animation.Action() {
            @Override
            public void run() {
                btn.setVisible(false);
            }
        };
    }

    @Override
    public void reset() {
    }
}
