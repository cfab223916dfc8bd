package com.bralevo.ngm.games.common4.slot.model.common;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A reel strip: the symbol ids in the order they pass the window.
 */
public class Reel {

    private final List<Integer> symbols;

    public Reel(int[] symbols) {
        List<Integer> list = new ArrayList<>(symbols.length);
        for (int id : symbols) {
            list.add(id);
        }
        // The strip is copied out of the array and wrapped read-only, so neither later array
        // writes nor callers can change it.
        this.symbols = Collections.unmodifiableList(list);
    }

    public List<Integer> getSymbols() {
        return symbols;
    }
}
