package com.bralevo.ngm.games.common4.slot.ui.animation.win;

import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.sections.AllWinsAnimation;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.sections.FeatureSymbolAnimation;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.sections.FiveOfAKind;
import com.bralevo.ngm.games.common4.slot.ui.widgets.AbstractWinPanel;
import com.bralevo.ngm.uicore.media.Sound;

/**
 * The slot's win presentation: the won feature's symbols, five of a kind, the win panel's
 * tick-up, then all wins (lines, frames and symbols) at once.
 */
public class WinAnimator extends AbstractWinAnimator {

    @Override
    protected AnimationSection createSections(final IWinAnimatorData winData) {
        // the won feature's symbols go on with their sound once both have ended
        AnimationSection first = new FeatureSymbolAnimation(winData) {
            @Override
            public void startAnimation() {
                super.startAnimation();
                // The feature's sound starts after the symbols' animation has started.
                playSound();
            }
        };
        // Fixed order: feature symbols, then five of a kind, then the win panel, then all wins,
        // then the callback section added by init.
        first.next(new FiveOfAKind(winData, winData.getUI().getView().fiveOAKAnimations()))
                .next(new WinPanelSection(winData))
                .next(new AllWinsAnimation(winData) {
                    @Override
                    public boolean isActive() {
                        // Active only when the round has wins, so a spin without any goes straight
                        // to the callback section.
                        return !winData.getSpinResult().getRoundWins().isEmpty();
                    }
                });
        return first;
    }

    /**
     * Shows the win panel with its tick-up and win sound, when the spin won and the view has one.
     */
    public static class WinPanelSection extends WinAnimationSection {

        public WinPanelSection(IWinAnimatorData winData) {
            super(winData);
        }

        @Override
        public boolean isActive() {
            return winData.getSpinResult().getTotalWin() > 0 && winData.getUI().getWinPanel() != null;
        }

        @Override
        protected void startAnimation() {
            super.startAnimation();
            AbstractWinPanel panel = winData.getUI().getWinPanel();
            // The win sound is chosen by the spin result's win range.
            Sound sound = SlotGame.soundResolver().getWinSound(winData.getSpinResult().getWinRange());
            panel.show(sound, new Runnable() {
                @Override
                public void run() {
                    // The panel may call back after this section was stopped; animated is false
                    // then, and the chain does not go on.
                    if (animated) {
                        finishAnimation();
                        runNext();
                    }
                }
            });
        }
    }
}
