package com.bralevo.ngm.messenger.api;

/**
 * Receives the answer to a messenger request.
 */
public interface IMessageCallback<T> {
    /**
     * Called with the answer; a request without an answer never calls it.
     */
    void done(T result);
}
