/*
 * Decides for each item it is given whether to accept it.
 */
package com.bralevo.utils;

public interface Filter<T> {

    boolean accept(T item);
}
