/*
 * Counts end events and calls onFinish once a set number of them have been skipped, then starts
 * counting again. The same counting can be driven directly through run.
 */
package com.bralevo.ngm.games.common4.core.ui.animation;

import com.bralevo.ngm.uicore.animation.events.AnimationHandler;

public abstract class DelayedHandler extends AnimationHandler implements Runnable {

    private int count;
    private int skipCount;

    public DelayedHandler() {
        // nothing to do
    }

    public DelayedHandler(int skipCount) {
        init(skipCount);
    }

    public void reset() {
        count = 0;
    }

    public void init(int skipCount) {
        this.skipCount = skipCount;
        reset();
    }

    public void run() {
        // With skipCount 2, the first and second calls only count, and the third resets the count
        // to zero and fires onFinish. A skipCount of zero or less fires on every call.
        if (skipCount <= count++) {
            reset();
            onFinish();
        }
    }

    public @Override void onStart() {
        // empty
    }

    public @Override void onEnd() {
        run();
    }

    /**
     * Builds a handler that runs the callback on finish. A null callback turns the finish into a
     * no-op.
     */
    public static DelayedHandler create(final int skipCount, final Runnable callback) {
        return new DelayedHandler(skipCount) {
            public void onFinish() {
                if (callback != null) {
                    callback.run();
                }
            }
        };
    }

    public abstract void onFinish();
}
