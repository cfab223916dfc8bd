package com.bralevo.ngm.games.common4.slot.model.config;

import com.bralevo.ngm.games.common4.core.model.IWinRangeResolver;
import com.bralevo.ngm.games.common4.slot.project.SlotGame;
import com.bralevo.ngm.games.common4.slot.utils.SlotUtils;

import java.util.Map;

/**
 * The win panel's level of a win: its win range, but no higher than the levels configured for the
 * current mode ("win_panel.levels").
 */
public class WinLevelResolver implements IWinRangeResolver {

    @Override
    public Integer getWinRange(long win) {
        int range = SlotGame.engine().getWinRange(win);
        Map<Integer, SlotGameConfiguration.WinLevel> levels = SlotUtils.getWinLevelsConfig();
        // Without configured levels the range passes through. For example, range 5 with 3 levels
        // gives level 3, and range 2 stays 2.
        return levels == null || levels.isEmpty() ? range : Math.min(range, levels.size());
    }
}
