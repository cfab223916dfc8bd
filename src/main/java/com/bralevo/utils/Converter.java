/*
 * Turns a value of one type into a value of another.
 */
package com.bralevo.utils;

public interface Converter<F, T> {

    T convert(F value);
}
