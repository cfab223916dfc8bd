/*
 * An immutable pair of a pocket number and its colour. Two results are equal only when both the
 * number and the colour match.
 */
package com.bralevo.ngm.games.common4.table.roulette.model.common;

/**
 * The pocket a deal ended in: its number and colour.
 */
public class DealResult {

    private final int pocketNumber;
    private final PocketColor pocketColor;

    public DealResult(int pocketNumber, PocketColor pocketColor) {
        this.pocketNumber = pocketNumber;
        this.pocketColor = pocketColor;
    }

    public int getPocketNumber() {
        return pocketNumber;
    }

    public PocketColor getPocketColor() {
        return pocketColor;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DealResult && ((DealResult) o).pocketNumber == pocketNumber
                && ((DealResult) o).pocketColor == pocketColor;
    }

    @Override
    public int hashCode() {
        // The hash mixes the same two fields equals compares. For example, pocket 17 gives 527
        // plus the colour's hash, and a null colour adds 0.
        return pocketNumber * 31 + (pocketColor == null ? 0 : pocketColor.hashCode());
    }

    @Override
    public String toString() {
        return pocketNumber + " " + pocketColor;
    }
}
