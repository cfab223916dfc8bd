package com.bralevo.utils.concurrent;

/**
 * The result of an asynchronous operation, set through its Callback side once it completes.
 */
public class Future<T> implements Callback<T> {
    private T data;
    private Throwable error;

    @Override
    public void onSuccess(T result) {
        data = result;
    }

    @Override
    public void onFailure(Throwable error) {
        this.error = error;
    }

    /**
     * The result, or null until the operation succeeds.
     */
    public T data() {
        // Also null when the result itself is null. Check error() to tell a failure apart.
        return data;
    }

    public Throwable error() {
        // Null until onFailure has been called.
        return error;
    }
}
