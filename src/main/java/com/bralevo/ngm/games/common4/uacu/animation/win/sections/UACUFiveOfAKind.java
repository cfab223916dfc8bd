/*
 * Lets the player skip the five-of-a-kind section with a click. A full-screen listener is added to
 * the view root once, at construction, and shown only while the animation runs. A click finishes
 * the section and starts the next one.
 */
package com.bralevo.ngm.games.common4.uacu.animation.win.sections;

import com.bralevo.ngm.games.common4.core.ui.FullScreenListener;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.IWinAnimatorData;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.sections.FiveOfAKind;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.ngm.uicore.widget.parents.Pane;
import com.bralevo.utils.concurrent.Handler;

import java.util.List;

public class UACUFiveOfAKind extends FiveOfAKind {

    protected SkipListener skipListener;

    public UACUFiveOfAKind(IWinAnimatorData winData, List<? extends Widget> reels) {
        super(winData, reels);
        // Added once here and then only toggled visible; the cast requires the view root to be a
        // Pane.
        skipListener = new SkipListener();
        ((Pane) winData.getUI().getView().root()).addChildren(skipListener);
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        // Shown after the base start so that clicks are taken only once the animation has begun.
        skipListener.setVisible(true);
    }

    @Override
    protected void finishAnimation() {
        // Hidden before the base finish, so a click cannot trigger a second finish during
        // teardown.
        skipListener.setVisible(false);
        super.finishAnimation();
    }

    protected class SkipListener extends FullScreenListener {

        public SkipListener() {
            // The listener starts hidden and blocks keyboard input; it also reports itself
            // keyboard-trackable.
            setPropagative(false);
            setVisible(false);
            setBlockKeyboard(true);
            addEventHandler(ClickEvent.class, new Handler<ClickEvent>() {
                @Override
                public void handle(ClickEvent ce) {
                    // Calls the enclosing section's finishAnimation and runNext, the same handover
                    // as a normal end.
                    finishAnimation();
                    runNext();
                }
            });
        }

        @Override
        public boolean isKeyboardTrackable() {
            return true;
        }
    }
}
