package com.bralevo.ngm.games.common4.slot.model.config;

/**
 * Free spins: a reels spin feature of its own config key.
 */
public class FreeSpinsFeature extends ReelsSpinFeature {
}
