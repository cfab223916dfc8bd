package com.bralevo.ngm.games.common4.slot.model.engine.math;

/**
 * The calculator of its config key ("display-win"); it pays as the default one.
 */
public class DisplayWinCalculator extends DefaultWinCalculator {
}
