package com.bralevo.ngm.games.common4.core.utils;

/**
 * Runs the wrapped runnable, if there is one; subclasses add to it.
 */
public class RunnableProxy implements Runnable {

    /**
     * May be null; run then does nothing.
     */
    protected final Runnable runnable;

    public RunnableProxy(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void run() {
        if (runnable != null) {
            runnable.run();
        }
    }
}
