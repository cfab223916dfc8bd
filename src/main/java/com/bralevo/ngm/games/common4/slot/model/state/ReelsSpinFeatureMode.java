package com.bralevo.ngm.games.common4.slot.model.state;

import com.bralevo.ngm.games.common4.slot.model.common.Slot;

import java.util.List;

/**
 * A spins mode won as a feature: it adds up its wins.
 */
public class ReelsSpinFeatureMode extends ReelsSpinMode implements IFeatureMode {

    protected long win;
    protected List<Slot> winSlots;

    @Override
    public void addWin(long win) {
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
