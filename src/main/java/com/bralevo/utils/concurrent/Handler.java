/*
 * Does something with each value it is handed.
 */
package com.bralevo.utils.concurrent;

public interface Handler<T> {

    void handle(T value);
}
