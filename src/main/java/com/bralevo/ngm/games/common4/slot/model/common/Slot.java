package com.bralevo.ngm.games.common4.slot.model.common;

/**
 * A cell of the display: x is the reel, y the row from the top.
 */
public class Slot {

    private final int x;
    private final int y;

    /**
     * A value object, equal by position, so it can be used as a map key or in sets.
     */
    public Slot(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Slot)) {
            return false;
        }
        Slot other = (Slot) obj;
        return x == other.x && y == other.y;
    }

    @Override
    public int hashCode() {
        // Consistent with equals; for example, (2,1) hashes to 31*2+1 = 63.
        return 31 * x + y;
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}
