/*
 * Shows the win panel with the sound matching the spin's win range, and ends when the panel's
 * close callback runs. It also sends a game-busy release, either straight away or once the panel's
 * tickup ends, depending on the updateBalanceAfterTickup setting. A win range of 0 skips the
 * panel, releasing and finishing at once.
 */
package com.bralevo.ngm.games.common4.uacu.animation.win.sections;

import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.IWinAnimatorData;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.WinAnimationSection;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.media.Sound;

public class UACUWinPanelAnimation extends WinAnimationSection {

    /**
     * Instantiates a new win panel animation section
     *
     * @param winData the win animator data
     */
    public UACUWinPanelAnimation(IWinAnimatorData winData) {
        super(winData);
    }

    @Override
    public void startAnimation() {
        // The animated check keeps a late close from finishing the section twice or calling
        // runNext again.
        final Runnable onClose = new Runnable() {
            @Override
            public void run() {
                if (animated) {
                    finishAnimation();
                    runNext();
                }
            }
        };

        super.startAnimation();
        // For a win range of 0 no panel is shown; the release is sent and onClose runs
        // synchronously, so the section ends inside this call.
        if (winData.getSpinResult().getWinRange() != 0) {
            Sound ws = SlotGame.soundResolver().getWinSound(winData.getSpinResult().getWinRange());
            winData.getUI().getWinPanel().show(ws, onClose);
            // When the balance should update only after the tickup, the release waits for the
            // tickup's end handler instead of being sent now.
            if (!SlotGame.config().getAnimationsConfig().isUpdateBalanceAfterTickup()) {
                releaseState();
            } else {
                winData.getUI().getWinPanel().addTickupHandler(new AnimationHandler() {
                    @Override
                    public void onEnd() {
                        releaseState();
                    }
                });
            }
        } else {
            releaseState();
            onClose.run();
        }
    }

    protected void releaseState() {
        // Busy is cleared only once the spin is finished and the platform balance is not frozen;
        // otherwise no request is sent.
        if (winData.getUI().isSpinFinished() && !SlotGame.state().isFreezePlatformBalance()) {
            SlotGame.cp().sendGameBusyRequest(false);
        }
    }

    @Override
    public boolean isActive() {
        // Always active; the case with no win to show is handled inside startAnimation.
        return true;
    }
}
