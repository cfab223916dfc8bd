package com.bralevo.ngm.games.common4.slot.model.state;

/**
 * Free spins; spins won again during them wait as "more free spins" until they are added.
 */
public class FreeSpinsMode extends ReelsSpinFeatureMode {

    /**
     * Retriggered spins wait here. getSpinsLeft and isCompleted do not count them until
     * addMoreFreeSpins is called.
     */
    protected int moreFreeSpins;

    public int getMoreFreeSpins() {
        return moreFreeSpins;
    }

    public void setMoreFreeSpins(int moreFreeSpins) {
        this.moreFreeSpins = moreFreeSpins;
    }

    /**
     * Adds the spins won again to the mode.
     */
    public void addMoreFreeSpins() {
        // Only spins grows; played is left as it is, so the spins left grow by the waiting count.
        // Clearing the count makes a second call add nothing.
        spins += moreFreeSpins;
        moreFreeSpins = 0;
    }
}
