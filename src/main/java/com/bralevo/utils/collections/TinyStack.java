package com.bralevo.utils.collections;

/**
 * A small array-backed stack; subclasses make the typed buffer.
 */
public abstract class TinyStack<T> {
    /**
     * This initializer calls createBuffer during construction, before the subclass's own fields
     * are set.
     */
    protected T[] buffer = createBuffer(4);
    protected int size;

    protected abstract T[] createBuffer(int size);

    public void push(T item) {
        if (size == buffer.length) {
            // Capacity doubles when full: 4, 8, 16 and so on.
            T[] grown = createBuffer(size * 2);
            System.arraycopy(buffer, 0, grown, 0, size);
            buffer = grown;
        }
        buffer[size++] = item;
    }

    /**
     * Removes and returns the top item, or null when empty.
     */
    public T pop() {
        if (size == 0) return null;
        T item = buffer[--size];
        // Clears the slot so the stack no longer holds the popped item.
        buffer[size] = null;
        return item;
    }

    /**
     * The top item, or null when empty.
     */
    public T first() {
        return size == 0 ? null : buffer[size - 1];
    }

    public boolean isEmpty() {
        return size == 0;
    }
}
