/*
 * Declares the reel control the UI drives: the reels start with a rotation config, then stop,
 * cancel or force-stop at the given stops. Reel sequences are set up and then applied, and reels
 * can be locked, resized and sped up, with their symbols hidden, shown or replaced by slot.
 */
package com.bralevo.ngm.games.common4.slot.ui.controller;

import com.bralevo.ngm.games.common4.slot.model.common.Reel;
import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.model.config.ReelsRotationConfig;
import com.bralevo.ngm.games.common4.slot.ui.UIComponent;
import com.bralevo.ngm.uicore.events.Event;
import com.bralevo.utils.concurrent.Handler;
import com.bralevo.utils.concurrent.HandlerRegistration;

import java.util.List;

/**
 * Spins and stops the reels of the main view; its events tell when they have stopped.
 */
public interface IReelsController extends UIComponent {

    void startReels(ReelsRotationConfig rotationConfig);

    void resetSpinDirection();

    void stopReels(List<Integer> stops);

    void cancelReels(List<Integer> stops);

    void forceStopReels(List<Integer> stops);

    void setupReelsSequence(List<Reel> reelsData);

    void setupFakeReelsSequence(List<Reel> reelsData);

    void applyReelsSequence();

    void setReelStops(List<Integer> stops);

    boolean isReelsSpinning();

    /**
     * UIComponent has no such pair, so it is declared here for callers that hold only this
     * interface.
     */
    void setDisabled(boolean disabled);

    boolean isDisabled();

    void playSpinSound();

    void stopSpinSound();

    void setReelsStartOrder(List<Integer> reelsStartOrder);

    List<Integer> getReelsStopOrder();

    void setReelsStopOrder(List<Integer> reelsStopOrder);

    void setAnimationSpeed(float animationSpeed);

    void setAnimationSpeed(int reelIndex, float animationSpeed);

    void changeReelsHeight(int height);

    void changeReelsHeight(int[] heightList);

    void lockReels(List<Integer> indexes);

    List<Integer> getLockedReels();

    boolean isReelLocked(int reelIndex);

    boolean isAllReelsLocked();

    void unlockReels(List<Integer> indexes);

    void unlockAllReels();

    /**
     * AllSymbolsAnimation hides the winning symbols' slots with this before playing their win
     * animations and passes the same list to showSymbols when it finishes.
     */
    void hideSymbols(Iterable<Slot> slots);

    void showSymbols(Iterable<Slot> slots);

    void replaceSymbol(Slot slot, int symbolId);

    void showAllSymbols();

    <T extends Event> HandlerRegistration addEventHandler(Class<T> eventType, Handler<T> handler);

    void fireEvent(Event event);
}
