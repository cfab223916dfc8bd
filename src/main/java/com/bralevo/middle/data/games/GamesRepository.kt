package com.bralevo.middle.data.games

import com.bralevo.middle.model.Category
import com.bralevo.middle.model.config.GameContentConfig
import com.bralevo.unified.commons.model.LobbyGameInfo

/**
 * The games and categories of the game content config.
 */
interface GamesRepository {
    fun setGameContentConfig(gameContentConfig: GameContentConfig)

    /**
     * The built-in game list, merged into every game content config set later.
     */
    fun setBuiltInGameContentConfig(builtInGameContentConfig: GameContentConfig)

    fun getCategories(type: Int): List<Category>

    fun getLobbyGame(gameId: String, searchFullGameList: Boolean = false): LobbyGameInfo?
}
