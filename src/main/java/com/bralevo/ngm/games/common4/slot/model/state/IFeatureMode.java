package com.bralevo.ngm.games.common4.slot.model.state;

import com.bralevo.ngm.games.common4.slot.model.common.Slot;

import java.util.List;

/**
 * A mode that adds up what it wins and knows the slots that won it.
 */
public interface IFeatureMode {

    /**
     * Adds a win to the mode's total; it does not replace the total.
     */
    void addWin(long win);

    long getWin();

    List<Slot> getWinSlots();
}
