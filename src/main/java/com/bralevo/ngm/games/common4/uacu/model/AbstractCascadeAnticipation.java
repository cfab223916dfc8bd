/*
 * Base for cascade anticipation. It keeps one flag per reel, collects the anticipation widgets
 * from the view, and registers spin start and finish handlers that call overridable hooks.
 * Subclasses fill the flags, and isAvailable reports whether any flag is set. The start and stop
 * methods drive the shared anticipation sound and the per-reel widget animations.
 */
package com.bralevo.ngm.games.common4.uacu.model;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.slot.events.ui.SpinFinished;
import com.bralevo.ngm.games.common4.slot.events.ui.SpinStarted;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.IUserInterface;
import com.bralevo.ngm.games.common4.slot.ui.animation.SymbolAnimator;
import com.bralevo.ngm.games.common4.uacu.audio.UACUSounds;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.utils.concurrent.Handler;

import java.util.List;

public abstract class AbstractCascadeAnticipation implements ICascadeAnticipation {

    /**
     * Group name used to look up the anticipation widgets. Their position in the lookup result is
     * the reel index used by the per-reel start and stop methods.
     */
    public static final String CASCADE_ANTICIPATION_GROUP = "@cascade_anticipation";

    protected IUserInterface ui;
    protected boolean[] anticipation;
    protected List<Widget> animations;

    public AbstractCascadeAnticipation(IUserInterface ui) {
        this.ui = ui;

        // Sized by the length of the reel symbols matrix when one is configured, otherwise by the
        // display width; every flag starts false.
        anticipation = new boolean[(SlotGame.config().getReelSymbolsMatrix() != null) ? SlotGame.config().getReelSymbolsMatrix().length : SlotGame.config().getDisplayWidth()];
        // Looked up once at construction, so widgets added to the view later are not included.
        animations = ui.getView().root().lookupAll(CASCADE_ANTICIPATION_GROUP);

        GameContext.addDisposableHandler(SpinStarted.class, new Handler<SpinStarted>() {
            @Override
            public void handle(SpinStarted event) {
                spinStarted();
            }
        });

        GameContext.addDisposableHandler(SpinFinished.class, new Handler<SpinFinished>() {
            @Override
            public void handle(SpinFinished event) {
                spinFinished();
            }
        });

    }

    @Override
    public boolean[] getReelsAnticipation() {
        // Returns the field itself, so a caller writing into the array changes what isAvailable
        // sees.
        return anticipation;
    }

    @Override
    public boolean isAvailable() {
        for (boolean a : getReelsAnticipation()) {
            if (a) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void startAnticipation() {
        UACUSounds.CASCADE_ANTICIPATION.play();
    }

    @Override
    public void stopAnticipation() {
        UACUSounds.CASCADE_ANTICIPATION.stop();
        SymbolAnimator.stopAnimations(animations);
    }

    @Override
    public void startAnticipation(int reel) {
        // The reel index must be below the number of widgets found in the group.
        SymbolAnimator.startAnimations(animations.get(reel));
    }

    @Override
    public void stopAnticipation(int reel) {
        SymbolAnimator.stopAnimations(animations.get(reel));
    }

    /**
     * Hook run on each SpinFinished event; it does nothing by default.
     */
    protected void spinFinished() {
    }

    protected void spinStarted() {
    }

}
