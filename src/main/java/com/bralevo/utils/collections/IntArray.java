package com.bralevo.utils.collections;

import java.util.Arrays;

/**
 * A growable array of primitive ints; size is the number of items in use.
 */
public class IntArray {
    public int[] items = new int[16];
    public int size;

    public void add(int value) {
        if (size == items.length) {
            // Capacity doubles when full: 16, 32, 64 and so on.
            items = Arrays.copyOf(items, size * 2);
        }
        items[size++] = value;
    }

    public int[] toArray() {
        // A copy of exactly size items.
        return Arrays.copyOf(items, size);
    }
}
