/*
 * Drives a slot win panel that ticks a win amount up on a label and moves the panel through tween
 * animations chosen per win level. Each show call builds one sequence: a tick-up (or a plain
 * delay), the level's toggle animation, the level's final-state animation, then an action that
 * hides, schedules a timed hide, or releases the waiting spin handlers. startDeferredSpin is the
 * entry point for a new spin request: it shows the automatic tick-up, cuts it short, or hides the
 * panel and runs the held spin. The inner Animator picks the tween type from the flags active and
 * cumulative mode, and records it in lastType, which hideAndSpin and getShow read later to decide
 * how to undo it.
 */
package com.bralevo.ngm.games.common4.slot.ui.widgets;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.core.events.UpdateBalanceEvent;
import com.bralevo.ngm.games.common4.core.ui.animation.NestedGroup;
import com.bralevo.ngm.games.common4.core.ui.animation.NestedSequence;
import com.bralevo.ngm.games.common4.core.ui.animation.tween.TweenTickup;
import com.bralevo.ngm.games.common4.core.utils.AnimationUtils;
import com.bralevo.ngm.games.common4.core.utils.WidgetUtils;
import com.bralevo.ngm.games.common4.slot.model.common.ISpinResult;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.animation.SymbolAnimator;
import com.bralevo.ngm.uicore.animation.Animation;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.animation.tween.TweenAnimation;
import com.bralevo.ngm.uicore.events.manager.keyboard.Key;
import com.bralevo.ngm.uicore.events.manager.keyboard.Shortcut;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.project.Device;
import com.bralevo.ngm.uicore.project.Events;
import com.bralevo.ngm.uicore.widget.controls.Labeled;

public class TweenWinPanel extends MultilevelWinPanel {

    /**
     * Names of flags set on the panel through setProperty; each is set to TRUE or cleared with
     * null on every show.
     */
    protected static String PROPS_CUMULATIVE_MODE = "cumulative";
    protected static String PROPS_FULL_CYCLE = "full-cycle";

    protected Animator animator;
    protected Labeled winLabel;
    protected Labeled tickupLabel;
    protected String winValueId = "win.value";
    protected String tickupValueId = "tickup.value";
    /**
     * Equals the inverse of activeModBallPresent from the last show call; it selects SHOW/MINIMIZE
     * over FAST_SHOW/CANCEL and gates skip and canSpin on hide.
     */
    protected boolean active;
    /**
     * Starts true, goes false when a show sequence starts, and back to true when that sequence's
     * last action runs.
     */
    protected boolean tickupFinished = true;
    /**
     * When true, the hide tween is appended to the running toggle's sequence instead of running in
     * its own group.
     */
    protected boolean syncHide;

    @Override
    public void setup(JMObject<JMNode> root) {
        // Absent keys keep the default lookup ids and a false sync-hide.
        if (root.contains("lookup-win")) {
            winValueId = root.getString("lookup-win");
        }
        if (root.contains("lookup-tickup")) {
            tickupValueId = root.getString("lookup-tickup");
        }
        if (root.contains("sync-hide")) {
            syncHide = root.getBoolean("sync-hide");
        }
        super.setup(root);
    }

    @Override
    protected void init() {
        super.init();
        // The skip listener is made invisible, non-propagating and keyboard-blocking; desktop
        // builds also bind the space key to it.
        if (skipListener != null) {
            skipListener.setPropagative(false);
            skipListener.setVisible(false);
            skipListener.setBlockKeyboard(true);
            if (!Device.isMobile()) {
                skipListener.setShortcut(new Shortcut(Key.SPACE));
            }
        }
        // Built through an overridable factory after super.init, so subclasses can supply their
        // own Animator.
        animator = createAnimator();
    }

    /**
     * Left empty on purpose: tick-ups here are configured through TweenTickup on the labels
     * instead.
     */
    @Override
    protected void initTickup() {
    }

    public Labeled getWinLabel() {
        // Cached after the first lookup; a null result is looked up again on the next call.
        if (winLabel == null) {
            winLabel = (Labeled) WidgetUtils.lookupWidget(this, winValueId);
        }
        return winLabel;
    }

    public Labeled getTickupLabel() {
        if (tickupLabel == null) {
            tickupLabel = (Labeled) WidgetUtils.lookupWidget(this, tickupValueId);
        }
        return tickupLabel;
    }

    @Override
    public void setWin(long amount) {
        Labeled winLabel = getWinLabel();
        if (winLabel != null) {
            // A zero amount blanks the label, and the tick-up range is still reset to run from 0
            // to the amount.
            winLabel.setText(amount == 0 ? "" : winToString(amount));
            TweenTickup.setupTickupFrom(winLabel, 0L, amount);
        }
    }

    @Override
    public void startDeferredSpin(Runnable deferredSpin) {
        // A spin already waiting is only replaced, so a second request starts no further
        // transition.
        if (this.deferredSpin != null) {
            this.deferredSpin = deferredSpin;
            return;
        }
        this.deferredSpin = deferredSpin;
        // The panel has already finished showing: the visible non-cumulative label is hidden, then
        // the spin runs.
        if (winPanelShown) { // next game
            if (getWinLabel() != null && getWinLabel().isVisible(true) && !isCumulativeMode()) {
                animator.hideAndSpin();
            }
            startDeferredSpin();
        } else if (!active) { // display auto-tickup
            show();
        } else if (!tickupFinished) { // skip auto-tickup if possible
            active = false;
            stopWinSound();
            animator.stopWin();
        } else { // hide auto-tickup
            hide();
        }
    }

    /**
     * Zero duration and activeModBallPresent true, so active ends up false and the FAST_SHOW type
     * is used.
     */
    public void show() {
        show(null, 0, null, true);
    }

    /**
     * Non-automatic mode: the win label is not re-ranged, a delay stands in for the tick-up, and
     * canSpin runs at the end.
     */
    public void showTickup(Sound sound, int duration, Runnable onTickupShown) {
        show(sound, duration, onTickupShown, false, false);
    }

    public void showTickup(Sound sound, Runnable onTickupShown) {
        showTickup(sound, getTickupDuration(sound), onTickupShown);
    }

    @Override
    public void show(Sound sound, int showDuration, Runnable finalHandler, boolean activeModBallPresent) {
        show(sound, showDuration, finalHandler, activeModBallPresent, true);
    }

    public void show(Sound sound, int showDuration, Runnable finalHandler, boolean activeModBallPresent, boolean autoTickup) {
        // The handler is queued before the early return, so it is kept even when this call is
        // ignored.
        if (finalHandler != null) {
            canSpinHandlers.add(finalHandler);
        }
        // A second show is ignored while an active panel animation is still playing.
        if (active && animator.winPanel.isAnimating()) {
            return;
        }
        tickupFinished = false;
        active = !activeModBallPresent;
        TweenTickup.setupDuration(getTickupLabel(), showDuration);
        if (autoTickup) {
            // Only the automatic tick-up re-ranges the win label from startWin to totalWin; other
            // callers set the range with setupTickup.
            TweenTickup.setupTickupFrom(getWinLabel(), startWin, totalWin);
        }
        setProperty(PROPS_FULL_CYCLE, autoTickup ? Boolean.TRUE : null);
        setProperty(PROPS_CUMULATIVE_MODE, isCumulativeMode() ? Boolean.TRUE : null);
        animator.winPanel = new Animation.Sequence(
                new Animation.Group(autoTickup ? animator.getIncreaseWin(showDuration) : animator.fakeIncreaseWin(showDuration),
                        animator.getShow(showDuration, false)),
                animator.getFinalState(),
                new Animation.Action() {
                    @Override
                    public void run() {
                        tickupFinished = true;
                        // With a spin waiting the panel hides at once; otherwise a level's hide
                        // starts after that level's pause, e.g. winRange 2 uses lvlConfig(1).
                        // winRange 0 leaves the panel shown.
                        if (autoTickup) {
                            if (deferredSpin != null) {
                                TweenWinPanel.this.hide();
                            } else if (winRange > 0) {
                                SlotGameConfiguration.WinLevel winLevel = lvlConfig(winRange - 1);
                                animator.getHide(winLevel != null ? winLevel.getPause() : 0).start();
                            }
                        } else {
                            canSpin();
                        }
                    }
                });
        // Cleared after the sequence is built, so a later hideAndSpin does not take the fast-hide
        // path and getShow does not cancel a hide.
        if (!autoTickup) {
            animator.lastType = null;
        }
        SymbolAnimator.startImmediately(animator.winPanel);
        // The balance updates as the tick-up starts unless configuration asks for it after the
        // tick-up.
        if (autoTickup && !SlotGame.config().getAnimationsConfig().isUpdateBalanceAfterTickup()) {
            Events.fire(new UpdateBalanceEvent());
        }
        playWinSound(sound, null);
    }

    protected void playWinSound(Sound sound, final Runnable handler) {
        playWinSound(sound);
        if (handler != null) {
            // The handler runs after the tick-up duration derived from the sound, via a delay
            // sequence kept in winDelay.
            animator.winDelay = new Animation.Sequence(new Animation.Delay(getTickupDuration(sound)), new Animation.Action(handler));
            animator.winDelay.start();
        }
    }

    @Override
    public void hide() {
        // The balance event fires here only if neither the panel was shown nor an active panel was
        // running.
        if (!winPanelShown && !active) {
            Events.fire(new UpdateBalanceEvent());
        }
        active = false;
        // Order matters: the tick-up stops, the hide starts, pending spin handlers are dropped
        // without running, and only then does the deferred spin start.
        animator.stopIncreaseWin();
        animator.hideAndSpin();
        winPanelShown = true;
        canSpinHandlers.clear();
        startDeferredSpin();
    }

    @Override
    public boolean skip() {
        // Returns true only when an active tick-up was cut short, telling the caller the skip was
        // used.
        if (active && animator.winIncrease.isAnimating()) {
            stopWinSound();
            animator.stopTickup();
            return true;
        }
        return false;
    }

    @Override
    protected void spinFinished() {
        // Stops any hide still playing once the spin finishes.
        animator.hideAndSpin.stop();
        animator.hideDelay.stop();
    }

    public void setupTickup(long from, long to) {
        TweenTickup.setupTickupFrom(getTickupLabel(), from, to);
    }

    @Override
    public void setLastSpinResult(ISpinResult spinResult) {
        super.setLastSpinResult(spinResult);
        // Presets the tick-up label to count from 0 to the new result's total win.
        setupTickup(0, totalWin);
    }

    @Override
    protected int getWinRange(long win) {
        int range = winLevelResolver.getWinRange(win);
        // A win resolving to range 0 keeps the current level while the panel is visible, e.g.
        // level 2 stays 2.
        return range == 0 && isVisible() ? getLevel() : range;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    protected Animator createAnimator() {
        return new Animator();
    }

    public class Animator extends AbstractWinPanel.WinPanelAnimator {
        /**
         * Sequence from the latest toggle; hideAndSpin may append the hide tween to it when
         * syncHide is set.
         */
        protected Animation.Sequence move = new Animation.Sequence();
        protected Animation clear;
        protected Animation hideAndSpin = NOOP;
        /**
         * Last tween type picked by getToggle or hideAndSpin; null after a non-automatic show.
         */
        protected SlotGameConfiguration.WinLevel.Animation lastType;

        /**
         * Uses the FINAL_STATE tween of level winRange - 1, or NOOP when the level or tween is
         * absent.
         */
        protected Animation getFinalState() {
            Animation finalState = NOOP;
            SlotGameConfiguration.WinLevel winLevel = lvlConfig(winRange - 1);
            if (winLevel != null) {
                TweenAnimation tweenAnimation = winLevel.getAnimation(SlotGameConfiguration.WinLevel.Animation.FINAL_STATE);
                if (tweenAnimation != null) {
                    finalState = tweenAnimation.createAnimation(TweenWinPanel.this);
                }
            }
            return finalState;
        }

        public Animation getShow(int duration, boolean removeBall) {
            // Showing right after a hide first hides the tick-up label's parent, and any running
            // hide is stopped.
            if (lastType == SlotGameConfiguration.WinLevel.Animation.HIDE) {
                cancelHide();
            }
            hideAndSpin.stop();
            return super.getShow(removeBall);
        }

        protected void cancelHide() {
            Labeled tickupLabel = getTickupLabel();
            if (tickupLabel != null) {
                tickupLabel.getParent().setVisible(false);
            }
        }

        public Animation fakeIncreaseWin(int duration) {
            // Replaces the tick-up with a delay of equal length, so skip still finds winIncrease
            // running for that time.
            winIncrease.stop();
            winIncrease = new NestedGroup(new Animation.Delay(duration));
            return winIncrease;
        }

        @Override
        protected Animation getToggle(boolean show, boolean removeBall) {
            // Show: MAXIMIZE for active cumulative panels above level 0, SHOW for other active
            // ones, FAST_SHOW when inactive. Hide: MINIMIZE when active, CANCEL when not.
            SlotGameConfiguration.WinLevel winLevel = lvlConfig(winRange - 1);
            boolean cumulativeWin = isCumulativeMode();
            move = new NestedSequence();
            if (winLevel != null) {
                SlotGameConfiguration.WinLevel.Animation type;
                if (show) {
                    if (active) {
                        if (cumulativeWin && getLevel() > 0) {
                            type = SlotGameConfiguration.WinLevel.Animation.MAXIMIZE;
                        } else {
                            type = SlotGameConfiguration.WinLevel.Animation.SHOW;
                        }
                    } else {
                        type = SlotGameConfiguration.WinLevel.Animation.FAST_SHOW;
                    }
                } else {
                    if (active) {
                        type = SlotGameConfiguration.WinLevel.Animation.MINIMIZE;
                    } else {
                        type = SlotGameConfiguration.WinLevel.Animation.CANCEL;
                    }
                }
                // Recorded even when the level has no tween for the type.
                lastType = type;
                TweenAnimation tweenAnimation = winLevel.getAnimation(type);
                if (tweenAnimation == null) {
                    // Missing FAST_SHOW or MAXIMIZE tweens fall back to SHOW, and a missing CANCEL
                    // falls back to MINIMIZE.
                    if (lastType == SlotGameConfiguration.WinLevel.Animation.FAST_SHOW || lastType == SlotGameConfiguration.WinLevel.Animation.MAXIMIZE) {
                        tweenAnimation = winLevel.getAnimation(SlotGameConfiguration.WinLevel.Animation.SHOW);
                    } else if (lastType == SlotGameConfiguration.WinLevel.Animation.CANCEL) {
                        tweenAnimation = winLevel.getAnimation(SlotGameConfiguration.WinLevel.Animation.MINIMIZE);
                    }
                }
                if (tweenAnimation != null) {
                    move.add(tweenAnimation.createAnimation(TweenWinPanel.this));
                }
            }
            // On hide, the sequence ends with canSpin if still active, while the group in parallel
            // sets level 1 in cumulative mode and 0 otherwise; an active show adds the level
            // update.
            Animation.Group group = new NestedGroup(move);
            if (!show) {
                move.add(new Animation.Action() {
                    @Override
                    public void run() {
                        if (active) {
                            canSpin();
                        }
                    }
                });
                group.add(new SetLevel(cumulativeWin ? 1 : 0));
            } else if (active) {
                group.add(getLevelUpdate(winLevel));
            }
            return group;
        }

        protected void hideAndSpin() {
            // Repeated calls are ignored while the hide is still playing.
            if (hideAndSpin.isAnimating()) {
                return;
            }
            SlotGameConfiguration.WinLevel winLevel = lvlConfig(winRange - 1);
            final boolean cumulativeWin = isCumulativeMode();
            // Fast hide applies when the last toggle was any show type.
            boolean fastHide = lastType == SlotGameConfiguration.WinLevel.Animation.SHOW || lastType == SlotGameConfiguration.WinLevel.Animation.FAST_SHOW || lastType == SlotGameConfiguration.WinLevel.Animation.MAXIMIZE;
            Animation hide = NOOP;
            if (winLevel != null) {
                // Cumulative mode gets no HIDE tween; the CLEAR tween is kept for clearWin.
                if (!cumulativeWin) {
                    TweenAnimation tweenAnimation = winLevel.getAnimation(SlotGameConfiguration.WinLevel.Animation.HIDE);
                    if (tweenAnimation != null) {
                        hide = tweenAnimation.createAnimation(TweenWinPanel.this);
                    }
                }
                TweenAnimation tweenAnimation = winLevel.getAnimation(SlotGameConfiguration.WinLevel.Animation.CLEAR);
                if (tweenAnimation != null) {
                    clear = tweenAnimation.createAnimation(TweenWinPanel.this);
                }
            }
            Animation.Group winHide;
            // A fast hide uses the base hide group; otherwise, with syncHide, it joins the running
            // toggle group, else a new empty group.
            if (fastHide) {
                winHide = (Animation.Group) getHide();
            } else {
                winHide = syncHide && winToggle.isAnimating() ? (Animation.Group) winToggle : new NestedGroup();
            }
            // With syncHide the hide tween is queued after the toggle's tween in move rather than
            // played in parallel.
            if (syncHide && (fastHide || winToggle.isAnimating())) {
                move.add(hide);
            } else {
                winHide.add(hide);
            }
            lastType = SlotGameConfiguration.WinLevel.Animation.HIDE;
            hideAndSpin = winHide;
            // When the hide ends, non-cumulative panels drop to level 0 and the stored clear
            // animation plays.
            winHide.setAnimationHandler(new AnimationHandler() {
                @Override
                public void onEnd() {
                    if (!cumulativeWin) {
                        setLevel(0);
                    }
                    clearWin();
                }
            });
            // The reused toggle group may already be running, so it is started only when idle.
            if (!hideAndSpin.isAnimating()) {
                hideAndSpin.start();
            }
        }

        protected void clearWin() {
            // The clear animation plays at most once per hide, then is dropped.
            if (clear != null) {
                AnimationUtils.startImmediately(clear);
                clear = null;
            }
        }
    }
}
