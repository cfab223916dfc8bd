package com.bralevo.ngm.games.common4.core.utils;

/**
 * Gives an object when asked, so the choice of it can wait until then.
 */
public interface Provider<T> {

    /**
     * Called when the object is needed, not when the provider is made.
     */
    T get();
}
