/*
 * Shows a spin's win through a value label and a tick-up label, which may be the same widget. An
 * inner Animator plays the SHOW, HIDE, FAST_SHOW and CANCEL animations of the current win level.
 * show registers the caller's callback and starts animateWin; when that finishes, it marks the
 * panel shown, writes startWin + totalWin, then calls startDeferredSpin() and canSpin().
 * startDeferredSpin(callback) records a spin request, cancels the panel animation, and proceeds at
 * once only if the panel is already shown. Cascade reels stopping, a new spin result with a
 * positive startWin, and hide each stop or finish the win display.
 */
package com.bralevo.ngm.games.common4.uacu.ui.widgets;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.events.UpdateBalanceEvent;
import com.bralevo.ngm.games.common4.core.model.IWinRangeResolver;
import com.bralevo.ngm.games.common4.core.model.state.GameMode;
import com.bralevo.ngm.games.common4.core.ui.animation.ImpatientGroup;
import com.bralevo.ngm.games.common4.core.ui.animation.NestedSequence;
import com.bralevo.ngm.games.common4.core.utils.WidgetUtils;
import com.bralevo.ngm.games.common4.slot.model.common.ISpinResult;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.widgets.AbstractWinPanel;
import com.bralevo.ngm.games.common4.slot.ui.widgets.MultilevelWinPanel;
import com.bralevo.ngm.games.common4.uacu.events.ui.CascadeReelsStopped;
import com.bralevo.ngm.games.common4.uacu.model.config.UACUWinRangeResolver;
import com.bralevo.ngm.games.common4.uacu.ui.animation.CancelableSequence;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.project.Events;
import com.bralevo.ngm.uicore.widget.controls.Labeled;
import com.bralevo.utils.concurrent.Handler;

import java.util.HashMap;
import java.util.Map;

public class UACUWinPanel extends MultilevelWinPanel {

    /**
     * Null until init runs; createAnimator can be overridden to supply another Animator.
     */
    protected Animator animator;

    protected Labeled winLabel;
    protected Labeled winTickup;

    public UACUWinPanel() {
        // The win level for an amount comes straight from the engine's win range lookup.
        winLevelResolver = new IWinRangeResolver() {
            @Override
            public Integer getWinRange(long win) {
                return SlotGame.engine().getWinRange(win);
            }
        };
    }

    @Override
    protected void init() {
        super.init();
        animator = createAnimator();
        winLabel = (Labeled) lookup(Key.WIN_VALUE);

        winTickup = (Labeled) lookup(Key.WIN_TICKUP);
        // With no tick-up widget, both setWin paths write to the same label.
        if (winTickup == null) {
            winTickup = winLabel;
        }

        // Finish win display when the cascade reels stop
        GameContext.addDisposableHandler(CascadeReelsStopped.class, new Handler<CascadeReelsStopped>() {
            @Override
            public void handle(CascadeReelsStopped event) {
                spinFinished();
            }
        });
    }

    public Labeled getWinLabel() {
        return winLabel;
    }

    public Labeled getTickupLabel() {
        return winTickup;
    }

    @Override
    public void setWin(long win) {
        // The tick-up label shows only the part above startWin; for example, startWin 500 and win
        // 1200 display 700.
        setWin(win - startWin, getTickupLabel());
    }

    protected void setWin(long win, Labeled winLabelValue) {
        if (winLabelValue != null) {
            // A core WinLabel formats the amount itself, using the panel's monospace setting; any
            // other Labeled gets text formatted by SlotGame.
            if (winLabelValue instanceof com.bralevo.ngm.games.common4.core.ui.widgets.WinLabel) {
                com.bralevo.ngm.games.common4.core.ui.widgets.WinLabel label = ((com.bralevo.ngm.games.common4.core.ui.widgets.WinLabel) winLabelValue);
                label.setMonospace(isMonospace());
                label.setWin(win);
            } else {
                winLabelValue.setText(SlotGame.formatAmount(win));
            }
        }
    }

    @Override
    public void startDeferredSpin(final Runnable callback) {
        // A second request while one is pending only replaces the callback, without cancelling
        // again.
        if (deferredSpin != null) {
            deferredSpin = callback;
            return;
        }
        deferredSpin = callback;
        // An unshown win with no panel animation running is shown first, with no sound and
        // duration 0, so there is something for cancel to act on.
        if (totalWin > 0 && !winPanelShown && !animator.winPanel.isAnimating()) {
            show(null, 0, null, false);
        }
        animator.cancel();
        // If the panel is not yet shown, startDeferredSpin() runs later from show's completion
        // action.
        if (winPanelShown) {
            startDeferredSpin();
        }
    }

    @Override
    public void show(Sound sound, int duration, final Runnable callback, final boolean isCumulativeMode) {
        if (callback != null) {
            canSpinHandlers.add(callback);
        }

        // The amount is captured now, so later totalWin changes do not alter what the completion
        // writes; for example, startWin 200 and totalWin 300 give 500.
        final long win = startWin + totalWin;

        animator.animateWin(duration, new Runnable() {
            @Override
            public void run() {
                winPanelShown = true;
                updateWin(win, true);
                startDeferredSpin();
                canSpin();
            }
        });
        playWinSound(sound);

        // The balance is updated at once unless the animations config defers it until after the
        // tick-up.
        if (!SlotGame.config().getAnimationsConfig().isUpdateBalanceAfterTickup()) {
            Events.fire(new UpdateBalanceEvent());
        }
    }

    protected void updateWin() {
        updateWin(startWin + totalWin, true);
    }

    /**
     * force only makes the label visible; the amount is written either way.
     */
    protected void updateWin(long amount, boolean force) {
        if (force) {
            getWinLabel().setVisible(true);
        }
        setWin(amount, getWinLabel());
    }

    protected void updateStartWin() {
        getWinLabel().setVisible(true);
        setWin(startWin, getWinLabel());
    }

    protected void hideWin() {
        animator.hideWinAction().run();
    }

    @Override
    public void hideAfterPause() {
        // Acts only while the panel is unshown: it requests a spin with an empty callback, stops
        // the CANCEL animation and removes the end handler set by cancel, so that handler's hide
        // action will not run.
        if (!isWinPanelShown()) {
            startDeferredSpin(EMPTY_CALLBACK);
            animator.stop(SlotGameConfiguration.WinLevel.Animation.CANCEL);
            animator.winPanel.setAnimationHandler(null);
        }
    }

    @Override
    public void hide() {
        if (!winPanelShown) {
            // The balance event fires only on the first switch to shown.
            Events.fire(new UpdateBalanceEvent());
        }
        winPanelShown = true;
        animator.stopWin();
        hideWin();

        // Cleared so callbacks queued by show are dropped before the deferred spin starts.
        canSpinHandlers.clear();
        startDeferredSpin();
    }

    @Override
    public boolean skip() {
        // Returns true only while the tick-up is running, which tells the caller the skip was
        // handled.
        if (animator.winTickup.isAnimating()) {
            animator.skip();
            return true;
        }
        return false;
    }

    @Override
    public int getTickupDuration(Sound sound) {
        // The sound is ignored; the duration depends only on totalWin, and the engine's resolver
        // must be a UACUWinRangeResolver or the cast throws.
        return ((UACUWinRangeResolver) SlotGame.engine().getWinRangeResolver()).getWinDuration(totalWin);
    }

    @Override
    protected void spinFinished() {
        if (animator.winPanel.isAnimating()) {
            animator.stopWin();
        }
        updateWinOnSpinFinish();
    }

    protected void updateWinOnSpinFinish() {
        // With no win this spin, an active cumulative mode still refreshes the win label to
        // startWin + 0.
        if (totalWin == 0) {
            GameMode currMode = SlotGame.state().getCurrentMode();
            if (currMode.isActive() && isCumulativeMode(currMode)) {
                updateWin();
            }
        }
    }

    @Override
    public void setLastSpinResult(ISpinResult spin) {
        super.setLastSpinResult(spin);
        updateWinOnSpinResult();
    }

    protected void updateWinOnSpinResult() {
        // A carried-over win first ends any running panel animation, then puts startWin on the win
        // label.
        if (startWin > 0) {
            spinFinished();
            updateStartWin();
        }
    }

    protected Animator createAnimator() {
        return new Animator();
    }

    @Override
    public boolean isActive() {
        // Always false, whatever the panel's state.
        return false;
    }

    public class Animator extends AbstractWinPanel.BaseAnimator {

        /**
         * Holds the latest animation per key; each create overwrites the entry, so stop(key) only
         * reaches the most recent one.
         */
        protected Map<SlotGameConfiguration.WinLevel.Animation, Animation> cache = new HashMap<>();

        /**
         * A placeholder so winToggle and winTickup can be stopped before any real animation has
         * been built.
         */
        final public Animation NOOP = new Animation.Noop();
        public Animation winToggle = NOOP;
        public Animation.Sequence winPanel = new Animation.Sequence();
        public Animation winTickup = NOOP;

        public Animator() {
            super();
        }

        protected Animation create(final SlotGameConfiguration.WinLevel.Animation key, SlotGameConfiguration.WinLevel level) {
            Animation value;
            TweenAnimation campaign = level.getAnimation(key);
            // A level with no animation for this key is wrapped around NOOP, so callers always get
            // a stoppable animation.
            value = new CancelableSequence(campaign != null ? campaign.createAnimation(UACUWinPanel.this) : NOOP);
            cache.put(key, value);
            return value;
        }

        protected void stop(SlotGameConfiguration.WinLevel.Animation key) {
            Animation a = cache.get(key);
            if (a != null) {
                a.stop();
            }
        }

        public void animateWin(int duration, Runnable callback) {
            // This uses winRange - 1, so winRange is expected to be at least 1 here; for example,
            // winRange 2 selects level index 1.
            final SlotGameConfiguration.WinLevel level = lvlConfig(winRange - 1);

            winPanel.stop();
            // The panel is made visible and SHOW runs alongside the tick-up, and SHOW is stopped
            // once the tick-up ends. The level is then reset to 0, HIDE and FAST_SHOW follow, and
            // the callback runs last.
            winPanel = new NestedSequence(
                    new Animation.Group(
                            new Animation.Action() {
                                @Override
                                public void run() {
                                    UACUWinPanel.this.setVisible(true);
                                }
                            },
                            create(SlotGameConfiguration.WinLevel.Animation.SHOW, level),
                            new Animation.Sequence(
                                    getIncreaseWin(duration),
                                    new Animation.Action() {
                                        @Override
                                        public void run() {
                                            Animator.this.stop(SlotGameConfiguration.WinLevel.Animation.SHOW);
                                        }
                                    })
                    ),
                    new SetLevel(0),
                    create(SlotGameConfiguration.WinLevel.Animation.HIDE, level),
                    create(SlotGameConfiguration.WinLevel.Animation.FAST_SHOW, level),
                    new Animation.Action(callback)
            );

            // The previous toggle is stopped first, so only one panel sequence and level update
            // run at a time.
            winToggle.stop();
            winToggle = new ImpatientGroup(winPanel, getLevelUpdate(level));
            winToggle.start();
            WidgetUtils.interruptInteractions();
        }

        public Runnable hideWinAction() {
            // Both flags are read when the Runnable is created, not when it runs.
            final boolean storeCumulativeMode = isCumulativeMode();
            final boolean beforeFeature = SlotGame.state().isBeforeFeature();
            return new Runnable() {
                @Override
                public void run() {
                    // Non-cumulative mode hides the panel and its label. Cumulative mode before a
                    // feature keeps the panel but hides the label, and any other cumulative state
                    // changes nothing.
                    if (!storeCumulativeMode) {
                        setVisible(false);
                        getWinLabel().setVisible(false);
                        //For Cumulative Feature style logic
                    } else if (beforeFeature) {
                        setVisible(true);
                        getWinLabel().setVisible(false);
                    }
                }
            };
        }

        public void cancel() {
            // A running toggle keeps its sequence but stops the tick-up, SHOW and HIDE; otherwise
            // a fresh empty sequence is built and started so CANCEL has somewhere to be appended.
            if (winToggle.isAnimating()) {
                winTickup.stop();
                stop(SlotGameConfiguration.WinLevel.Animation.SHOW);
                stop(SlotGameConfiguration.WinLevel.Animation.HIDE);
            } else {
                winPanel = new NestedSequence();
                winToggle = new ImpatientGroup(winPanel);
                winToggle.start();
            }
            if (!isCumulativeMode()) {
                winPanel.add(
                        create(SlotGameConfiguration.WinLevel.Animation.CANCEL,
                                lvlConfig(winRange == 0 ? 0 : winRange - 1)
                        )
                );
            }
            final Runnable callback = hideWinAction();
            // This replaces any earlier end handler on winPanel.
            winPanel.setAnimationHandler(new AnimationHandler() {
                @Override
                public void onEnd() {
                    callback.run();
                }
            });
        }

        public void skip() {
            // Only the tick-up and SHOW stop; the rest of the panel sequence is left as it is.
            winTickup.stop();
            stop(SlotGameConfiguration.WinLevel.Animation.SHOW);
        }

        public void stopWin() {
            winTickup.stop();
            winPanel.stop();
            winToggle.stop();
            // The level is reset after every animation is stopped.
            setLevel(0);
        }

        protected Animation getIncreaseWin(int duration) {
            // Stored in winTickup so that skip, cancel and stopWin can stop it; the resolver
            // chooses the interpolation from totalWin and the duration.
            winTickup = getTickup(duration,
                            ((UACUWinRangeResolver) SlotGame.engine().getWinRangeResolver()).getTickupInterpolator(totalWin, duration));
            return winTickup;

        }
    }

    protected interface Key {
        String WIN_VALUE = "win.value";
        String WIN_TICKUP = "win.tickup";
    }
}
