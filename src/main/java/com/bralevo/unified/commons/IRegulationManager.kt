package com.bralevo.unified.commons

/**
 * What games ask of the lobby's regulation: whether a game may be played in bonus mode.
 */
interface IRegulationManager {
    fun gameAvailableInBonusMode(gameId: String): Boolean
}
