package com.bralevo.utils.collections;

import java.util.ArrayList;

/**
 * A list that finds and removes its items by identity, not by equals.
 */
public class IdentityArrayList<E> extends ArrayList<E> {

    @Override
    public int indexOf(Object o) {
        for (int i = 0; i < size(); i++) {
            // Uses == rather than equals, so two equal but distinct items are told apart.
            if (get(i) == o) return i;
        }
        return -1;
    }

    @Override
    public boolean contains(Object o) {
        return indexOf(o) >= 0;
    }

    @Override
    public boolean remove(Object o) {
        int index = indexOf(o);
        if (index < 0) return false;
        // Calls remove(int), by index, rather than this method again.
        remove(index);
        return true;
    }
}
