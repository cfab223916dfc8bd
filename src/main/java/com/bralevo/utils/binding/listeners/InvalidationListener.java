/*
 * Receives the observable that has reported a change of its content.
 */
package com.bralevo.utils.binding.listeners;

import com.bralevo.utils.binding.Observable;

public interface InvalidationListener<T extends Observable> {

    void invalidated(T observable);
}
