/*
 * Maps each pocket number to its colour. european() first paints 1 to 36 black, then overwrites
 * the listed numbers red, so any number not in that list stays black. The LinkedHashMap keeps
 * insertion order, so iteration runs 0, 1, 2 and on up to 36.
 */
package com.bralevo.ngm.games.common4.table.roulette.model.config;

import com.bralevo.ngm.games.common4.table.roulette.model.common.PocketColor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The roulette table: the colour of each pocket by its number.
 */
public class TableConfig {

    private static final int[] EUROPEAN_REDS = {1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36};

    private final Map<Integer, PocketColor> pocketColorsMap = new LinkedHashMap<>();

    public Map<Integer, PocketColor> getPocketColorsMap() {
        return pocketColorsMap;
    }

    public void setPocketColor(int number, PocketColor color) {
        pocketColorsMap.put(number, color);
    }

    /**
     * The single-zero table: 0 green, 18 red and 18 black pockets.
     */
    public static TableConfig european() {
        TableConfig table = new TableConfig();
        table.setPocketColor(0, PocketColor.GREEN);
        for (int n = 1; n <= 36; n++) {
            table.setPocketColor(n, PocketColor.BLACK);
        }
        // Putting a key that already exists replaces its colour but keeps its first position, so
        // the order by number holds.
        for (int n : EUROPEAN_REDS) {
            table.setPocketColor(n, PocketColor.RED);
        }
        return table;
    }
}
