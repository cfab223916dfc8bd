package com.bralevo.gameplatform.overlay.view.game

/**
 * A view of a game's overlay that the lobby makes.
 */
interface IGameRegulationsPanel
