package com.bralevo.utils;

public interface Factory<T> {

    /**
     * Creates a new instance without a parameter.
     */
    T createInstance();

    /**
     * A factory that can also create an instance for a parameter.
     */
    interface Parametrized<T, P> extends Factory<T> {

        T createInstance(P param);
    }
}
