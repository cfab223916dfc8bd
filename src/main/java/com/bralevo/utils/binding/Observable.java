package com.bralevo.utils.binding;

import com.bralevo.utils.binding.listeners.InvalidationListener;

/**
 * Something whose listeners learn when it changes.
 */
public interface Observable {

    /**
     * The listener is called with this observable after each change.
     */
    void addListener(InvalidationListener<? extends Observable> listener);

    void removeListener(InvalidationListener<? extends Observable> listener);
}
