package com.bralevo.unified.commons.game

/**
 * The screen shown while a game loads.
 */
interface IGameLoadingScreenView
