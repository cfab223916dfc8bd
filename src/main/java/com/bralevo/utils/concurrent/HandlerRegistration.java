package com.bralevo.utils.concurrent;

/**
 * Returned when a handler is added; removes that handler again.
 */
public interface HandlerRegistration {

    /**
     * Removes the handler this registration was returned for.
     */
    void removeHandler();
}
