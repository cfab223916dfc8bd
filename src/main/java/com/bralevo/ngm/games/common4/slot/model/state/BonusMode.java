package com.bralevo.ngm.games.common4.slot.model.state;

import com.bralevo.ngm.games.common4.slot.model.common.Slot;

import java.util.List;

/**
 * A bonus game won as a feature; it keeps the round open until it is stopped.
 */
public class BonusMode extends SlotMode implements IFeatureMode {

    /**
     * The total of all wins added, starting from 0.
     */
    protected long win;
    /**
     * Null until it is set.
     */
    protected List<Slot> winSlots;

    @Override
    public void addWin(long win) {
        // Adds to the total. Unlike ReelsSpinFeatureMode, no earlier total is kept.
        this.win += win;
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
