package com.bralevo.utils.binding.properties;

import com.bralevo.utils.binding.ObservableValue;

/**
 * A value that can be set, and kept equal to another property in both directions.
 */
public interface Property<T> extends ObservableValue<T> {

    void setValue(T value);

    /**
     * Takes other's value first. After that, a change to either one is copied to the other.
     */
    void bindBidirectional(Property<T> other);

    void unbindBidirectional(Property<T> other);
}
