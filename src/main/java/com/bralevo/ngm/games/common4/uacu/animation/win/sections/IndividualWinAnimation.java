/*
 * Plays the spin's winning combinations one at a time in a repeating cycle. Only wins marked
 * animated or framed take part, and each gets its own symbol animations, line frames, side-button
 * state, line-win panel and WinLineEvent. startAnimation gathers those wins, sets the reels
 * overlay and any highlighters, then runs iterationTask directly for the first win. Each later
 * step comes from a timer on the symbol animator, which runs showNextWinning again: it hides the
 * previous win, shows the current one, advances the index and schedules itself. In autospin the
 * section ends after one pass and hands over with runNext. Otherwise it loops until
 * finishAnimation cancels the timer and undoes every visual change.
 */
package com.bralevo.ngm.games.common4.uacu.animation.win.sections;

import com.bralevo.jmnode.JMNode;
import com.bralevo.jmnode.nodes.JMObject;
import com.bralevo.ngm.games.common4.slot.audio.SlotSound;
import com.bralevo.ngm.games.common4.slot.events.ui.HideWinLineEvent;
import com.bralevo.ngm.games.common4.slot.events.ui.WinLineEvent;
import com.bralevo.ngm.games.common4.slot.model.common.RoundWin;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.model.config.SlotGameConfiguration;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.animation.SymbolAnimator;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.IWinAnimatorData;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.WinAnimationSection;
import com.bralevo.ngm.games.common4.slot.ui.animation.win.sections.AllSymbolsAnimation;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.Line;
import com.bralevo.ngm.games.common4.slot.ui.widgets.winlines.LineWinPanel;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.project.Events;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.project.Widgets;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.utils.timer.Timer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IndividualWinAnimation extends WinAnimationSection {

    private static final String CFG_KEY = "individual_win";

    /**
     * The anonymous subclass reports itself active at all times, so start() can be driven from
     * here whenever the configuration asks for all symbols to be animated.
     */
    protected AllSymbolsAnimation symbolsAnimation;

    /**
     * Filled on each startAnimation and emptied in finishAnimation, so a run never sees wins left
     * over from the previous spin.
     */
    protected List<RoundWin> wins;

    /**
     * Holds one highlighter per winning slot across all wins, built up front only in overlay mode.
     * Later lookups at 298, 308 and 369 use it without a null check. They depend on every key of
     * animatedSymbols being here, which holds because both maps come from the same winning slots
     * under the same overlay setting.
     */
    protected Map<Slot, Widget> highlightedSymbols;
    /**
     * Maps each slot to its running animation widget for the win now shown; it is null between
     * wins and after hidePreviousWin.
     */
    protected Map<Slot, Widget> animatedSymbols;
    /**
     * Slots hidden while the current win is shown; hidePreviousWin shows them again and resets
     * this field to null.
     */
    protected List<Slot> hidden;

    /**
     * Index of the next win to show, from 0 up to wins.size(); reaching the size ends the pass.
     */
    protected int curWinIndex;
    /**
     * Null whenever no timer step is pending, so finishAnimation cancels only a step that has not
     * yet run.
     */
    protected Timer.Handle timerHandler;
    protected Runnable iterationTask;

    protected SlotGameConfiguration.Animations animCfg = SlotGame.config().getAnimationsConfig();

    protected Sound winSound;

    protected LineWinPanel lineWinPanel;

    /**
     * Both flags default to true in init() and can be changed by setup() from the
     * "highlight_symbols" and "framed" keys.
     */
    protected boolean highlightSymbols;

    protected boolean framedSymbols;

    public IndividualWinAnimation(IWinAnimatorData winData) {
        super(winData, CFG_KEY);
        this.wins = new ArrayList<RoundWin>();
        this.highlightedSymbols = new HashMap<Slot, Widget>();
        this.symbolsAnimation = new AllSymbolsAnimation(winData) {

            @Override
            public boolean isActive() {
                return true;
            }

        };
        // Fetched once at construction; it may be null, and every use below checks for that.
        lineWinPanel = winData.getUI().getView().lineWin();
        iterationTask = new Runnable() {
            @Override
            public void run() {
                // The handle is cleared before the step runs, because the timer that fired it is
                // spent; showNextWinning may then store a fresh handle.
                timerHandler = null;
                showNextWinning();
            }
        };
    }

    @Override
    protected void init() {
        super.init();
        framedSymbols = true;
        highlightSymbols = true;
    }

    @Override
    public void setup(JMObject<JMNode> cfg) {
        super.setup(cfg);
        // A missing key leaves the default from init() in place; the default passed to getBoolean
        // is simply the current value.
        if (cfg.contains("framed")) {
            framedSymbols = cfg.getBoolean("framed", framedSymbols);
        }
        if (cfg.contains("highlight_symbols")) {
            highlightSymbols = cfg.getBoolean("highlight_symbols", highlightSymbols);
        }
    }

    @Override
    public boolean isActive() {
        // Skipped only during autospin when regulations skip line toggling, or when no win is
        // animated or framed. For example, autospin with the skip rule off still plays the cycle.
        return (!SlotGame.state().isAutoSpin()
                || !SlotGame.regulations().isSkipLineToggle())
                && hasAnimatedWin();
    }

    protected boolean hasAnimatedWin() {
        for (RoundWin calc : winData.getSpinResult().getRoundWins()) {
            if (calc.isAnimated() || calc.isFramed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void startAnimation() {
        super.startAnimation();
        if (animCfg.getReelsOverlayColor() != null) {
            winData.getUI().setReelsOverlayColor(animCfg.getReelsOverlayColor());
        }
        // Uses the same animated-or-framed filter as hasAnimatedWin, so an active section collects
        // at least one win.
        for (RoundWin calc : winData.getSpinResult().getRoundWins()) {
            if (calc.isAnimated() || calc.isFramed()) {
                wins.add(calc);
            }
        }
        // There are three modes. Animate-all runs every symbol together. Overlay mode builds
        // highlighters for every winning slot of every win up front. Otherwise neither is done.
        if (animCfg.isAnimateAllSymbols()) {
            symbolsAnimation.start();
        } else if (animCfg.getReelsOverlayColor() != null) {
            for (RoundWin calc : wins) {
                highlightSymbols(calc);
            }
            // With highlighting on, the reel symbols under the highlighters are hidden so the
            // highlighters show over the overlay. With it off, the highlighters start hidden and
            // only the current win's are revealed in showCurrentWin.
            if (highlightSymbols) {
                winData.getUI().getReelsController().hideSymbols(highlightedSymbols.keySet());
            } else {
                Widgets.setVisible(false, highlightedSymbols.values());
            }
        }
        curWinIndex = 0;
        winSound = SlotGame.soundResolver().getWinSound(winData.getSpinResult().getWinRange());
        // The first win is shown at once, in this call; only the steps after it wait for the
        // timer.
        iterationTask.run();
    }

    protected void showNextWinning() {
        // A step that runs after the section has stopped returns without rescheduling, which ends
        // the cycle.
        if (!animated) {
            return;
        }
        // With three wins, indexes 0, 1 and 2 are shown; at index 3, autospin finishes and moves
        // to the next section, while otherwise the index wraps to 0 and the cycle repeats.
        if (curWinIndex == wins.size()) {
            if (SlotGame.state().isAutoSpin()) {
                finishAnimation();
                runNext();
                return;
            }
            initNewCycle();
        }

        playToggleSound();

        // The previous win is cleared before the next is shown, so its animations, hidden slots,
        // lines and side-button state never overlap the new one.
        hidePreviousWin();
        showCurrentWin();

        curWinIndex++;
        if (wins.size() > 0) {
            // The next step is scheduled after the configured toggle duration. The handle is kept
            // so that finishAnimation can cancel it.
            timerHandler = winData.getUI().getSymbolAnimator().getTimer().after(getLineToggleDuration(), iterationTask);
        }
    }

    protected void showCurrentWin() {
        RoundWin calcedWin = wins.get(curWinIndex);
        if (!animCfg.isAnimateAllSymbols()) {

            // Per-win animations are skipped in animate-all mode because AllSymbolsAnimation is
            // already running every symbol.
            animatedSymbols = animateWinSymbols(calcedWin);

            hidden = winData.getHiddenSlots(animatedSymbols);

            // With highlighting off, only the current win's highlighters are revealed here,
            // briefly, before the deferred swap below.
            if (animatedSymbols != null && animCfg.getReelsOverlayColor() != null && !highlightSymbols) {
                for (Slot s : animatedSymbols.keySet()) {
                    highlightedSymbols.get(s).setVisible(true);
                }
            }

            // The swap to real symbols happens in a later runLater pass. It reads the
            // animatedSymbols and hidden fields at that moment, so if hidePreviousWin has already
            // set them to null it skips those steps.
            Project.runLater(new Runnable() {
                @Override
                public void run() {
                    if (animatedSymbols != null
                            && animCfg.getReelsOverlayColor() != null) {
                        for (Slot s : animatedSymbols.keySet()) {
                            highlightedSymbols.get(s).setVisible(false);
                        }
                        winData.getUI().getReelsController().showSymbols(animatedSymbols.keySet());
                    }

                    if (hidden != null) {
                        winData.getUI().getReelsController().hideSymbols(hidden);
                    }
                }
            });
        }
        // Side buttons reflect only line wins; other win types use no line number here.
        if (calcedWin.getType() == RoundWin.Type.LINE) {
            winData.getUI().getSideButtons().showWinState(calcedWin.getLineNumber());
        }
        // Frames are drawn only when framing is enabled and the win has frames; a line number with
        // no matching Line is skipped.
        if (framedSymbols && winData.getWinFrames().containsKey(calcedWin)) {
            Line line = winData.getUI().getLinesController().getLine(calcedWin.getLineNumber());
            if (line != null) {
                line.setFrames(winData.getWinFrames().get(calcedWin));
                line.setNoWinFrames(winData.getNoWinFrames().get(calcedWin));
                line.setVisible(true);
            }
        }
        // The panel is shown only for wins that list winning slots; it is hidden once in
        // finishAnimation.
        if (lineWinPanel != null && calcedWin.getWinningSlots() != null && !calcedWin.getWinningSlots().isEmpty()) {
            lineWinPanel.show(winData, calcedWin);
        }
        Events.fire(new WinLineEvent(calcedWin));
    }

    /**
     * Collects only slots that have a win animation, skipping any without one, and starts all of
     * them in one call; the returned map becomes animatedSymbols.
     */
    protected Map<Slot, Widget> animateWinSymbols(RoundWin calc) {
        Map<Slot, Widget> anims = new HashMap<Slot, Widget>();
        for (Slot s : calc.getWinningSlots()) {
            Widget w = winData.getWinAnimations().get(s);
            if (w != null) {
                anims.put(s, w);
            }
        }
        SymbolAnimator.startAnimations(anims.values());
        return anims;
    }

    protected void highlightSymbols(RoundWin calc) {
        for (Slot s : calc.getWinningSlots()) {
            // A slot shared by two wins, for example one symbol on two paylines, gets a single
            // highlighter; later wins reuse it.
            if (highlightedSymbols.get(s) != null) {
                continue;
            }
            Widget highlighter = winData.getUI().getSymbolAnimator().getSymbolHighlighting(s);
            winData.getUI().getSymbolAnimator().getSpritePlacePanel(s).addChildren(highlighter);
            highlightedSymbols.put(s, highlighter);
        }
    }

    /**
     * Undoes showCurrentWin. It shows the hidden slots again and stops the animations, and in
     * highlight mode it shows the highlighters again and hides their reel symbols, returning to
     * the all-highlighted starting state. It also clears lines and side buttons.
     */
    protected void hidePreviousWin() {
        if (hidden != null) {
            winData.getUI().getReelsController().showSymbols(hidden);
            hidden = null;
        }

        if (animatedSymbols != null) {
            SymbolAnimator.stopAnimations(animatedSymbols.values());
            if (animCfg.getReelsOverlayColor() != null && highlightSymbols) {
                for (Slot s : animatedSymbols.keySet()) {
                    highlightedSymbols.get(s).setVisible(true);
                }
                winData.getUI().getReelsController().hideSymbols(animatedSymbols.keySet());
            }
            animatedSymbols = null;
        }
        winData.getUI().getLinesController().clear();
        winData.getUI().getSideButtons().clear();
    }

    protected void playToggleSound() {
        // With a single win there is nothing to toggle between, so the tick sound plays only for
        // two or more wins.
        if ((wins.size() > 1 && getLineToggleSound() != null)) {
            getLineToggleSound().play();
        }
    }

    /**
     * Called when a pass ends outside autospin; it restarts the cycle at the first win.
     */
    protected void initNewCycle() {
        curWinIndex = 0;
    }

    protected Sound getLineToggleSound() {
        return SlotSound.Tick;
    }

    protected int getLineToggleDuration() {
        return animCfg.getLineToggleDuration();
    }

    /**
     * The pending timer is cancelled first so that no step runs during teardown. Next come the
     * sound, the current win, highlighters and overlay, and the superclass finish runs last.
     */
    @Override
    protected void finishAnimation() {
        if (timerHandler != null) {
            timerHandler.cancel();
            timerHandler = null;
        }
        Sound ts = getLineToggleSound();
        if (ts != null) {
            ts.stop();
        }
        hidePreviousWin();
        if (animCfg.isAnimateAllSymbols()) {
            symbolsAnimation.stop();
        }
        Events.fire(HideWinLineEvent.getInstance());
        wins.clear();
        if (lineWinPanel != null) {
            lineWinPanel.hide();
        }
        // Highlighters are detached from their parents, not just hidden, and the map is emptied so
        // the next spin builds new ones.
        for (Widget highlighter : highlightedSymbols.values()) {
            highlighter.removeFromParent();
        }
        highlightedSymbols.clear();
        winData.getUI().getReelsController().showAllSymbols();
        if (animCfg.getReelsOverlayColor() != null) {
            winData.getUI().setReelsOverlayColor(null);
        }
        super.finishAnimation();
    }

}
