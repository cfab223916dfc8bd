/*
 * Receives an observable value together with its previous and its current value.
 */
package com.bralevo.utils.binding.listeners;

import com.bralevo.utils.binding.ObservableValue;

public interface ChangeListener<T> {

    void changed(ObservableValue<? extends T> observable, T oldValue, T newValue);
}
