/*
 * Runs a row of slot reel widgets through a spin: starting them in a configured order with
 * staggered delays and directions, stopping them on a computed or event-chained schedule, and
 * handling cancel and quick stop. It also runs the anticipation border animations and sounds, and
 * the reel spin and stop sounds. startReels stores the rotation config on the controller and on
 * every reel, and the stop methods later read it back, so a spin must start before it is stopped.
 * Per-reel animation end handlers notice when no reel is spinning any more. spinFinished then
 * holds input disabled for whatever remains of the minimum spin duration and fires ReelsStopEvent
 * on the controller's own event bus. Locked reels are left out of spinning, and queued roll-back
 * handlers and scheduled stop sounds are kept in lists so cancel paths can remove them.
 */
package com.bralevo.ngm.games.common4.slot.ui.controller;

import com.bralevo.ngm.games.common4.core.context.GameContext;
import com.bralevo.ngm.games.common4.core.events.GameResetEvent;
import com.bralevo.ngm.games.common4.slot.audio.SlotSound;
import com.bralevo.ngm.games.common4.slot.events.ui.AnticipationEvent;
import com.bralevo.ngm.games.common4.slot.model.common.IAnticipation;
import com.bralevo.ngm.games.common4.slot.model.common.Reel;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsConfiguration;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsRotationConfig;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.project.UIComponentsProvider;
import com.bralevo.ngm.games.common4.slot.ui.UIComponentImpl;
import com.bralevo.ngm.games.common4.slot.ui.animation.SymbolAnimator;
import com.bralevo.ngm.games.common4.slot.ui.reel.ReelsConfigProcessor;
import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.AbstractReel;
import com.bralevo.ngm.games.common4.slot.ui.widgets.reels.ReelRollBackEvent;
import com.bralevo.ngm.games.common4.slot.utils.SlotUtils;
import com.bralevo.ngm.uicore.animation.events.AnimationEvent;
import com.bralevo.ngm.uicore.animation.events.AnimationHandler;
import com.bralevo.ngm.uicore.common.Dir;
import com.bralevo.ngm.uicore.common.Scheduler;
import com.bralevo.ngm.uicore.events.Event;
import com.bralevo.ngm.uicore.events.EventBus;
import com.bralevo.ngm.uicore.events.interaction.ClickEvent;
import com.bralevo.ngm.uicore.events.interaction.SwipeEvent;
import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.ngm.uicore.media.SoundHandler;
import com.bralevo.ngm.uicore.project.Project;
import com.bralevo.ngm.uicore.widget.Widget;
import com.bralevo.utils.collections.IdentityArrayList;
import com.bralevo.utils.concurrent.Handler;
import com.bralevo.utils.concurrent.HandlerRegistration;
import com.bralevo.utils.log.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReelsController extends UIComponentImpl implements IReelsController {

    /**
     * Each list maps a loop position to a reel index; a null list keeps the natural order 0, 1, 2
     * and so on.
     */
    protected List<Integer> reelsStartOrder, reelsStopOrder;

    /**
     * Fired after spinFinished's finish delay has passed, once every reel has stopped, or at once
     * when all reels are locked.
     */
    public static class ReelsStopEvent extends Event {
    }

    /**
     * Fired on a vertical swipe over a reel, or on a click while reels are spinning.
     */
    public static class ReelsInteractionEvent extends Event {
    }

    public static class AllowForceStop extends Event {}

    /**
     * Reel indexes left out of spinning; addAll can store duplicates, which isAllReelsLocked takes
     * into account.
     */
    protected List<Integer> lockedReels;

    protected List<AbstractReel> reels;
    protected Widget interactionsPanel;
    protected List<? extends Widget> reelBorders;
    protected EventBus eventBus;
    protected ReelsRotationConfig rotationConfig;
    protected Dir reelDirection;
    protected IAnticipation anticipation;

    /**
     * Animation end handlers, one per reel; reset removes them.
     */
    protected List<HandlerRegistration> hRegs = new ArrayList<>();
    /**
     * Roll-back handlers queued by stopEventBased to stop the next reel; cancelReels and
     * spinFinished remove any still pending.
     */
    protected List<HandlerRegistration> stopEventRegs = new ArrayList<>();
    protected SymbolAnimator symbolAnimator;
    /**
     * Stop sound tasks scheduled by stopCalculated; each CleanerHandler removes its own task when
     * its sound completes, and cancel or force stop cancels the rest.
     */
    protected List<Scheduler.Task> reelSounds = new IdentityArrayList<>();
    /**
     * Set by cancelReels and cleared by startReels; while set, the end of the reel animations does
     * not lead to spinFinished.
     */
    protected boolean canceled;
    protected ReelsConfigProcessor configProcessor;
    protected Sound lastReelsSpinSound;
    /**
     * Stop sound of the reel that stops last; playSpinSound stops it before a new spin when spin
     * sounds are synced.
     */
    protected Sound lastReelStopSound;

    /**
     * Starts as a default sound so stopAnticipation can call stop before any anticipation has
     * played; playAnticipationSound replaces it per reel.
     */
    protected Sound anticipationSound = SlotSound.Anticipation;

    /**
     * Leaves every field unset; init must run before any other method, because almost all of them
     * use reels.
     */
    public ReelsController() {
    }

    public ReelsController(IBaseMainView mainView, SymbolAnimator symbolAnimator, List<AbstractReel> reels) {
        init(mainView, reels);
        setSymbolAnimator(symbolAnimator);
        this.initialized = true;
    }

    public ReelsController(IBaseMainView mainView, SymbolAnimator symbolAnimator) {
        this(mainView, symbolAnimator, mainView.reels());
    }

    @Override
    protected void init(IBaseMainView view) {
        init(view, view.reels());
    }

    /**
     * reels must be assigned before configure, since configure attaches handlers to each reel. The
     * config processor is optional and looked up by name; when none is found, its start and stop
     * hooks are skipped. The event bus is created here and belongs to this controller only.
     */
    protected void init(IBaseMainView mainView, List<AbstractReel> reels) {
        if (reels == null) {
            throw new IllegalArgumentException("[ReelsController] reels cannot be null");
        }
        this.reels = reels;
        this.reelBorders = mainView.anticipationBorders();
        this.interactionsPanel = mainView.interactionsPanel();

        this.anticipation = SlotGame.anticipation();
        this.eventBus = new EventBus();
        this.lockedReels = new ArrayList<>();

        configProcessor = (ReelsConfigProcessor) UIComponentsProvider.createUIComponent("reels-config-processor");
        if (configProcessor != null) {
            configProcessor.initialize(mainView);
        }

        configure();
        resetSpinDirection();
    }

    public void setSymbolAnimator(SymbolAnimator symbolAnimator) {
        this.symbolAnimator = symbolAnimator;
    }

    /**
     * Maps a start position to a reel index. For example, with start order [2, 0, 1], position 0
     * spins reel 2 first.
     */
    protected int getReelStartIndex(int i) {
        return reelsStartOrder != null ? reelsStartOrder.get(i) : i;
    }

    /**
     * The stop order in the current rotation config takes precedence over the configured
     * reelsStopOrder, and with neither set the position is the index. For example, with order [4,
     * 3, 2, 1, 0], position 0 stops reel 4.
     */
    protected int getReelStopIndex(int i) {
        return rotationConfig != null && rotationConfig.getReelsStopOrder() != null ?
                rotationConfig.getReelsStopOrder().get(i) : reelsStopOrder != null ? reelsStopOrder.get(i) : i;
    }

    @Override
    public void startReels(ReelsRotationConfig rotationConfig) {
        // Clearing canceled lets the coming animation end reach spinFinished again.
        this.canceled = false;
        this.symbolAnimator.stop();
        // The config must be stored before the loop, because the start delays come from
        // this.rotationConfig and the stop methods later read it back from each reel.
        setConfig(rotationConfig);
        if (configProcessor != null) {
            configProcessor.onReelsStart(rotationConfig);
        }
        Logger.debug("[ReelsController] Start spin reels");
        // When every reel is locked nothing spins, but the spin direction is still reset below.
        if (!isAllReelsLocked()) {
            List<Dir> reelsDir = updateReelsDirections(rotationConfig.getDirections());
            playSpinSound();
            int spincount = 0;
            // totalTime accumulates start delays looked up by loop position, and only unlocked
            // reels add to it. For example, with a delay of 100 at each position and the reel at
            // position 1 locked, the reels at positions 0 and 2 start at 100 and 200. spincount
            // numbers only the reels that actually spin.
            for (int i = 0, totalTime = 0, size = reels.size(); i < size; i++) {
                int rIndex = getReelStartIndex(i);
                if (!isReelLocked(rIndex)) {
                    if (anticipation.isReelHasAnticipation(rIndex)) {
                        startAnticipation(rIndex);
                    }
                    totalTime += this.rotationConfig.getNextReelStartDelay(i);
                    // A per-reel direction list from the config, already inverted after an upward
                    // swipe, overrides the shared swipe direction. It is indexed by reel index,
                    // not by position.
                    Dir dir = reelsDir != null ? reelsDir.get(rIndex) : reelDirection;
                    reels.get(rIndex).spin(dir, spincount, totalTime);
                    spincount++;
                }
            }
        }
        // Resetting to DOWN after every start means a swipe changes the direction of one spin
        // only.
        resetSpinDirection();
    }

    @Override
    public void resetSpinDirection() {
        reelDirection = Dir.DOWN();
    }

    @Override
    public void stopReels(List<Integer> stops) {
        Logger.debug("[ReelsController] Stopping reels");
        // With every reel locked no reel will animate, so no animation end would ever report the
        // finish; the spin is finished at once instead.
        if (isAllReelsLocked()) {
            spinFinished();
            return;
        }
        if (configProcessor != null) {
            configProcessor.onReelsStop(rotationConfig);
        }
        // Stops arrive indexed by reel and are shifted by the stop line before use.
        stops = adaptReelsStops(stops);
        if (SlotGame.config().getReelsConfig().isEventBasedStop()) {
            stopEventBased(stops);
        } else {
            stopCalculated(stops);
        }
    }

    /**
     * Works out, for each spinning reel in stop order, when it should begin stopping. All these
     * times are then shifted by the largest shortfall, so that even the slowest reel has time to
     * stop. rollbackDelays is indexed by stop position, with a 0 entry for each reel that is not
     * spinning.
     */
    protected void stopCalculated(List<Integer> stops) {
        ArrayList<Integer> rollbackDelays = new ArrayList<>();
        int delay = 0, slamStopDelay, maxRollbackDelay = Integer.MIN_VALUE, firstReelRollTime = -1;
        int spinReelsCount = 0, anticipationCount = 0, anticipationTotalDelay = 0;
        for (int i = 0; i < reels.size(); i++) {
            int rIndex = getReelStopIndex(i);
            AbstractReel reel = reels.get(rIndex);
            if (!reel.isSpinning()) {
                rollbackDelays.add(0);
                continue;
            }
            // Roll time of the first spinning reel in stop order; it caps how far the schedule can
            // be pulled earlier.
            if (firstReelRollTime < 0) {
                firstReelRollTime = (int) reel.getRollTime();
            }

            boolean hasAnticipation = anticipation.isReelHasAnticipation(rIndex);
            ReelsRotationConfig rotationConfig = reel.getRotationConfig();

            // delay accumulates start delays, and later tilt delays, across spinning reels so the
            // planned stop can be measured against when each reel started.
            delay += rotationConfig.getNextReelStartDelay(i);
            slamStopDelay = 0;

            // A reel with anticipation waits its anticipation time, counted only among
            // anticipation reels. Any other reel adds the next-reel stop delay, counted among all
            // spinning reels.
            if (hasAnticipation) {
                slamStopDelay = rotationConfig.getAnticipationTime(anticipationCount);
                anticipationTotalDelay += slamStopDelay;
                anticipationCount++;
            } else {

                anticipationTotalDelay += rotationConfig.getNextReelStopDelay(spinReelsCount);
            }

            // endDelay is when, relative to this reel's start, it should begin stopping.
            // rollbackDelay is how much longer than that the reel needs, taking the larger of its
            // own time to stop and the anticipation wait.
            int endDelay = rotationConfig.getFirstReelDuration() - delay + anticipationTotalDelay;
            int rollbackDelay = Math.max(reel.getTimeToStop(hasAnticipation), slamStopDelay) - endDelay;

            if (maxRollbackDelay < rollbackDelay) {
                maxRollbackDelay = rollbackDelay;
            }

            //calculation delays for animation: delay before start and delay before stop
            endDelay += rotationConfig.getStartTiltDuration() + delay;
            delay = delay + rotationConfig.getStartTiltDelay();

            // Because delay is added back after being subtracted above, the stored value is the
            // first-reel duration plus the accumulated anticipation and stop delays plus the tilt
            // duration. For example, with duration 1000, tilt duration 50 and a stop delay of 200
            // each, the first two spinning reels store 1250 and 1450 before the shift.
            rollbackDelays.add(endDelay);
            spinReelsCount++;
        }
        // When every reel has time to spare the shift is negative, pulling all stops earlier, but
        // by no more than the first reel's roll time. For example, a shortfall of -300 with a roll
        // time of 200 becomes -200. With no reel spinning the shift works out to 1.
        if (maxRollbackDelay < 0) {
            maxRollbackDelay = Math.max(maxRollbackDelay, -firstReelRollTime);
        }

        // The shift is added to the 0 entries of idle reels too; the loop below skips those reels.
        for (int i = 0; i < rollbackDelays.size(); i++) {
            rollbackDelays.set(i, rollbackDelays.get(i) + maxRollbackDelay);
        }

        // ati counts anticipation reels in stop order, so each one gets its own anticipation time,
        // matching the first loop.
        for (int i = 0, ati = 0; i < reels.size(); i++) {
            int rIndex = getReelStopIndex(i);
            AbstractReel reel = reels.get(rIndex);
            if (!reel.isSpinning()) {
                continue;
            }

            // Scheduled stop sounds play at the reel's stop time plus a configured offset, and the
            // roll-back handler then skips playing them itself. The task only exists after
            // schedule returns, so it is handed to its cleaner afterwards.
            if (SlotGame.config().isScheduleReelStopSounds()) {
                int time = rollbackDelays.get(i) + SlotGame.config().getReelStopSoundsOffset();
                Sound sound = SlotGame.soundResolver().getReelStopSound(rIndex);
                final CleanerHandler cleaner = new CleanerHandler();
                Scheduler.Task task = sound.schedule(time, 1, cleaner);
                cleaner.setTask(task);
                reelSounds.add(task);
            }

            AbstractReel r = reels.get(rIndex);
            // Stop positions are looked up by reel index, while the timing is looked up by stop
            // position i.
            int stopIndex = stops.get(rIndex);
            int time = rollbackDelays.get(i);
            int animStartTime = 0;
            if (anticipation.isReelHasAnticipation(rIndex)) {
                ReelsRotationConfig rotationConfig = r.getRotationConfig();
                animStartTime = rotationConfig.getAnticipationTime(ati++);
            }
            r.stop(stopIndex, time, animStartTime);
        }
    }

    /**
     * Only the first spinning reel in stop order is stopped here directly. Each later reel is
     * stopped by a handler on the previously listed spinning reel, which runs when that reel rolls
     * back, so the stops ripple along the order. If no reel is spinning, firstSpinIndex stays 0
     * and reel 0 is given the stop.
     */
    protected void stopEventBased(final List<Integer> stops) {
        int anticipationCount = 0;
        int prevTime = 0;
        // rollbackTime starts at the tilt duration and grows by each later reel's tilt and start
        // delay, giving how long after the first reel this reel began spinning.
        int rollbackTime = rotationConfig.getStartTiltDuration();
        int firstStopTime = 0;
        int firstSpinIndex = 0;
        int i = 0;
        int lastIndex = 0;
        for (int index = 0; index < reels.size(); index++) {
            final int rIndex = getReelStopIndex(index);
            final AbstractReel reel = reels.get(rIndex);
            if (!reel.isSpinning()) {
                continue;
            }
            final boolean hasAnticipation = anticipation.isReelHasAnticipation(rIndex);

            // i counts spinning reels only, so i == 0 marks the first spinning reel in stop order,
            // whichever position it holds.
            int delay = (i == 0) ? 0 : (reel.getRotationConfig().getStartTiltDelay() +
                    reel.getRotationConfig().getNextReelStartDelay(index));

            rollbackTime += delay;

            int timeToStop = reel.getTimeToStop(hasAnticipation);

            if (i == 0) {
                // The first reel stops after the longer of its remaining first-reel duration and
                // its own time to stop, plus the tilt duration.
                firstStopTime = Math.max(rotationConfig.getFirstReelDuration() - (int) reel.getRollTime(), timeToStop) + rollbackTime;
                prevTime = firstStopTime;
                firstSpinIndex = rIndex;
                lastIndex = firstSpinIndex;
            } else {
                // A chained reel waits the longer of its time to stop and either its anticipation
                // time or the next-reel stop delay.
                int animStartTime = hasAnticipation ?
                        rotationConfig.getAnticipationTime(anticipationCount) :
                        rotationConfig.getNextReelStopDelay(i);

                final int time = Math.max(timeToStop, animStartTime);

                int offset = 0;
                // If this reel started so late that the chain would reach it too early, the
                // surplus delays the first reel and so the whole chain. For example, with
                // rollbackTime 1300, prevTime 1000, time 200 and timeToStop 150, the offset is 250
                // and prevTime becomes 1450.
                if (rollbackTime - prevTime - time + timeToStop > 0) {
                    offset = rollbackTime - prevTime - time + timeToStop;
                }
                // The handler is registered on the previously listed spinning reel, not on the
                // reel it stops; its registration is kept so cancel and finish can remove it if it
                // never fires.
                int rIndexLast = lastIndex;
                // the next reel is stopped once the previously stopped reel rolls back
                stopEventRegs.add(reels.get(rIndexLast).addEventHandler(ReelRollBackEvent.class, new Handler<ReelRollBackEvent>() {
                    @Override
                    public void handle(ReelRollBackEvent event) {
                        reel.stop(stops.get(rIndex), time, hasAnticipation ? time : 0);
                    }
                }));
                prevTime = prevTime + time + offset;
                firstStopTime += offset;
                lastIndex = rIndex;
            }

            // Counted after use, so the first reel with anticipation reads anticipation time 0.
            if (hasAnticipation) {
                anticipationCount++;
            }
            i++;
        }
        AbstractReel reelToStop = reels.get(firstSpinIndex);
        // The first reel uses anticipation time 0, since no reel in the chain comes before it.
        reelToStop.stop(stops.get(firstSpinIndex), firstStopTime,
                anticipation.isReelHasAnticipation(firstSpinIndex) ? rotationConfig.getAnticipationTime(0) : 0);
    }

    /**
     * Every reel shares this config object; stopCalculated reads it back from each reel.
     */
    public void setConfig(ReelsRotationConfig rotationConfig) {
        this.rotationConfig = rotationConfig;
        this.rotationConfig.getAnticipation().updateAnimSeq();
        for (AbstractReel reel : reels) {
            reel.setRotationConfig(this.rotationConfig);
        }
    }

    @Override
    public void cancelReels(List<Integer> stops) {
        canceled = true;
        for (HandlerRegistration reg : stopEventRegs) {
            reg.removeHandler();
        }
        stopEventRegs.clear();
        symbolAnimator.reelsStopped();
        stops = adaptReelsStops(stops);
        for (int i = 0; i < reels.size(); i++) {
            AbstractReel reel = reels.get(i);
            reel.cancel(stops.get(i));
        }
        while(!reelSounds.isEmpty()) {
            reelSounds.remove(0).cancel();
        }
    }

    @Override
    public void forceStopReels(List<Integer> stops) {
        stopAnticipation();
        symbolAnimator.reelsStopped();
        stops = adaptReelsStops(stops);
        for (int i = 0; i < reels.size(); i++) {
            AbstractReel reel = reels.get(i);
            reel.quickStop(stops.get(i));
        }
        while(!reelSounds.isEmpty()) {
            reelSounds.remove(0).cancel();
        }
    }

    @Override
    public void setupReelsSequence(List<Reel> reelsData) {
        if (reelsData == null || reelsData.size() < reels.size()) {
            Logger.error("[ReelsController] Cannot setup new reels sequences, reels data are null or have invalid size.");
            return;
        }
        for (int i = 0; i < reels.size(); i++) {
            reels.get(i).setSequence(reelsData.get(i).getSymbols());
        }
    }

    @Override
    public void setupFakeReelsSequence(List<Reel> reelsData) {
        if (reelsData == null) {
            for (int i = 0; i < reels.size(); i++) {
                reels.get(i).setFakeSequence(null);
            }
        } else {
            if (reelsData.size() < reels.size()) {
                Logger.error("[ReelsController] Cannot setup fake reels sequences, reels data have invalid size.");
                return;
            }
            for (int i = 0; i < reels.size(); i++) {
                reels.get(i).setFakeSequence(reelsData.get(i).getSymbols());
            }
        }
    }

    @Override
    public void applyReelsSequence() {
        for (AbstractReel reel : reels) {
            reel.applySequence();
        }
    }

    @Override
    public void setReelStops(List<Integer> stops) {
        if (stops == null || stops.size() < reels.size()) {
            throw new IllegalArgumentException("Reel stops list is null or has invalid size.");
        }
        stops = adaptReelsStops(stops);
        for (int i = 0; i < reels.size(); i++) {
            reels.get(i).setIndex(stops.get(i));
        }
    }

    @Override
    public boolean isReelsSpinning() {
        for (AbstractReel reel : reels) {
            if (reel.isSpinning()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setDisabled(boolean disabled) {
        if (interactionsPanel != null) {
            interactionsPanel.setDisabled(disabled);
        }
        for (AbstractReel reel : reels) {
            reel.setDisabled(disabled);
        }
    }

    @Override
    public boolean isDisabled() {
        return interactionsPanel != null ? interactionsPanel.isDisabled() : reels.get(0).isDisabled();
    }

    /**
     * The custom animator is set up for extended animation and also for event-based stops. The
     * handlers below and the game reset hook are attached once, here.
     */
    protected void configure() {
        if (interactionsPanel != null) {
            interactionsPanel.setPropagative(true);
        }
        ReelsConfiguration config = SlotGame.config().getReelsConfig();
        if (config.isExtendedAnimator() || config.isEventBasedStop()) {
            initCustomAnimator();
        }

        setReelsStartOrder(config.getReelsStartOrder());
        setReelsStopOrder(config.getReelsStopOrder());

        addSwipeHandlers();
        addClickHandlers();
        addAnimationHandlers();
        addRollbackHandlers();
        GameContext.addDisposableHandler(GameResetEvent.class, new Handler<GameResetEvent>() {
            @Override
            public void handle(GameResetEvent event) {
                reset();
            }
        });
    }

    protected void initCustomAnimator() {
        for (AbstractReel reel : reels) {
            reel.initCustomAnimator();
        }
    }

    protected void addSwipeHandlers() {
        Handler<SwipeEvent> swipeHandler = new Handler<SwipeEvent>() {
            @Override
            public void handle(SwipeEvent event) {
                // Only vertical swipes are recorded; startReels uses the direction for the next
                // spin and then resets it.
                if (event.direction() == Dir.UP() || event.direction() == Dir.DOWN()) {
                    reelDirection = event.direction();
                    fireEvent(new ReelsInteractionEvent());
                }
            }
        };
        for (Widget reel : reels) {
            reel.addEventHandler(SwipeEvent.class, swipeHandler);
        }
    }

    protected void addClickHandlers() {
        // Clicks count as interaction only while a reel spins; the panel receives them when
        // present, otherwise each reel does.
        Handler<ClickEvent> clickHandler = new Handler<ClickEvent>() {
            @Override
            public void handle(ClickEvent event) {
                if(isReelsSpinning()) {
                    fireEvent(new ReelsInteractionEvent());
                }
            }
        };
        if (interactionsPanel != null) {
            interactionsPanel.addEventHandler(ClickEvent.class, clickHandler);
        } else {
            for (Widget reel : reels) {
                reel.addEventHandler(ClickEvent.class, clickHandler);
            }
        }
    }

    /**
     * Every reel gets a handler, and each one checks whether any reel is still spinning, so the
     * finish runs once the last reel's animation ends.
     */
    protected void addAnimationHandlers() {
        for (int i = 0; i < reels.size(); i++) {
            hRegs.add(reels.get(i).addEventHandler(AnimationEvent.class, new AnimationHandler() {
                @Override
                public void onEnd() {
                    if (!isReelsSpinning()) {
                        stopAnticipation();
                        if (SlotGame.config().isSyncReelsSpinSound() && lastReelsSpinSound != null) {
                            lastReelsSpinSound.stop();
                        }
                        if (!canceled) {
                            spinFinished();
                        }
                    }
                }
            }));
        }
    }

    /**
     * Input is disabled for the finish delay and then restored to what it was before, so a
     * controller that was already disabled stays disabled. ReelsStopEvent is fired only after the
     * delay.
     */
    protected void spinFinished() {
        for (HandlerRegistration reg : stopEventRegs) {
            reg.removeHandler();
        }
        stopEventRegs.clear();
        final boolean prevState = isDisabled();
        this.setDisabled(true);
        Project.runAfter(getFinishDelay(), new Runnable() {
            @Override
            public void run() {
                setDisabled(prevState);
                fireEvent(new ReelsStopEvent());
            }
        });
    }

    /**
     * Takes the roll time of the lowest-indexed unlocked reel, or 0 when all are locked, and
     * returns what remains of the regulated minimum spin duration. For example, a minimum of 2500
     * with a roll time of 1000 gives 1500, and a roll time of 3000 gives 0.
     */
    protected int getFinishDelay() {
        int rollTime = 0;
        if (!isAllReelsLocked()) {
            for (int i = 0; i < reels.size(); i++) {
                if (!isReelLocked(i)) {
                    rollTime = (int) reels.get(i).getRollTime();
                    break;
                }
            }
        }
        int minSpinDuration = GameContext.regulations().getMinSpinDuration();
        return Math.max(0, minSpinDuration - rollTime);
    }

    @Override
    public void playSpinSound() {
        // Spin sound is skipped when none is available, during free spins, or when no reel will
        // spin. In sync mode the previous spin and last-stop sounds are stopped first so sounds
        // from two spins do not overlap.
        if (!SlotGame.soundResolver().isReelsSpinSoundAvailable() || isAmbientPlaying() || isAllReelsLocked()) {
            return;
        }
        if (SlotGame.config().isSyncReelsSpinSound()) {
            if (lastReelsSpinSound != null) {
                lastReelsSpinSound.stop();
            }
            if (lastReelStopSound != null) {
                lastReelStopSound.stop();
            }
        }
        lastReelsSpinSound = SlotGame.soundResolver().getReelsSpinSound();
        playReelsSpinSound();

    }

    /**
     * Separate hook so the way the spin sound is played can change without repeating the checks
     * above.
     */
    protected void playReelsSpinSound() {
        lastReelsSpinSound.play();
    }

    @Override
    public void stopSpinSound() {
        if (lastReelsSpinSound != null) {
            lastReelsSpinSound.stop();
        }
    }

    /**
     * These handlers are not kept in hRegs, so reset leaves them attached. On each reel's
     * roll-back they handle anticipation, play the stop sound unless stop sounds are scheduled,
     * and run the stop animation unless turbo mode turns it off.
     */
    protected void addRollbackHandlers() {
        for (int i = 0; i < reels.size(); i++) {
            final int reelIndex = i;
            reels.get(i).addEventHandler(ReelRollBackEvent.class, new Handler<ReelRollBackEvent>() {
                @Override
                public void handle(ReelRollBackEvent event) {
                    if (anticipation.isAvailable()) {
                        processAnticipation(reelIndex);
                    }
                    if (!SlotGame.config().isScheduleReelStopSounds()) {
                        playStopSound(reelIndex);
                    }
                    if (!SlotGame.settings().isTurbo() ||
                            SlotGame.config().getTurbo().isReelStopAnimationEnabled()) {
                        playStopAnimation(reelIndex);
                    }
                }
            });
        }
    }

    /**
     * Where anticipation ends on this reel, its sound stops and, if configured, the spin sound
     * resumes, though not when this is the highest-indexed reel. Where anticipation starts here,
     * the spin sound pauses and the anticipation sound plays. The border of this reel stops
     * animating, and if a next reel with anticipation is found, its border starts and a START or
     * CONTINUE event names both reels.
     */
    protected void processAnticipation(final int reelIndex) {
        final boolean anticipationStarted = anticipation.isAnticipationStarted(reelIndex);
        final boolean anticipationStopped = anticipation.isAnticipationStopped(reelIndex);

        if (!SlotGame.settings().isTurbo() || SlotGame.config().getTurbo().isAnticipationSoundEnabled()) {
            if (anticipationStopped) {
                anticipationSound.stop();
                if (SlotGame.config().isStopReelsSpinOnAnticipation() && reelIndex < reels.size() - 1 && lastReelsSpinSound != null) {
                    lastReelsSpinSound.play();
                }
            } else if (anticipationStarted) {
                if (SlotGame.config().isStopReelsSpinOnAnticipation() && lastReelsSpinSound != null) {
                    lastReelsSpinSound.stop();
                }
                playAnticipationSound(reelIndex);
            }
        }
        if (anticipation.isReelHasAnticipation(reelIndex)) {
            if (reelBorders != null && !reelBorders.isEmpty()) {
                SymbolAnimator.stopAnimations(reelBorders.get(reelIndex));
            }
            if (anticipationStopped) {
                fireEvent(new AnticipationEvent(AnticipationEvent.Action.STOP, reelIndex));
            }
        }
        int nextReelIndex = anticipation.getNextReelIndex(reelIndex, lockedReels);
        if (nextReelIndex != -1 && anticipation.isReelHasAnticipation(nextReelIndex)) {
            if (reelBorders != null && !reelBorders.isEmpty()) {
                SymbolAnimator.startAnimations(reelBorders.get(nextReelIndex));
            }
            fireEvent(new AnticipationEvent(anticipationStarted ? AnticipationEvent.Action.START : AnticipationEvent.Action.CONTINUE, reelIndex, nextReelIndex));
        }
    }

    protected void playAnticipationSound(int reelIndex) {
        // The resolved sound is kept in the field so stopAnticipation stops the one actually
        // playing.
        anticipationSound = SlotGame.soundResolver().getAnticipationSound(reelIndex);
        anticipationSound.play();
    }

    /**
     * Used at spin start for reels that already have anticipation; -1 as the source reel marks
     * that no earlier reel led into it.
     */
    protected void startAnticipation(int reelIndex) {
        if (reelBorders != null && !reelBorders.isEmpty()) {
            SymbolAnimator.startAnimations(reelBorders.get(reelIndex));
        }
        fireEvent(new AnticipationEvent(AnticipationEvent.Action.START, -1, reelIndex));
        if (!SlotGame.settings().isTurbo() || SlotGame.config().getTurbo().isAnticipationSoundEnabled()) {
            playAnticipationSound(reelIndex);
        }
    }

    /**
     * Stops the border animations, the current anticipation sound and, when anticipation is
     * available, fires a general STOP event; reset and force stop also use it.
     */
    protected void stopAnticipation() {
        SymbolAnimator.stopAnimations(reelBorders);
        anticipationSound.stop();
        if (anticipation.isAvailable()) {
            fireEvent(new AnticipationEvent(AnticipationEvent.Action.STOP));
        }
    }

    protected void playStopSound(int reelIndex) {
        Sound stopSound = SlotGame.soundResolver().getReelStopSound(reelIndex);
        playStopSound(reelIndex, stopSound);
    }

    /**
     * The last reel's stop sound is remembered for playSpinSound. In sync mode the spin sound
     * stops when that last stop sound completes, not when the reel stops.
     */
    protected void playStopSound(int reelIndex, Sound stopSound) {
        if(isLastReel(reelIndex)) {
            lastReelStopSound = stopSound;
        }
        if (stopSound != null) {
            stopSound.play(SlotGame.config().isSyncReelsSpinSound() &&
                    isLastReel(reelIndex) && lastReelsSpinSound != null? new SoundHandler<Sound>() {
                @Override
                public void onComplete(Sound data) {
                    lastReelsSpinSound.stop();
                }
            } : null);
        }
    }

    protected void playStopAnimation(final int reelIndex) {
        symbolAnimator.animateSymbolsOnReelStop(reelIndex);
    }

    /**
     * The last reel is the final entry of the effective stop order, or the highest index when no
     * order is set.
     */
    protected boolean isLastReel(int reelIndex) {
        if(getReelsStopOrder() != null) {
            return reelIndex == getReelsStopOrder().get(getReelsStopOrder().size() - 1);
        } else {
            return reelIndex == reels.size() - 1;
        }
    }

    /**
     * Free spins count as ambient sound, which suppresses the reel spin sound.
     */
    protected boolean isAmbientPlaying() {
        return SlotGame.state().isFreeSpins();
    }

    /**
     * After an upward swipe each direction is inverted into a new list: DOWN becomes UP and any
     * other value becomes DOWN; otherwise the given list is returned unchanged.
     */
    protected List<Dir> updateReelsDirections(List<Dir> reelsDirections) {
        if (reelsDirections == null) {
            return reelsDirections;
        }
        //inverting directions
        if (reelDirection == Dir.UP()) {
            List<Dir> dirList = new ArrayList<>(reelsDirections.size());
            for (Dir dir : reelsDirections) {
                dirList.add(dir == Dir.DOWN() ? Dir.UP() : Dir.DOWN());
            }
            return dirList;
        }
        return reelsDirections;
    }

    protected List<Integer> adaptReelsStops(List<Integer> stops) {
        List<Integer> newStops = new ArrayList<Integer>();
        for (int i = 0; i < reels.size(); i++) {
            newStops.add(SlotUtils.validateReelStop(stops.get(i) - SlotGame.config().getReelStopLine(), reels.get(i).getSequence().size()));
        }
        return newStops;
    }

    @Override
    public void setReelsStartOrder(List<Integer> reelsStartOrder) {
        this.reelsStartOrder = reelsStartOrder;
    }

    @Override
    public List<Integer> getReelsStopOrder() {
        return rotationConfig != null && rotationConfig.getReelsStopOrder() != null ?
                rotationConfig.getReelsStopOrder() : reelsStopOrder;
    }

    @Override
    public void setReelsStopOrder(List<Integer> reelsStopOrder) {
        this.reelsStopOrder = reelsStopOrder;
    }

    @Override
    public void setAnimationSpeed(float animationSpeed) {
        for (AbstractReel reel : reels) {
            reel.setAnimationSpeed(animationSpeed);
        }
    }

    @Override
    public void setAnimationSpeed(int reelIndex, float animationSpeed) {
        if (reelIndex >= 0 && reelIndex < reels.size()) {
            reels.get(reelIndex).setAnimationSpeed(animationSpeed);
        }
    }

    @Override
    public void changeReelsHeight(int height) {
        int[] heightList = new int[reels.size()];
        Arrays.fill(heightList, height);
        changeReelsHeight(heightList);
    }

    @Override
    public void changeReelsHeight(int[] heightList) {
        SlotGame.engine().getDisplay().changeHeight(heightList);
        for (int i = 0; i < reels.size(); i++) {
            reels.get(i).setVisibleCount(heightList[i]);
        }
    }

    @Override
    public void lockReels(List<Integer> indexes) {
        lockedReels.addAll(indexes);
    }

    @Override
    public List<Integer> getLockedReels() {
        return lockedReels;
    }

    @Override
    public boolean isReelLocked(int reelIndex) {
        return lockedReels.contains(reelIndex);
    }

    @Override
    public boolean isAllReelsLocked() {
        if (lockedReels.size() < reels.size()) {
            return false;
        }
        for (int i = 0; i < reels.size(); i++) {
            if (!lockedReels.contains(i)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void unlockReels(List<Integer> indexes) {
        lockedReels.removeAll(indexes);
    }

    @Override
    public void unlockAllReels() {
        lockedReels.clear();
    }

    @Override
    public void hideSymbols(Iterable<Slot> slots) {
        for (Slot slot : slots) {
            reels.get(SlotGame.anticipation().getReelIndex(slot)).hideSymbol(slot.getY());
        }
    }

    @Override
    public void showSymbols(Iterable<Slot> slots) {
        for (Slot slot : slots) {
            reels.get(SlotGame.anticipation().getReelIndex(slot)).showSymbol(slot.getY());
        }
    }

    @Override
    public void replaceSymbol(Slot slot, int symbolId) {
        reels.get(SlotGame.anticipation().getReelIndex(slot)).replaceSymbol(slot.getY(), symbolId);
    }

    @Override
    public void showAllSymbols() {
        for (AbstractReel reel : reels) {
            reel.showAllSymbols();
        }
    }

    @Override
    public <T extends Event> HandlerRegistration addEventHandler(Class<T> eventType, Handler<T> handler) {
        return eventBus.addHandler(eventType, handler);
    }

    @Override
    public void fireEvent(Event event) {
        eventBus.fireEvent(event);
    }

    /**
     * Removes the animation end handlers, stops anticipation and cancels every reel without a
     * target stop.
     */
    public void reset() {
        for (HandlerRegistration regs : hRegs) {
            regs.removeHandler();
        }
        hRegs.clear();
        stopAnticipation();
        for (AbstractReel reel : reels) {
            reel.cancel();
        }
    }

    /**
     * Removes its task from reelSounds when the sound completes, so the cancel loops only meet
     * tasks that are still pending; setTask must be called before the sound finishes.
     */
    protected class CleanerHandler extends SoundHandler<Sound> {

        protected Scheduler.Task task;

        public void setTask(Scheduler.Task task) {
            this.task = task;
        }

        @Override
        public void onComplete(Sound data) {
            reelSounds.remove(task);
        }
    }
}
