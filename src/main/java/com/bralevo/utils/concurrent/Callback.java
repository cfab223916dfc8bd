package com.bralevo.utils.concurrent;

/**
 * Receives the result of an asynchronous operation.
 */
public interface Callback<T> {

    void onSuccess(T result);

    /**
     * Gets the cause of a failed operation.
     */
    void onFailure(Throwable error);
}
