package com.bralevo.ngm.games.common4.core.model;

/**
 * Tells which win range (level) a win falls in.
 */
public interface IWinRangeResolver {

    /**
     * The range of the win, null if it is in none.
     */
    Integer getWinRange(long win);
}
