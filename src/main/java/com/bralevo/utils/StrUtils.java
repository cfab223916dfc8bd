/*
 * Character helpers; isWhitespace defers to Character.isWhitespace.
 */
package com.bralevo.utils;

public class StrUtils {

    private StrUtils() {
    }

    public static boolean isWhitespace(char c) {
        return Character.isWhitespace(c);
    }
}
