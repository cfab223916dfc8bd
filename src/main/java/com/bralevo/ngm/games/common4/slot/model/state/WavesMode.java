package com.bralevo.ngm.games.common4.slot.model.state;

/**
 * The mode of the "waves" feature.
 */
public class WavesMode extends ReelsSpinFeatureMode {
}
