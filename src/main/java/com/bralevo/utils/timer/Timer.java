package com.bralevo.utils.timer;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs actions after a delay, on the time its owner passes to update(now), in milliseconds.
 */
public class Timer {

    public interface Handle {
        /**
         * The action will not run; it does nothing once the action has run.
         */
        void cancel();
    }

    private final List<Action> actions = new ArrayList<>();
    protected double now;

    public Timer(double now) {
        this.now = now;
    }

    public Handle after(int millis, Runnable runnable) {
        // The due time counts from the last update, not from the wall clock.
        Action action = new Action(now + millis, runnable);
        actions.add(action);
        return action;
    }

    /**
     * Runs, in time order, every action that is due at the given time.
     */
    public void update(double now) {
        // Set first, so actions scheduled while running count from the new time.
        this.now = now;
        // The search starts over after each run, so an action scheduled during the run with a
        // delay of 0 or less also runs in this update.
        while (true) {
            Action next = null;
            for (Action action : actions) {
                // The earliest due action runs first. Among equal times, the one added first wins,
                // since only a strictly earlier time replaces it.
                if (action.time <= now && (next == null || action.time < next.time)) {
                    next = action;
                }
            }
            if (next == null) {
                return;
            }
            // Removed before it runs, so its own cancel does nothing.
            actions.remove(next);
            next.runnable.run();
        }
    }

    private class Action implements Handle {
        final double time;
        final Runnable runnable;

        Action(double time, Runnable runnable) {
            this.time = time;
            this.runnable = runnable;
        }

        @Override
        public void cancel() {
            // Does nothing for an action that has already run or been cancelled.
            actions.remove(this);
        }
    }

    /**
     * The time of the last update.
     */
    public double now() {
        return now;
    }
}
