package com.bralevo.ngm.games.common4.slot.model.config;

/**
 * Waves: a reels spin feature of its own config key.
 */
public class WavesFeature extends ReelsSpinFeature {
}
