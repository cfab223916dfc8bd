package com.bralevo.ngm.games.common4.slot.model.engine.math;

/**
 * The calculator of its config key ("display-feature"); it pays as the default one.
 */
public class DisplayFeatureCalculator extends DefaultWinCalculator {
}
