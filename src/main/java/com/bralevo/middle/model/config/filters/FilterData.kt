package com.bralevo.middle.model.config.filters

/**
 * A game filter of the game content config ("game_filters").
 */
class FilterData
