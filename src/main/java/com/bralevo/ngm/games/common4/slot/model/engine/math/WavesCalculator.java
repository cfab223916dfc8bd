package com.bralevo.ngm.games.common4.slot.model.engine.math;

/**
 * The calculator of the "waves" feature; it pays ways.
 */
public class WavesCalculator extends WayWinCalculator {
}
