package com.bralevo.ngm.games.common4.table.roulette.model.common;

/**
 * The colour of a roulette pocket.
 */
public enum PocketColor {
    /**
     * On the european() table, GREEN is only pocket 0.
     */
    RED, BLACK, GREEN
}
