package com.bralevo.ngm.games.common4.slot.audio;

/**
 * The UI's sound helper, created through UIComponentsProvider so that a game can register its own.
 */
public class SoundHelper {
}
