/*
 * Handles quick-stop requests on reels while anticipation may be running, and ties anticipation
 * symbol animations to reel stops. forceStopReels walks reels in stop order: reels that have
 * already stopped drop their anticipations, a run of spinning reels up to the next one that still
 * anticipates is quick-stopped, and later reels are stopped with accumulated delays.
 * processAnticipation disables the controller for a configured timeout when an anticipation begins
 * without an earlier flagged reel. When the sync setting is on, checkStopAnimations and
 * skipAnticipation stop a symbol's animation once no later reel carries that symbol's
 * anticipation.
 */
package com.bralevo.ngm.games.common4.uacu.ui.controller;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.ui.animation.DelayedHandler;
import com.bralevo.ngm.games.common4.core.utils.DisposableWidgetHandler;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.animation.SymbolAnimator;
import com.bralevo.ngm.games.common4.slot.ui.controller.ReelsController;
import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.AbstractReel;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.ReelQuickStopEvent;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.ReelWidget;
import com.bralevo.ngm.games.common4.uacu.model.config.UACUConfiguration;
import com.bralevo.ngm.games.common4.uacu.ui.animation.UACUSymbolAnimator;
import com.bralevo.ngm.uicore.animation.events.AnimationEvent;
import com.bralevo.ngm.uicore.events.Event;
import com.bralevo.ngm.uicore.project.Project;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class UACUReelsController extends ReelsController {

    public UACUReelsController() {
    }

    public UACUReelsController(IBaseMainView view, SymbolAnimator symbolAnimator) {
        super(view, symbolAnimator);
    }

    @Override
    public void forceStopReels(final List<Integer> stops) {
        // A request while no reel spins does nothing.
        if (!isReelsSpinning()) return;
        // Without anticipation, every reel quick-stops at once.
        if (!anticipation.isAvailable()) {
            _forceStopReels(stops);
            return;
        }
        int firstRemainder = 0;
        int skippedReelsCount = 0;
        // Walks stop order past reels already stopped or in END_TILT, halting at the first one
        // still spinning. Any symbol whose anticipation includes an unlocked stopped reel is
        // dropped entirely.
        for (; firstRemainder < reels.size(); firstRemainder++) {
            int stopIndex = getReelStopIndex(firstRemainder);
            AbstractReel reel = reels.get(stopIndex);
            if (reel.isSpinning() && (!(reel instanceof ReelWidget) || ((ReelWidget) reel).getState() != ReelWidget.State.END_TILT)) {
                break;
            }
            if (!lockedReels.contains(stopIndex)) {
                for (Map.Entry<Integer, boolean[]> entry : anticipation.getAnticipations().entrySet()) {
                    if (entry.getValue() != null && entry.getValue()[stopIndex]) {
                        skipAnticipation(entry.getKey());
                    }
                }
                skippedReelsCount++;
            }
        }
        // Every reel has already finished.
        if (firstRemainder == reels.size()) return;

        List<Integer> lastStopList = new ArrayList<>();
        int reelIndex = firstRemainder;
        loop:
        for (; reelIndex < reels.size(); reelIndex++) {
            int stopIndex = getReelStopIndex(reelIndex);
            if (!lockedReels.contains(stopIndex)) {
                for (Map.Entry<Integer, boolean[]> entry : anticipation.getAnticipations().entrySet()) {
                    if (entry.getValue() != null && entry.getValue()[stopIndex]) {
                        if (reelIndex > firstRemainder) {
                            break loop;
                        }
                        skipAnticipation(entry.getKey());
                    }
                }
                lastStopList.add(stopIndex);
                skippedReelsCount++;
            }
        }
        List<Integer> stopPositions = adaptReelsStops(stops);
        // The run reached the end, so no remaining reel anticipates.
        if (reelIndex == reels.size()) {
            // no later reel waits for an anticipation
            if (GameContext.config(UACUConfiguration.class).isForceReelStopAnimation()) {
                // allowed to stop reels with anticipations
                stopAnticipation();
                // Clears every symbol's flags and the per-reel anticipation flags.
                skipAnticipation();
                stopReelsWithAnimation(lastStopList, stopPositions);
                // Pending reel sounds are cancelled one by one.
                while (!reelSounds.isEmpty()) {
                    reelSounds.remove(0).cancel();
                }
            } else {
                _forceStopReels(stops);
            }
        } else {
            // Input is blocked for the anticipation timeout while the remaining reels stop on
            // schedule.
            disableTemporarily();
            int reelStopDelay = 0;
            stopReelsWithAnimation(lastStopList, stopPositions);
            for (; reelIndex < reels.size(); reelIndex++) {
                int stopIndex = getReelStopIndex(reelIndex);
                if (!lockedReels.contains(stopIndex)) {
                    AbstractReel reel = reels.get(stopIndex);
                    // Delays accumulate. An anticipating reel adds its anticipation time, and any
                    // other reel adds the next-reel delay for the count of reels handled so far;
                    // delays of 300 then 2000 stop the reels at 300 and 2300.
                    reelStopDelay += anticipation.isReelHasAnticipation(stopIndex) ?
                            reel.getRotationConfig().getAnticipationTime() :
                            reel.getRotationConfig().getNextReelStopDelay(skippedReelsCount);
                    reel.stop(stopPositions.get(stopIndex), reelStopDelay, anticipation.isReelHasAnticipation(stopIndex));
                    // With event-based stops, only the first remaining unlocked reel is scheduled
                    // by this call.
                    if (SlotGame.config().getReelsConfig().isEventBasedStop()) {
                        return;
                    }
                    skippedReelsCount++;
                }
            }
        }
    }

    /**
     * Quick-stops every reel by index at its adapted position, locked ones included.
     */
    public void _forceStopReels(final List<Integer> stops) {
        stopAnticipation();
        List<Integer> stopPositions = adaptReelsStops(stops);
        for (int i = 0; i < reels.size(); i++) {
            reels.get(i).quickStop(stopPositions.get(i));
        }
        while (!reelSounds.isEmpty()) {
            reelSounds.remove(0).cancel();
        }
    }

    protected void skipAnticipation(Integer symbol) {
        // The symbol must be a key in the anticipation map; its animation stops only when the sync
        // setting is on.
        Arrays.fill(anticipation.getAnticipations().get(symbol), false);
        if (GameContext.config(UACUConfiguration.class).isSyncReelStopWithAnticipation()) {
            symbolAnimator.stop(symbol);
        }
    }

    protected void skipAnticipation() {
        // Clears flags only; animations are left running.
        for (Integer s : anticipation.getAnticipations().keySet()) {
            Arrays.fill(anticipation.getAnticipations().get(s), false);
        }
        Arrays.fill(anticipation.getReelsAnticipation(), false);
    }

    @Override
    protected void processAnticipation(int reelIndex) {
        super.processAnticipation(reelIndex);
        if (!GameContext.regulations().isSpinStopDisabled()) {
            if (anticipation.isAnticipationStarted(reelIndex, lockedReels)) {
                // The reel's position in the stop sequence.
                int seqIndex = anticipation.getReelSeqIndex(reelIndex);
                if (seqIndex > 0) {
                    // For each symbol, this scans from this position back to 0 for an unlocked
                    // flagged reel. If any symbol has none, the controller is disabled; for
                    // example, seqIndex 2 with a symbol flagged only at position 3 runs i through
                    // 2,1,0,-1.
                    for (boolean[] a : anticipation.getAnticipations().values()) {
                        int i = seqIndex;
                        while (i >= 0) {
                            int ri = anticipation.getReelIndex(i);
                            if (!lockedReels.contains(ri) && a[ri]) {
                                break;
                            }
                            i--;
                        }
                        if (i < 0) {
                            disableTemporarily();
                            return;
                        }
                    }
                } else {
                    disableTemporarily();
                }
            }
        }
    }

    @Override
    protected void stopAnticipation() {
        super.stopAnticipation();
        if (GameContext.config(UACUConfiguration.class).isSyncReelStopWithAnticipation()) {
            symbolAnimator.stop();
        }
    }

    protected void stopReelsWithAnimation(final List<Integer> lastStopList, final List<Integer> stopPositions) {
        // Created only when reel-stop sounds are not scheduled and the force-stop-sound setting is
        // on; every collected reel's handler gets it as its completion callback.
        DelayedHandler delayedHandler = null;
        if (!SlotGame.config().isScheduleReelStopSounds()
                && GameContext.config(UACUConfiguration.class).isForceReelStopSound()) {
            delayedHandler = new DelayedHandler(lastStopList.size() - 1) {
                @Override
                public void onFinish() {
                    playLastStopSound(lastStopList);
                }
            };
        }
        for (int i = 0; i < lastStopList.size(); i++) {
            int lastReel = lastStopList.get(i);
            // The handler is attached before quickStop is called on that reel.
            attachQuickStopHandler(lastReel, delayedHandler);
            reels.get(lastReel).quickStop(stopPositions.get(lastReel));
        }
    }

    protected void playLastStopSound(List<Integer> lastStopList) {
        // Walks from the last collected reel backwards and plays one stop sound, for the first
        // reel with a stop symbol other than -1.
        for (int i = lastStopList.size() - 1; i >= 0; i--) {
            int reelIndex = lastStopList.get(i);
            int symbolId = SlotGame.soundResolver().getReelStopSymbol(reelIndex);
            if (symbolId != -1) {
                playStopSound(reelIndex);
                break;
            }
        }
    }

    protected void attachQuickStopHandler(final int reelIndex, final Runnable onComplete) {
        // A spinning ReelWidget not in END_TILT gets a one-time handler, on ReelQuickStopEvent
        // when end tilt is forced and on AnimationEvent otherwise; other reels complete at once.
        if (reels.get(reelIndex) instanceof ReelWidget) {
            final ReelWidget reel = (ReelWidget) reels.get(reelIndex);
            if (reel.isSpinning() && reel.getState() != ReelWidget.State.END_TILT) {
                new DisposableWidgetHandler<Event>(reel, rotationConfig.isForceEndTilt() ? ReelQuickStopEvent.class : AnimationEvent.class) {
                    @Override
                    public void handle(Event event) {
                        // Calls the parent version directly, so this class's disabling logic is
                        // skipped.
                        UACUReelsController.super.processAnticipation(reelIndex);
                        // Skipped only when reels have stopped and the interrupt-on-stop setting
                        // is on.
                        if (isReelsSpinning() || !SlotGame.config().getAnimationsConfig().isInterruptOnReelsStop()) {
                            playQuickStopAnimation(reelIndex);
                        }
                        if (onComplete != null) {
                            onComplete.run();
                        }
                    }
                };
            } else if (onComplete != null) {
                onComplete.run();
            }
        } else {
            super.processAnticipation(reelIndex);
            if (onComplete != null) {
                onComplete.run();
            }
        }
    }

    @Override
    protected void playStopAnimation(int reelIndex) {
        super.playStopAnimation(reelIndex);
        // After the normal stop animation, checks whether any anticipation animation can end.
        checkStopAnimations(reelIndex);
    }

    protected void playQuickStopAnimation(int reelIndex) {
        // The quick-stop symbol animation needs a UACUSymbolAnimator; the stop check runs either
        // way.
        if (symbolAnimator instanceof UACUSymbolAnimator) {
            ((UACUSymbolAnimator) symbolAnimator).animateSymbolsOnQuickStop(reelIndex);
        }
        checkStopAnimations(reelIndex);
    }

    protected void checkStopAnimations(int reelIndex) {
        // Only active with the sync setting.
        if (!GameContext.config(UACUConfiguration.class).isSyncReelStopWithAnticipation()) return;

        // Counts the sequence positions stopped so far, this reel included. A symbol flagged at an
        // earlier position with no flag at any later one has its animation stopped; with 5 reels,
        // flags at positions 0 and 1 and this reel at 1, j runs to 5.
        int seqIndex = SlotGame.anticipation().getReelSeqIndex(reelIndex) + 1;
        for (Map.Entry<Integer, boolean[]> e : SlotGame.anticipation().getAnticipations().entrySet()) {
            boolean[] arr = e.getValue();
            for (int i = 0; i < seqIndex; i++) {
                if (arr[SlotGame.anticipation().getReelIndex(i)]) {
                    int j = seqIndex;
                    while (j < SlotGame.anticipation().getReelsCount() && !arr[SlotGame.anticipation().getReelIndex(j)]) {
                        j++;
                    }
                    if (j == SlotGame.anticipation().getReelsCount()) {
                        symbolAnimator.stop(e.getKey());
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void spinFinished() {
        super.spinFinished();
        // The animator is told after the parent finishes.
        symbolAnimator.reelsStopped();
    }

    protected void disableTemporarily() {
        setDisabled(true);
        // Each call schedules its own re-enable after the configured timeout, so the earliest
        // timer to run re-enables the controller.
        Project.runAfter(GameContext.config(UACUConfiguration.class).getAnticipationTimeout(), new Runnable() {
            @Override
            public void run() {
                setDisabled(false);
            }
        });
    }

}
