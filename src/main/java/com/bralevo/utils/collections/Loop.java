package com.bralevo.utils.collections;

import java.util.Iterator;
import java.util.List;

/**
 * Reads a list as a loop: an index past either end wraps around, so -1 is the last item.
 */
public class Loop {

    private Loop() {
    }

    public static <T> T get(int index, List<T> list) {
        int size = list.size();
        // Adding size before the second modulo wraps negatives: -1 with 3 items gives ((-1 % 3) +
        // 3) % 3 = 2. An empty list throws ArithmeticException.
        return list.get(((index % size) + size) % size);
    }

    /**
     * count items of the loop from start on.
     */
    public static class LoopIterable<T> implements Iterable<T> {
        private final int start;
        private final int count;
        private final List<T> list;

        public LoopIterable(int start, int count, List<T> list) {
            this.start = start;
            this.count = count;
            this.list = list;
        }

        @Override
        public Iterator<T> iterator() {
            return new Iterator<T>() {
                int i = 0;

                @Override
                public boolean hasNext() {
                    return i < count;
                }

                @Override
                public T next() {
                    // start + i may pass either end and get wraps it, so a count above the list
                    // size repeats items.
                    return get(start + i++, list);
                }
            };
        }
    }
}
