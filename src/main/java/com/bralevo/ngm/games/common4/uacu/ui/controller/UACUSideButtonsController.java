package com.bralevo.ngm.games.common4.uacu.ui.controller;

import com.bralevo.ngm.games.common4.core.ui.animation.ImpatientSequence;
import com.bralevo.ngm.games.common4.slot.ui.controller.ILinesController;
import com.bralevo.ngm.games.common4.slot.ui.controller.SideButtonsController;
import com.bralevo.ngm.games.common4.slot.ui.widgets.sidebuttons.AbstractSideButton;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.project.Resources;

import java.util.ArrayList;
import java.util.List;

public class UACUSideButtonsController extends SideButtonsController {

    /**
     * Null until setWinLines is called; while null, only the WIN button state keeps a line drawn.
     */
    protected List<Integer> winLines;

    public UACUSideButtonsController() {
    }

    public UACUSideButtonsController(ILinesController lines, List<AbstractSideButton> sideButtons) {
        super(lines, sideButtons);
    }

    public void setWinLines(List<Integer> winLines) {
        this.winLines = winLines;
    }

    protected boolean isLineVisible(AbstractSideButton oldSideButton) {
        return oldSideButton.isStateVisible(AbstractSideButton.State.WIN) || (winLines != null && winLines.contains(oldSideButton.getLineNumber()));
    }

    @Override
    protected void highlightLine(AbstractSideButton oldSideButton, AbstractSideButton cSideButton) {
        // Without this check, moving the highlight off a winning line would erase that win line.
        if (oldSideButton != null && !isLineVisible(oldSideButton)) {
            lines.getLine(oldSideButton.getLineNumber()).setVisible(false);
        }
        if (cSideButton != null) {
            lines.getLine(cSideButton.getLineNumber()).setVisible(true);
        }
    }

    @Override
    public void clear() {
        super.clear();
        // The superclass clear may hide lines, so the line under the current highlight is shown
        // again, but only if its button is enabled.
        if (highlightListener != null && highlightListener.getCurrent() != null) {
            lines.getLine(highlightListener.getCurrent().getLineNumber()).setVisible(
                    !highlightListener.getCurrent().isDisabled());
        }
    }

    @Override
    protected void animateSelect(final int linesAmount) {
        currentAnimation.stop();

        // For example, linesAmount 3 gives [1, 2, 3]; zero or a negative value gives an empty
        // list, so no button gets win state.
        final List<Integer> buttons = new ArrayList<>();
        for (int i = 1; i <= linesAmount; i++) {
            buttons.add(i);
        }

        Animation showAction = new ImpatientSequence(new Animation.Action() {

            @Override
            public void run() {
                lines.hideLines();
                lines.showLines(1, linesAmount);
                showWinState(buttons);
            }
        }, Resources.getAnimation("uacu-winlines.show").createAnimation(lines.getLinesRegion()),

                new Animation.Action() {
                    @Override
                    public void run() {
                        hideWinState(buttons);
                    }
                }, Resources.getAnimation("uacu-winlines.hide").createAnimation(lines.getLinesRegion()));
        showAction.setAnimationHandler(new AnimationHandler() {
            @Override
            public void onEnd() {
                lines.hideLines();
                // The animations run on the lines region, so its opacity is reset to 1 to keep
                // later highlights visible.
                lines.getLinesRegion().setOpacity(1.f);
                hideWinState(buttons);
                if (getConfig().isHighlightLines()) {
                    highlightLine(null, highlightListener.getCurrent());
                }
            }
        });
        // Stored so that the stop call at the start of the next animateSelect can interrupt this
        // pass.
        currentAnimation = showAction;
        currentAnimation.start();
    }

}
