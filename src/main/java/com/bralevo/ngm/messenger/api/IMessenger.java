package com.bralevo.ngm.messenger.api;

/**
 * One end of the messenger between the platform and a game: a request goes to the other end, and
 * its answer, if any, comes back through the callback.
 */
public interface IMessenger<T> {
    /**
     * The request and its answer share the type T.
     */
    void request(T message, IMessageCallback<T> callback);
}
