package com.bralevo.ngm.games.common4.core.model;

/**
 * Writes the game's state for the platform to restore.
 */
public interface Serializer {
}
