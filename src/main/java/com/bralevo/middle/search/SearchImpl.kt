package com.bralevo.middle.search

import com.bralevo.middle.data.games.GamesRepository

/**
 * The search over the lobby's games, which the game layer holds for the lobby's search screens.
 */
class SearchImpl(@Suppress("unused") private val gamesRepository: GamesRepository)
