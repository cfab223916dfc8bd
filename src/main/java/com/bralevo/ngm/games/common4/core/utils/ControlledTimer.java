package com.bralevo.ngm.games.common4.core.utils;

import com.bralevo.utils.timer.Timer;
import playn.core.util.Clock;

/**
 * Timer on a clock that can be paused: its time stands still while paused, so what it runs is delayed by
 * the pause.
 */
public class ControlledTimer extends Timer {

    private final Clock clock;
    /**
     * -1 means not paused. Any clock time from 0 up marks when a pause began.
     */
    private double pausedAt = -1;
    private double pausedFor;

    public ControlledTimer(Clock clock) {
        super(clock.time());
        this.clock = clock;
    }

    /**
     * Runs what is due at the clock's time, less the time spent paused.
     */
    public void update() {
        if (!isPaused()) {
            // Example: with the clock at 10 and 3 spent paused in all, the timer runs what is due
            // at 7.
            update(clock.time() - pausedFor);
        }
    }

    public void pause() {
        if (!isPaused()) {
            pausedAt = clock.time();
        }
    }

    public void resume() {
        if (isPaused()) {
            // Pauses add up over every pause and resume pair.
            pausedFor += clock.time() - pausedAt;
            pausedAt = -1;
        }
    }

    public boolean isPaused() {
        return pausedAt >= 0;
    }
}
