package com.bralevo.utils.collections;

/**
 * A small pool of reusable objects: take() hands out a released one, or a new one when none is
 * left.
 */
public abstract class TinyPool<T> {
    private final TinyStack<T> free = new TinyStack<T>() {
        @Override
        protected T[] createBuffer(int size) {
            return TinyPool.this.createBuffer(size);
        }
    };

    protected abstract T[] createBuffer(int size);

    protected abstract T createNew();

    public T take() {
        T item = free.pop();
        // An empty pool makes a new object, so take is null only if createNew returns null.
        return item == null ? createNew() : item;
    }

    public void release(T item) {
        // The item is stored unchanged and comes back as it is from take.
        free.push(item);
    }
}
