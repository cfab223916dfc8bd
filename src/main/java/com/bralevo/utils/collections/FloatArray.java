/*
 * items is public and may be longer than size. get and set check index against size, while slots
 * past size keep old values, which toArray leaves out.
 */
package com.bralevo.utils.collections;

import java.util.Arrays;

/**
 * A growable array of primitive floats; size is the number of items in use.
 */
public class FloatArray {
    public float[] items = new float[16];
    public int size;

    public void add(float value) {
        if (size == items.length) {
            // Doubles capacity when full: 16, then 32, then 64, and so on.
            items = Arrays.copyOf(items, size * 2);
        }
        items[size++] = value;
    }

    public void addAll(float... values) {
        for (float value : values) {
            add(value);
        }
    }

    public float get(int index) {
        // Without this check, an index between size and items.length would read an old or unused
        // slot.
        if (index >= size) throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        return items[index];
    }

    public void set(int index, float value) {
        if (index >= size) throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        items[index] = value;
    }

    public void clear() {
        // Keeps the array and its capacity; the old values stay until they are overwritten.
        size = 0;
    }

    public float[] toArray() {
        // Returns a new array holding only the used part.
        return Arrays.copyOf(items, size);
    }
}
