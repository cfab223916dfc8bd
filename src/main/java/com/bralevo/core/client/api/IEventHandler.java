package com.bralevo.core.client.api;

/**
 * Receives the messages of the class it is registered for.
 */
public interface IEventHandler<T> {

    /**
     * Runs on the dispatching thread; for incoming messages that is the connector's reader thread.
     */
    void onEvent(T event);
}
