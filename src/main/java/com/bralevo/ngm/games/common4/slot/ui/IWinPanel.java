package com.bralevo.ngm.games.common4.slot.ui;

import com.bralevo.utils.binding.properties.FloatProperty;

/**
 * The panel presenting a spin's total win with a tick-up.
 */
public interface IWinPanel {

    /**
     * The tick-up's progress, 0 to 1 (1 when it is not running).
     */
    FloatProperty getWinIncreaseProperty();

    int getWinRange();

    void skip();
}
