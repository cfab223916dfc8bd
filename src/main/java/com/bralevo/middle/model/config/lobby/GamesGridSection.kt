package com.bralevo.middle.model.config.lobby

/**
 * All games in a grid of the section's tiles ("games_grid").
 */
class GamesGridSection : Section()
