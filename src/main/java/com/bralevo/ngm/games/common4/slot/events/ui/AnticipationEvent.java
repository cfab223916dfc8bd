/*
 * Event telling listeners to start, stop or continue reel anticipation, optionally naming the reel
 * that stopped and the current reel. Reel indices not passed to a constructor default to -1.
 */
package com.bralevo.ngm.games.common4.slot.events.ui;

import com.bralevo.ngm.uicore.events.Event;

public class AnticipationEvent extends Event {

    public enum Action {
        START, STOP, CONTINUE
    }

    private Action action;
    private int stoppedReel;
    private int currentReel;

    /**
     * The shorter constructors chain to the three-argument one, so both reel fields always end up
     * with a value.
     */
    public AnticipationEvent(Action action) {
        this(action, -1, -1);
    }

    public AnticipationEvent(Action action, int stoppedReel) {
        this(action, stoppedReel, -1);
    }

    public AnticipationEvent(Action action, int stoppedReel, int currentReel) {
        this.action = action;
        this.stoppedReel = stoppedReel;
        this.currentReel = currentReel;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public int getStoppedReel() {
        return stoppedReel;
    }

    public void setStoppedReel(int stoppedReel) {
        this.stoppedReel = stoppedReel;
    }

    public int getCurrentReel() {
        return currentReel;
    }

    public void setCurrentReel(int currentReel) {
        this.currentReel = currentReel;
    }
}
