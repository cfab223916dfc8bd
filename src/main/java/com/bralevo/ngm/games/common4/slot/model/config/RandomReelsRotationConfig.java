package com.bralevo.ngm.games.common4.slot.model.config;

/**
 * The rotation of cascade reels in the RANDOM animation mode.
 */
public class RandomReelsRotationConfig extends CascadeReelsRotationConfig {
}
