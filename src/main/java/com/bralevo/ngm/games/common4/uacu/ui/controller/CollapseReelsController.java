package com.bralevo.ngm.games.common4.uacu.ui.controller;

import com.bralevo.ngm.games.common4.slot.model.common.Slot;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.ui.view.IBaseMainView;
import com.bralevo.ngm.games.common4.uacu.model.CollapseRoundProcessor;

import java.util.List;
import java.util.Map;

/**
 * The reels controller of the collapsing behaviour: the engine's cascades collapse with symbols
 * made on the spot (CollapseRoundProcessor), and the reels take the symbols the display shows
 * after each one.
 */
public class CollapseReelsController extends UACUReelsController {

    @Override
    protected void init(IBaseMainView view) {
        super.init(view);
        // Set after super.init, so this processor is the one in place when init returns.
        SlotGame.engine().setCascadeRoundProcessor(new CollapseRoundProcessor());
    }

    /**
     * Shows the display's symbols in the collapsed rows and of the rows above them.
     */
    public void collapse(Map<Integer, List<Integer>> removed, Runnable onCollapsed) {
        for (Map.Entry<Integer, List<Integer>> e : removed.entrySet()) {
            List<Integer> column = SlotGame.engine().getDisplay().getReels().get(e.getKey());
            // Row 0 is the top. Every row from the top to the lowest removed one is replaced,
            // since symbols above a removed row move down. For example, removed rows 1 and 3
            // replace rows 0 to 3. An empty list still replaces row 0.
            int lowest = 0;
            for (int row : e.getValue()) {
                lowest = Math.max(lowest, row);
            }
            for (int y = 0; y <= lowest; y++) {
                replaceSymbol(new Slot(e.getKey(), y), column.get(y));
            }
        }
        // Runs once, after every column, even when nothing was removed.
        onCollapsed.run();
    }
}
