package com.bralevo.utils;

/**
 * Something that sets itself up from a config.
 */
public interface Configurable<T> {

    /**
     * Configures this object from the given config.
     */
    void setup(T config);
}
