/*
 * Waits for a fixed duration, then finishes and runs the next section. It always reports itself as
 * active.
 */
package com.bralevo.ngm.games.common4.slot.ui.animation.win.sections;

import com.bralevo.ngm.games.common4.slot.ui.animation.win.IWinAnimatorData;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.WinAnimationSection;
import com.bralevo.utils.timer.Timer;

public class DelayAnimation extends WinAnimationSection {

    private int duration;
    private Timer.Handle timerHandler = null;

    public DelayAnimation(IWinAnimatorData winAnimation, int duration) {
        super(winAnimation);
        this.duration = duration;
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        // Reads getDuration rather than the field, so a subclass can supply its own duration.
        timerHandler = winData.getUI().getSymbolAnimator().getTimer().after(getDuration(), new Runnable() {
            @Override
            public void run() {
                // The handle is cleared before finishAnimation so the firing timer is not
                // cancelled.
                timerHandler = null;
                finishAnimation();
                runNext();
            }
        });
    }

    @Override
    protected void finishAnimation() {
        // Finishing early cancels the pending timer so it cannot later call runNext.
        if(timerHandler != null) {
            timerHandler.cancel();
            timerHandler = null;
        }
        super.finishAnimation();
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public boolean isActive() {
        return true;
    }

}
