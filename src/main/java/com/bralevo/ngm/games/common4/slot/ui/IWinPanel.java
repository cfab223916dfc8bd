package com.bralevo.ngm.games.common4.slot.ui;

import com.bralevo.ngm.uicore.media.Sound;
import com.bralevo.utils.binding.properties.FloatProperty;

/**
 * The panel presenting a spin's total win with a tick-up to the sound's time.
 */
public interface IWinPanel {

    /**
     * The tick-up's progress, 0 to 1 (1 when it is not running).
     */
    FloatProperty getWinIncreaseProperty();

    /**
     * The range the shown win falls in.
     */
    int getWinRange();

    /**
     * Shows the win, ticking up for the duration, then runs the handler; a cumulative mode ticks
     * up from the win shown before.
     */
    void show(Sound sound, int showDuration, Runnable finalHandler, boolean cumulativeMode);

    /**
     * Hides the panel at once, unlike startDeferredSpin, which waits for the panel's pause and
     * then runs a spin.
     */
    void hide();

    /**
     * Cuts the presentation short; false when there was nothing to skip.
     */
    boolean skip();

    /**
     * Hides the panel after its pause, then runs the spin that waited for it.
     */
    void startDeferredSpin(Runnable deferredSpin);

    /**
     * Whether the panel is showing a win.
     */
    boolean isActive();
}
