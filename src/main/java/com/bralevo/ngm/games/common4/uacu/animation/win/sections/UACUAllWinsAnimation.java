/*
 * Adapts the base all-wins section. Scatters are not framed, the section is active whenever the
 * spin has any round win, and shown line numbers are also passed to side buttons when they are a
 * UACUSideButtonsController. Finishing clears those lines again.
 */
package com.bralevo.ngm.games.common4.uacu.animation.win.sections;

import com.bralevo.ngm.games.common4.slot.ui.animation.win.IWinAnimatorData;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.sections.AllWinsAnimation;
import com.bralevo.ngm.games.common4.uacu.ui.controller.UACUSideButtonsController;

public class UACUAllWinsAnimation extends AllWinsAnimation {
    /**
     * Instantiates a new all wins animation section
     *
     * @param winData the win animator data
     */
    public UACUAllWinsAnimation(IWinAnimatorData winData) {
        super(winData);
    }

    @Override
    protected void init() {
        super.init();
        // Set after super.init() so that it replaces whatever default the base class sets.
        framedScatters = false;
    }

    @Override
    public boolean isActive() {
        // Any round win makes the section active, whether or not it is animated or framed.
        return winData.getSpinResult().getRoundWins().size() > 0;
    }
    @Override
    protected void processLines() {
        getLinesController().showLines(lineNumbers);
        // Only the UACU side-button controller accepts the line list; other implementations just
        // get the lines drawn.
        if (winData.getUI().getSideButtons() instanceof UACUSideButtonsController) {
            ((UACUSideButtonsController) winData.getUI().getSideButtons()).setWinLines(lineNumbers);
        }
    }

    @Override
    protected void finishAnimation() {
        // The base teardown runs first, then the side buttons' line list is reset to null.
        super.finishAnimation();
        if (winData.getUI().getSideButtons() instanceof UACUSideButtonsController) {
            ((UACUSideButtonsController) winData.getUI().getSideButtons()).setWinLines(null);
        }
    }

    @Override
    protected int getDuration() {
        return -1;
    }
}
