package com.bralevo.ngm.games.common4.slot.model.state;

import com.bralevo.ngm.games.common4.slot.model.common.Slot;

import java.util.List;

/**
 * A spins mode won as a feature: it adds up its wins.
 */
public class ReelsSpinFeatureMode extends ReelsSpinMode implements IFeatureMode {

    protected long win;
    protected long previousWin;
    /**
     * Null until it is set.
     */
    protected List<Slot> winSlots;

    @Override
    public void addWin(long win) {
        // The total is kept before adding. For example, adding 100 and then 50 leaves a previous
        // win of 100 and a win of 150.
        previousWin = this.win;
        this.win += win;
    }

    /**
     * The mode's win before the last one was added.
     */
    public long getPreviousWin() {
        return previousWin;
    }

    @Override
    public long getWin() {
        return win;
    }

    @Override
    public List<Slot> getWinSlots() {
        return winSlots;
    }

    public void setWinSlots(List<Slot> winSlots) {
        this.winSlots = winSlots;
    }
}
