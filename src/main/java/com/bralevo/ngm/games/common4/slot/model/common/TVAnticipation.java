/*
 * Treats every display cell as its own reel for anticipation, numbering cells row by row as x +
 * width * y.
 */
package com.bralevo.ngm.games.common4.slot.model.common;

import com.bralevo.ngm.games.common4.slot.project.SlotGame;

public class TVAnticipation extends Anticipation {
    @Override
    public Slot[] getReelSlots(int reelIndex) {
        // Inverse of getReelIndex: with width 5, index 7 gives y = 1 and x = 2.
        int y = reelIndex / SlotGame.engine().getDisplay().getWidth();
        int x = reelIndex % SlotGame.engine().getDisplay().getWidth();
        return new Slot[]{new Slot(x, y)};
    }

    @Override
    public int getReelIndex(Slot slot) {
        return slot.getX() + SlotGame.config().getDisplayWidth() * slot.getY();
    }

    @Override
    public int initReelsCount() {
        return SlotGame.config().getDisplayWidth() * SlotGame.config().getDisplayHeight();
    }
}
